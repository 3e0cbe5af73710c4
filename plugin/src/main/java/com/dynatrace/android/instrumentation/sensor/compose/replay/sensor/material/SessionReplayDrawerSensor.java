/*
 * Instruments the public DrawerState constructor that takes a DrawerValue and a Function1, so that
 * each new material drawer state is passed to a static method of the instrumentor API once
 * construction ends. matchClass selects the class by its dotted name, and getSensors returns one
 * sensor. The instrumentor class name is resolved once in the constructor through the class
 * resolver.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.method.ExitConstructorTransformation;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Hands each DrawerState of a material ModalDrawer to the agent, which follows its opened and closed state.
 */
public class SessionReplayDrawerSensor implements SensorGroup<MethodSensor> {
    private static final String DRAWER_STATE_SOURCE = "androidx.compose.material.DrawerState";

    /**
     * Only the constructor with exactly these two parameters is targeted. Any other DrawerState
     * constructor is not instrumented.
     */
    private static final String CONSTRUCTOR_DESCRIPTION = "(Landroidx/compose/material/DrawerValue;Lkotlin/jvm/functions/Function1;)V";

    private final String instrumentorApi;

    public SessionReplayDrawerSensor(final ClassResolver classResolver) {
        // The instrumentor API name is fixed for the life of this sensor and reused whenever
        // getSensors builds the call.
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return DRAWER_STATE_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInfo constructor = new MethodInfo("<init>", CONSTRUCTOR_DESCRIPTION, Opcodes.ACC_PUBLIC, null, new ArrayList<>());
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi), "onDrawerState",
                                                                "(Landroidx/compose/material/DrawerState;)V");
        // The state object is handed over at constructor exit because an uninitialized this cannot
        // be passed before the superclass constructor runs. At exit, withThis supplies the
        // complete object.
        return List.of(new MethodSensorImpl(constructor,
                                            new ExitConstructorTransformation(instrumentorMethod, ParameterInstructionProvider.withThis())));
    }
}
