/*
 * Injects a static call into the instrumentor API at the start of the private onScroll(float)
 * method of LazyStaggeredGridState. The call passes the state object itself, so each scroll step
 * of a staggered grid is reported through the state that receives it. matchClass selects the state
 * class by its dotted name, and getSensors returns a single sensor. The instrumentor class name is
 * resolved once from the class resolver in the constructor.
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
 * Reports each scroll of a LazyVerticalStaggeredGrid or LazyHorizontalStaggeredGrid through its state (private LazyStaggeredGridState.onScroll).
 */
public class SessionReplayLazyStaggeredGridSensor implements SensorGroup<MethodSensor> {
    private static final String STATE_SOURCE = "androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState";

    private static final String ON_SCROLL_FUNCTION_NAME = "onScroll";
    /**
     * One float parameter and a float result; together with the name and the private final flags,
     * this identifies the single method to be instrumented.
     */
    private static final String ON_SCROLL_DESCRIPTION = "(F)F";

    private final String instrumentorApi;

    public SessionReplayLazyStaggeredGridSensor(final ClassResolver classResolver) {
        // This sensor resolves the instrumentor class in the same way as the other Compose replay
        // sensors, so every sensor targets the same API class.
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return STATE_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInfo onScroll = new MethodInfo(ON_SCROLL_FUNCTION_NAME, ON_SCROLL_DESCRIPTION, Opcodes.ACC_PRIVATE | Opcodes.ACC_FINAL, null, new ArrayList<>());
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi), "onLazyStaggeredGridScroll", "(Landroidx/compose/foundation/lazy/staggeredgrid/LazyStaggeredGridState;)V");
        // withThis loads the receiver from slot 0, which matches the single LazyStaggeredGridState
        // parameter of the instrumentor method. The float delta in slot 1 is not forwarded.
        return List.of(new MethodSensorImpl(onScroll,
                                            new StartMethodTransformation(instrumentorMethod, ParameterInstructionProvider.withThis())));
    }
}
