/*
 * Selects the Compose NestedScrollDispatcher class by its exact name and supplies one method
 * sensor for its post-scroll dispatch method. The constructor resolves the instrumentor API class
 * name once through ComposeUi, and getSensors uses it to build a sensor whose
 * StartMethodTransformation inserts a call to that class's static no-argument onPostScroll.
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
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

public class NestedScrollDispatcherSensor implements SensorGroup<MethodSensor> {
    private static final String NESTED_SCROLL_DISPATCHER_SOURCE = "androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher";

    /**
     * The name, including its suffix, and the descriptor (two longs and an int, returning a long)
     * must match the bytecode exactly for the method to be picked.
     */
    private static final String SCROLL_POST_FUNCTION_NAME = "dispatchPostScroll-DzOQY0M";
    private static final String SCROLL_POST_DESCRIPTION = "(JJI)J";

    private final String instrumentorApi;

    public NestedScrollDispatcherSensor(final ClassResolver classResolver) {
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return NESTED_SCROLL_DISPATCHER_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        // A new sensor is built on each call; List.of makes the returned list unmodifiable.
        return List.of(generateOnPostScrollSensor());
    }

    private MethodSensor generateOnPostScrollSensor() {
        final MethodInfo methodInfo =
                new MethodInfo(SCROLL_POST_FUNCTION_NAME, SCROLL_POST_DESCRIPTION, Opcodes.ACC_PUBLIC, null, new ArrayList<>());

        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi), "onPostScroll", "()V");
        return new MethodSensorImpl(methodInfo, new StartMethodTransformation(instrumentorMethod, null));
    }
}
