/*
 * Instruments OkHttp 3 so that requests, their asynchronous results and client construction are
 * reported to the agent's OkCallback. One instruction group redirects Call.execute and
 * Call.enqueue to static OkCallback methods. Two method groups add enter and exit calls to
 * Callback.onResponse and onFailure, and a start call to the OkHttpClient constructor.
 * mandatoryClasses requires OkHttpClient, and excludeClassFiles keeps most okhttp3 classes out of
 * transformation.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.filter.ClassLevelFilter;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.ReplaceInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OkHttpTransformerFactory implements TransformerFactory {
    private static final Logger logger = LoggerFactory.getLogger("OkHttpTransformerFactory");

    /**
     * Dotted OkHttp names used for scoping, for the mandatory-class check and for the exclusion
     * prefix.
     */
    private static final String CLIENT = "okhttp3.OkHttpClient";
    private static final String CALL = "okhttp3.Call";
    private static final String CALLBACK = "okhttp3.Callback";
    private static final String OK_URL_FACTORY = "okhttp3.OkUrlFactory";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception{
        // There is only one instruction group, but DefaultSubTransformer takes lists, so it is
        // wrapped in allIls below.
        SensorGroup<InstructionSensor> ils = generateCallSensors(classResolver);
        List<SensorGroup<MethodSensor>> ms = new ArrayList<>();
        ms.add(generateCallbackSensors(classResolver));
        ms.add(generateOkHttpClientSensors());

        List<SensorGroup<InstructionSensor>> allIls = new ArrayList<>();
        allIls.add(ils);

        return new DefaultSubTransformer("OkHttp3Transformer", allIls, ms, classResolver);
    }

    @Override
    public List<String> mandatoryClasses() {
        return Collections.singletonList(CLIENT);
    }

    @Override
    public List<ClassLevelFilter> excludeClassFiles() {
        // Excludes names starting with okhttp3. unless they start with okhttp3.OkUrlFactory. For
        // example, okhttp3.RealCall is excluded, while okhttp3.OkUrlFactory and
        // okhttp3.OkUrlFactory$1 are not.
        return Collections.singletonList(className -> className.startsWith("okhttp3.") && !className.startsWith(OK_URL_FACTORY));
    }

    private SensorGroup<InstructionSensor> generateCallSensors(ClassResolver classResolver) {
        // An interface call on Call becomes a static call that takes the Call as its parameter.
        // The stack goes from [call] to [Response] either way.
        InstructionSensor executeSensor = new ReplaceInstructionSensor(
                MethodInstruction.createInterfaceMethodInstruction(Utils.dotToSlash(CALL), "execute", "()Lokhttp3/Response;"),
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                        "execute", "(Lokhttp3/Call;)Lokhttp3/Response;")
        );

        // The stack already holds [call, callback] in the order the static descriptor
        // (Lokhttp3/Call;Lokhttp3/Callback;)V expects, so no reordering is needed.
        InstructionSensor enqueueSensor = new ReplaceInstructionSensor(
                MethodInstruction.createInterfaceMethodInstruction(Utils.dotToSlash(CALL), "enqueue", "(Lokhttp3/Callback;)V"),
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                        "enqueue", "(Lokhttp3/Call;Lokhttp3/Callback;)V")
        );

        return new SensorGroupImpl<>(classResolver.resolveClass(CALL), executeSensor, enqueueSensor);
    }

    private SensorGroup<MethodSensor> generateCallbackSensors(ClassResolver classResolver) {
        // 0x0401 is public abstract, matching the interface declaration.
        // generateDefaultMethodTransformer receives an enter instruction that takes the method's
        // own two arguments and an exit instruction that takes none.
        MethodSensor onResponse = new MethodSensorImpl(new MethodInfo("onResponse", "(Lokhttp3/Call;Lokhttp3/Response;)V", 0x0001 | 0x0400, null, new ArrayList<>()),
                MethodSensorImpl.generateDefaultMethodTransformer(
                        MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                                "onResponse_enter", "(Lokhttp3/Call;Lokhttp3/Response;)V"),
                        MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                                "onResponse_exit", "()V"))
        );

        // Built the same way as onResponse, but for the failure method with an IOException
        // argument.
        MethodSensor onFailure = new MethodSensorImpl(new MethodInfo("onFailure", "(Lokhttp3/Call;Ljava/io/IOException;)V", 0x0001 | 0x0400, null, new ArrayList<>()),
                MethodSensorImpl.generateDefaultMethodTransformer(
                        MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                                "onFailure_enter", "(Lokhttp3/Call;Ljava/io/IOException;)V"),
                        MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                                "onFailure_exit", "()V"))
        );

        return new SensorGroupImpl<>(classResolver.resolveClass(CALLBACK), onResponse, onFailure);
    }

    private SensorGroup<MethodSensor> generateOkHttpClientSensors() {
        // 0x0000 means no access flags, that is, package-private. withAllParameters supplies the
        // single Builder argument to newInstance_start.
        MethodSensor constructor = new MethodSensorImpl(new MethodInfo("<init>", "(Lokhttp3/OkHttpClient$Builder;)V", 0x0000/*default*/, null, new ArrayList<>()),
                new StartMethodTransformation(
                        MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.OkCallback"),
                                "newInstance_start", "(Lokhttp3/OkHttpClient$Builder;)V"),
                        ParameterInstructionProvider.withAllParameters("(Lokhttp3/OkHttpClient$Builder;)V"))
        );

        // Exact name match, so only okhttp3.OkHttpClient itself is in scope.
        return new SensorGroupImpl<>(classInfo -> CLIENT.equals(classInfo.getName()), constructor);
    }

}
