/*
 * Instruments setHasFocus(boolean) of the older TextFieldState class. At the start of the method,
 * a static call into the instrumentor API receives three values: the field's layout coordinates,
 * its untransformed text and the new focus flag. A custom ParameterInstructionProvider builds
 * these arguments by calling two getters on the instance before loading the boolean. The
 * instrumentor class name is resolved once in the constructor, and one sensor is returned for the
 * single matched class.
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
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Reports focus changes of text fields before Compose 1.7, where the class TextFieldState was renamed to
 * LegacyTextFieldState (see {@link SessionReplayLegacyTextFieldStateSensor}).
 */
public class SessionReplayTextFieldStateSensor implements SensorGroup<MethodSensor> {
    /**
     * Kept in internal slash form because it serves directly as the owner of the injected getter
     * calls. It is converted to dotted form only for the class match.
     */
    private static final String TEXT_FIELD_STATE = "androidx/compose/foundation/text/TextFieldState";

    private final String instrumentorApi;

    public SessionReplayTextFieldStateSensor(final ClassResolver classResolver) {
        this.instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return Utils.slashToDot(TEXT_FIELD_STATE).equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        // The descriptor (Z)V means one boolean parameter in slot 1 and no result.
        final MethodInfo setHasFocus = new MethodInfo("setHasFocus", "(Z)V", Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, null, new ArrayList<>());
        // var0 = instance; var1 = hasFocus
        final ParameterInstructionProvider coordinatesTextAndFocus = (instructions, variableOffset) -> {
            // Loads this and calls getLayoutCoordinates on it, which leaves a LayoutCoordinates on
            // the stack as the first argument.
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, TEXT_FIELD_STATE, "getLayoutCoordinates",
                                                "()Landroidx/compose/ui/layout/LayoutCoordinates;", false));
            // Loads this again because the previous virtual call consumed it, then fetches the
            // AnnotatedString text as the second argument.
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, TEXT_FIELD_STATE, "getUntransformedText",
                                                "()Landroidx/compose/ui/text/AnnotatedString;", false));
            // The boolean is loaded with ILOAD because the JVM stores booleans as ints. The fixed
            // slot 1 does not use variableOffset. The stack now holds coordinates, text and focus,
            // in descriptor order.
            instructions.add(new VarInsnNode(Opcodes.ILOAD, 1));
        };
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi),
                                                                "onTextFieldStateFocus",
                                                                "(Landroidx/compose/ui/layout/LayoutCoordinates;Landroidx/compose/ui/text/AnnotatedString;Z)V");
        // The getter calls run in the injected prologue before the original body, so the
        // coordinates and text are read before the focus state is changed.
        return List.of(new MethodSensorImpl(setHasFocus, new StartMethodTransformation(instrumentorMethod, coordinatesTextAndFocus)));
    }
}
