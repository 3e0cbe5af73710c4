/*
 * Instruments the public NavController(Context) constructor so that the finished instance is
 * passed to a static method of the Compose instrumentor API. Unlike the sibling sensors, this one
 * names the instrumentor class as a fixed constant and does not resolve it through a
 * ClassResolver, so it needs no constructor and keeps no state. matchClass selects the
 * NavController class by its dotted name, and getSensors returns one sensor.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.method.ExitConstructorTransformation;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Hands each created NavController (also the NavHostController of rememberNavController) to the agent, which follows
 * its destination changes.
 */
public class SessionReplayNavControllerSensor implements SensorGroup<MethodSensor> {
    private static final String NAV_CONTROLLER_SOURCE = "androidx.navigation.NavController";

    /**
     * Only the constructor that takes a single Context matches this descriptor. Any other
     * constructor of the class is left untouched.
     */
    private static final String CONSTRUCTOR_DESCRIPTION = "(Landroid/content/Context;)V";

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        return NAV_CONTROLLER_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInfo constructor = new MethodInfo("<init>", CONSTRUCTOR_DESCRIPTION, Opcodes.ACC_PUBLIC, null, new ArrayList<>());
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.compose.InstrumentorComposeApi"),
                                                                "onNavControllerCreated",
                                                                "(Landroidx/navigation/NavController;)V");
        // The call is placed at constructor exit because the JVM does not allow an uninitialized
        // this to be passed on before the superclass constructor has run. At exit, withThis hands
        // over a fully built controller.
        return List.of(new MethodSensorImpl(constructor,
                                            new ExitConstructorTransformation(instrumentorMethod, ParameterInstructionProvider.withThis())));
    }
}
