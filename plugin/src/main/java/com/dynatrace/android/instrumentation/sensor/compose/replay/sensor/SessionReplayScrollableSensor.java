/*
 * Injects a static call at the start of each ScrollableKt method named scrollable whose first four
 * parameters are Modifier, ScrollableState, Orientation and OverscrollEffect. The call forwards
 * the state and the orientation to the instrumentor API. The match uses a descriptor prefix and
 * not a full MethodInfo, so it can apply across Compose versions whose trailing parameters differ.
 * The instrumentor class name is resolved once in the constructor.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Reports the scrollable state and orientation of the Modifier.scrollable overload with an OverscrollEffect, to which
 * the other overloads, verticalScroll and horizontalScroll delegate.
 */
public class SessionReplayScrollableSensor implements SensorGroup<MethodSensor> {
    private static final String SCROLLABLE_SOURCE = "androidx.compose.foundation.gestures.ScrollableKt";

    private static final String SCROLLABLE_FUNCTION_NAME = "scrollable";
    // the trailing parameters differ between the Compose versions
    private static final String SCROLLABLE_DESCRIPTION_PREFIX =
            "(Landroidx/compose/ui/Modifier;Landroidx/compose/foundation/gestures/ScrollableState;"
                    + "Landroidx/compose/foundation/gestures/Orientation;Landroidx/compose/foundation/OverscrollEffect;";

    private final String instrumentorApi;

    public SessionReplayScrollableSensor(final ClassResolver classResolver) {
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return SCROLLABLE_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi),
                                                                "onScrollable",
                                                                "(Landroidx/compose/foundation/gestures/ScrollableState;Landroidx/compose/foundation/gestures/Orientation;)V");
        // Because the method is static, slot 0 holds the Modifier, slot 1 the ScrollableState and
        // slot 2 the Orientation. andThen pushes them in this order, which matches the parameter
        // order of onScrollable.
        final ParameterInstructionProvider stateAndOrientation = ParameterInstructionProvider.withCustomParameter(Opcodes.ALOAD, 1)
                .andThen(ParameterInstructionProvider.withCustomParameter(Opcodes.ALOAD, 2));
        // The lambda ignores classInfo and endsWithReturn and checks only the exact name and the
        // descriptor prefix. If several overloads share that prefix, each of them is instrumented.
        return List.of(new MethodSensorImpl(
                (classInfo, methodName, methodDescriptor, endsWithReturn) ->
                        SCROLLABLE_FUNCTION_NAME.equals(methodName) && methodDescriptor.startsWith(SCROLLABLE_DESCRIPTION_PREFIX),
                new StartMethodTransformation(instrumentorMethod, stateAndOrientation)));
    }
}
