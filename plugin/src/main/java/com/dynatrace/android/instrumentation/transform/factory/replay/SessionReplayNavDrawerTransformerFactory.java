/*
 * Hooks the opening and closing of a DrawerLayout. At the start of its dispatchOnDrawerOpened and
 * dispatchOnDrawerClosed methods, each of which takes a View, it inserts a static InstrumentorApi
 * call that receives that View. Each method has its own sensor group with the same exact-name
 * class match. Both groups are passed as method sensors to DefaultSubTransformer.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SessionReplayNavDrawerTransformerFactory implements TransformerFactory {

    private static final String NAV_DRAWER_CLASS = "androidx.drawerlayout.widget.DrawerLayout";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> sensorGroups = new ArrayList<>();

        sensorGroups.add(generateOnDrawerOpenedSensor());
        sensorGroups.add(generateOnDrawerClosedSensor());

        // The empty list fills the instruction-sensor slot, and the drawer groups go in the
        // method-sensor slot.
        return new DefaultSubTransformer("NavDrawerTransformer", new ArrayList<>(), sensorGroups, classResolver);

    }

    private SensorGroup<MethodSensor> generateOnDrawerOpenedSensor() {
        // The access value 0 carries no modifier flags, unlike the ACC_PUBLIC used for the other
        // replay targets.
        MethodInfo method = new MethodInfo("dispatchOnDrawerOpened", "(Landroid/view/View;)V", 0, null, new ArrayList<>());
        // withAllParameters pushes only the declared parameters, not this, so the single View
        // fills the static (View)V descriptor. The static method therefore receives the method's
        // View argument rather than the DrawerLayout itself.
        StartMethodTransformation methodTransformation = new StartMethodTransformation(
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"), "onNavigationDrawerOpened", "(Landroid/view/View;)V"),
                ParameterInstructionProvider.withAllParameters("(Landroid/view/View;)V"));

        // Matches only a class whose name equals NAV_DRAWER_CLASS exactly.
        return new SensorGroupImpl<>(classInfo -> NAV_DRAWER_CLASS.equals(classInfo.getName()),
                new MethodSensorImpl(method, methodTransformation));
    }

    private SensorGroup<MethodSensor> generateOnDrawerClosedSensor() {
        // Mirrors the opened sensor; only the target method and the static method name differ.
        MethodInfo method = new MethodInfo("dispatchOnDrawerClosed", "(Landroid/view/View;)V", 0, null, new ArrayList<>());
        StartMethodTransformation methodTransformation = new StartMethodTransformation(
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"), "onNavigationDrawerClosed", "(Landroid/view/View;)V"),
                ParameterInstructionProvider.withAllParameters("(Landroid/view/View;)V"));

        return new SensorGroupImpl<>(classInfo -> NAV_DRAWER_CLASS.equals(classInfo.getName()),
                new MethodSensorImpl(method, methodTransformation));
    }
}
