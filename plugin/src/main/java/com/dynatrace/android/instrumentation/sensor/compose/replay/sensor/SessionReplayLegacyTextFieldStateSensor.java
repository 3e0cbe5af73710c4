/*
 * Selects Compose's LegacyTextFieldState class and hooks its public final setHasFocus(boolean)
 * method with one sensor. At the start of that method, the inserted code reads the state's layout
 * coordinates and untransformed text, adds the incoming focus flag, and passes all three to the
 * static onTextFieldStateFocus method. That method lives in the instrumentor API class the
 * constructor resolves through ComposeUi.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class SessionReplayLegacyTextFieldStateSensor implements SensorGroup<MethodSensor> {
    private static final String TEXT_FIELD_STATE_SOURCE =
            "androidx.compose.foundation.text.LegacyTextFieldState";

    private static final String TEXT_FIELD_STATE_FUNCTION_NAME = "setHasFocus";
    private static final String TEXT_FIELD_STATE_DESCRIPTION = "(Z)V";

    private final String instrumentorApi;

    public SessionReplayLegacyTextFieldStateSensor(final ClassResolver classResolver) {
        this.instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return TEXT_FIELD_STATE_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        // Describes the target as setHasFocus with descriptor (Z)V and public final access.
        final MethodInfo textFieldFocusState = new MethodInfo(TEXT_FIELD_STATE_FUNCTION_NAME,
                                                              TEXT_FIELD_STATE_DESCRIPTION,
                                                              Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
                                                              null,
                                                              new ArrayList<>());

        // Builds the three agent arguments in order, ignoring variableOffset and using fixed
        // slots: slot 0 is this and slot 1 holds the boolean parameter, which holds because
        // setHasFocus is an instance method with a single int-sized argument.
        final ParameterInstructionProvider parameterInstructionProvider =
                (instructions, variableOffset) -> {
                    // var0 = instance; var1 = hasFocus

                    // LayoutCoordinates
                    instructions.add(new VarInsnNode(Opcodes.ALOAD, 0)); // Load instance
                    // getLayoutCoordinates is called on this, leaving the LayoutCoordinates
                    // reference as the first argument.
                    instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,
                                                        "androidx/compose/foundation/text/LegacyTextFieldState",
                                                        "getLayoutCoordinates",
                                                        "()Landroidx/compose/ui/layout/LayoutCoordinates;",
                                                        false));
                    // AnnotatedString
                    instructions.add(new VarInsnNode(Opcodes.ALOAD, 0)); // Load instance
                    // this is loaded again because the previous call consumed it; the
                    // untransformed AnnotatedString becomes the second argument.
                    instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,
                                                        "androidx/compose/foundation/text/LegacyTextFieldState",
                                                        "getUntransformedText",
                                                        "()Landroidx/compose/ui/text/AnnotatedString;",
                                                        false));
                    // hasFocus
                    instructions.add(new VarInsnNode(Opcodes.ILOAD, 1)); // Load hasFocus
                };
        // The descriptor must list LayoutCoordinates, AnnotatedString and boolean in the same
        // order the provider pushes them.
        final MethodInstruction methodInstruction =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi),
                                                                "onTextFieldStateFocus",
                                                                "(Landroidx/compose/ui/layout/LayoutCoordinates;Landroidx/compose/ui/text/AnnotatedString;Z)V");
        // The sensor returned is the outer MethodSensorImpl; the StartMethodTransformation with
        // the call and provider sits inside the inner one built for the same method info.
        final MethodSensor textFieldSensor = new MethodSensorImpl(textFieldFocusState,
                                                                  new MethodSensorImpl(textFieldFocusState,
                                                                                       new StartMethodTransformation(methodInstruction,
                                                                                                                     parameterInstructionProvider)));

        // Returns an immutable one-element list, rebuilt on each call.
        return Collections.singletonList(textFieldSensor);
    }
}
