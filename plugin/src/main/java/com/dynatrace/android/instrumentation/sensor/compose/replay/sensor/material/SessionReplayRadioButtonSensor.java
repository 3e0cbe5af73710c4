/*
 * Injects a static call at the start of the material RadioButton composable that passes its first
 * boolean parameter to the instrumentor API. The class is selected by its dotted name. The method
 * must match name, full descriptor and access flags, and the instrumentor class is resolved once
 * in the constructor.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material;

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

/**
 * Reports the selected state of each material RadioButton composition.
 */
public class SessionReplayRadioButtonSensor implements SensorGroup<MethodSensor> {
    private static final String SOURCE = "androidx.compose.material.RadioButtonKt";

    private static final String FUNCTION_NAME = "RadioButton";
    /**
     * The descriptor must match in full. Its leading Z is the first parameter, which sits in slot
     * 0 because the method is static, and it is the value forwarded to onRadioButton.
     */
    private static final String DESCRIPTION =
            "(ZLkotlin/jvm/functions/Function0;Landroidx/compose/ui/Modifier;ZLandroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/material/RadioButtonColors;Landroidx/compose/runtime/Composer;II)V";

    private final String instrumentorApi;

    public SessionReplayRadioButtonSensor(final ClassResolver classResolver) {
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        // The composable is compiled into the RadioButtonKt file class, so this class is matched
        // rather than a class named after the composable.
        return SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInfo methodInfo =
                new MethodInfo(FUNCTION_NAME, DESCRIPTION, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, null, new ArrayList<>());
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi), "onRadioButton", "(Z)V");
        // ILOAD 0 loads the leading boolean as an int, the JVM form of Z, matching the single (Z)V
        // parameter of onRadioButton.
        return List.of(new MethodSensorImpl(methodInfo, new StartMethodTransformation(instrumentorMethod, ParameterInstructionProvider.withCustomParameter(Opcodes.ILOAD, 0))));
    }
}
