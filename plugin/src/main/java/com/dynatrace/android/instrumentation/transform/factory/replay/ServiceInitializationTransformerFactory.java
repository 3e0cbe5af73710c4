/*
 * Adds one sensor to the lifecycle transform step: at the start of the public, no-argument
 * onCreate of the classes chosen by resolving android.app.Application, it inserts a static call to
 * InstrumentorApi.startReplayProcess with the instance itself as the argument. generateTransformer
 * builds the single sensor group through generateApplicationSensors and wraps it in a
 * LifecycleSubTransformer. Separately, mandatoryClasses reports one required class name.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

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
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Opcodes;

public class ServiceInitializationTransformerFactory implements TransformerFactory {

    /**
     * Dotted name handed to classResolver.resolveClass, which decides which classes receive the
     * onCreate hook.
     */
    private static final String APPLICATION = "android.app.Application";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MandatoryMethodSensor>> sensorGroups = new ArrayList<>();

        sensorGroups.add(generateApplicationSensors(classResolver));

        return new LifecycleSubTransformer("SessionReplayAutoStartTransformer", sensorGroups);
    }

    @Override
    public List<String> mandatoryClasses() {
        // Collections.singletonList is immutable, so a caller that wants to add more names must
        // copy the list first.
        return Collections.singletonList("com.dynatrace.android.app.Application");
    }

    private SensorGroup<MandatoryMethodSensor> generateApplicationSensors(ClassResolver classResolver) {
        MethodInfo onCreate = new MethodInfo("onCreate", "()V", Opcodes.ACC_PUBLIC, null, new ArrayList<>());

        // withThis loads only the receiver, which fills the single Application parameter of the
        // static descriptor. A provider that pushed more or fewer values would not match the shape
        // of the call's stack.
        MandatoryMethodSensor startTransformer = new MandatoryMethodSensorImpl(onCreate,
                new StartMethodTransformation(
                        MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"),
                                "startReplayProcess",
                                "(Landroid/app/Application;)V"),
                        ParameterInstructionProvider.withThis()
                )
        );

        return new SensorGroupImpl<>(classResolver.resolveClass(APPLICATION), startTransformer);

    }


}
