/*
 * Makes sure an onCreate in Application code calls Callback.onCreate with the application object.
 * One mandatory method sensor is built and handed to a LifecycleSubTransformer, which receives no
 * resolver and no instruction sensors. mandatoryClasses names the agent's own Application class as
 * one that has to be present.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.method.MandatoryMethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MandatoryMethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.LifecycleSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LifecycleTransformerFactory implements TransformerFactory {

    /**
     * Name given to classResolver to scope the onCreate sensor.
     */
    private static final String APPLICATION = "android.app.Application";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MandatoryMethodSensor>> mds = new ArrayList<>();
        mds.add(generateApplicationSensors(classResolver));
        return new LifecycleSubTransformer("LifecycleTransformer", mds);
    }

    @Override
    public List<String> mandatoryClasses() {
        // A list with one entry; it is read by whatever consumes
        // TransformerFactory.mandatoryClasses.
        return Collections.singletonList("com.dynatrace.android.app.Application");
    }

    private SensorGroup<MandatoryMethodSensor> generateApplicationSensors(ClassResolver classResolver) {

        // 0x0001 is ACC_PUBLIC. The sensor describes the no-argument, void onCreate.
        MethodInfo onCreate = new MethodInfo("onCreate", "()V", 0x0001/*public*/, null, new ArrayList<>());

        MethodInstruction onCreateStatic = MethodInstruction
                .createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"), "onCreate", "(Landroid/app/Application;)V");

        // The start transformation emits the Callback.onCreate call, and withThis supplies the
        // receiver as its single Application argument.
        MandatoryMethodSensor onCreateSensor = new MandatoryMethodSensorImpl(onCreate,
                new StartMethodTransformation(onCreateStatic, ParameterInstructionProvider.withThis()));

        return new SensorGroupImpl<>(classResolver.resolveClass(APPLICATION), onCreateSensor);
    }

}
