/*
 * Selects the BasicTextField composable that takes a String value inside the foundation text class
 * and injects, at the start of its body, a static call into the Compose instrumentor API that
 * receives the VisualTransformation argument. The constructor resolves the instrumentor class name
 * once from the class resolver. matchClass then picks the class by its dotted name, and getSensors
 * builds one method sensor from the name, the full descriptor and the access flags.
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

/**
 * Reports the visual transformation (e.g. password masking) of each BasicTextField composition with a String value; it is null while the default one is used.
 */
public class SessionReplayBasicTextFieldSensor implements SensorGroup<MethodSensor> {
    private static final String SOURCE = "androidx.compose.foundation.text.BasicTextFieldKt";

    private static final String FUNCTION_NAME = "BasicTextField";
    /**
     * The descriptor must match in full. Counting slots of this static method from zero, String is
     * 0, the two Function1 and Modifier come next, and after them the booleans, style, options,
     * actions and the two ints. That places VisualTransformation at slot 11.
     */
    private static final String DESCRIPTION =
            "(Ljava/lang/String;Lkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;ZZLandroidx/compose/ui/text/TextStyle;Landroidx/compose/foundation/text/KeyboardOptions;Landroidx/compose/foundation/text/KeyboardActions;ZIILandroidx/compose/ui/text/input/VisualTransformation;Lkotlin/jvm/functions/Function1;Landroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/ui/graphics/Brush;Lkotlin/jvm/functions/Function3;Landroidx/compose/runtime/Composer;III)V";

    private final String instrumentorApi;

    public SessionReplayBasicTextFieldSensor(final ClassResolver classResolver) {
        // The resolved name is in dotted form and is converted to slash form for the bytecode
        // owner when each sensor is built.
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInfo methodInfo =
                new MethodInfo(FUNCTION_NAME, DESCRIPTION, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, null, new ArrayList<>());
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi), "onBasicTextField", "(Landroidx/compose/ui/text/input/VisualTransformation;)V");
        // ALOAD 11 pushes the VisualTransformation parameter. There is no receiver, and every
        // earlier parameter takes a single slot because none is a long or double, so the slot
        // number equals the parameter index.
        return List.of(new MethodSensorImpl(methodInfo, new StartMethodTransformation(instrumentorMethod, ParameterInstructionProvider.withCustomParameter(Opcodes.ALOAD, 11))));
    }
}
