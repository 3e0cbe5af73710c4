/*
 * Redirects java.net URL, URLConnection and HttpURLConnection call sites to static methods on the
 * agent's Callback class. generateTransformer collects three instruction-sensor groups and passes
 * them to a DefaultSubTransformer. Stream and response-code getters are replaced by static calls
 * that take the receiver as their argument. Objects returned by openConnection, and new
 * HttpURLConnection objects, are duplicated on the stack and handed to a callback without being
 * replaced.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InsertAfterInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.ReplaceInstructionSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnNode;

public class HttpUrlConnectionTransformerFactory implements TransformerFactory {

    /**
     * HTTP_URL_CONNECTION is scoped through classResolver, while URL_CONNECTION and URL are
     * matched by exact class name in the lambdas below.
     */
    private static final String HTTP_URL_CONNECTION = "java.net.HttpURLConnection";
    private static final String URL_CONNECTION = "java.net.URLConnection";
    private static final String URL = "java.net.URL";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        // Three instruction groups and an empty method-sensor list, so only call sites change.
        List<SensorGroup<InstructionSensor>> ils = new ArrayList<>();
        ils.add(generateHttpUrlConnectionSensors(classResolver));
        ils.add(generateUrlConnectionSensors());
        ils.add(generateUrlSensors());

        return new DefaultSubTransformer("HttpUrlConnectionTransformer", ils, new ArrayList<>(), classResolver);
    }

    private SensorGroup<InstructionSensor> generateUrlSensors() {
        // Matches public openConnection calls on URL with no parameters that return URLConnection.
        // The returned connection is the top stack value after the call; the inserted DUP and
        // static call consume a copy of it, so the caller still receives the original.
        InstructionSensor openConnection = new InsertAfterInstructionSensor(
                MethodInstruction
                        .createPublicMethodInstruction(Utils.dotToSlash(URL), "openConnection", "()Ljava/net/URLConnection;"),
                l -> {
                    // duplicate the returned connection so the callback receives it
                    l.add(new InsnNode(Opcodes.DUP));

                    String callback = Utils.dotToSlash("com.dynatrace.android.callback.Callback");
                    MethodInstruction mi = MethodInstruction
                            .createStaticMethodInstruction(callback, "openConnection", "(Ljava/net/URLConnection;)V");

                    l.add(Utils.generateMethodInstructionNode(mi));
                });

        // Exact name equality, so this group applies to java.net.URL itself and not to names the
        // resolver might add.
        return new SensorGroupImpl<>(classInfo -> URL.equals(classInfo.getName()), openConnection);
    }

    private SensorGroup<InstructionSensor> generateUrlConnectionSensors() {
        String callback = Utils.dotToSlash("com.dynatrace.android.callback.Callback");

        // Each replacement turns a virtual call into a static call whose single parameter is the
        // receiver. For getInputStream the stack goes from [connection] to [InputStream] either
        // way, so code after the call is unaffected.
        InstructionSensor getInputStream = new ReplaceInstructionSensor(
                MethodInstruction
                        .createPublicMethodInstruction(Utils.dotToSlash(URL_CONNECTION), "getInputStream", "()Ljava/io/InputStream;"),
                MethodInstruction
                        .createStaticMethodInstruction(callback, "getInputStream", "(Ljava/net/URLConnection;)Ljava/io/InputStream;"));

        InstructionSensor getOutputStream = new ReplaceInstructionSensor(
                MethodInstruction
                        .createPublicMethodInstruction(Utils.dotToSlash(URL_CONNECTION), "getOutputStream", "()Ljava/io/OutputStream;"),
                MethodInstruction
                        .createStaticMethodInstruction(callback, "getOutputStream", "(Ljava/net/URLConnection;)Ljava/io/OutputStream;"));

        // Scoped to exactly java.net.URLConnection by name, with both stream sensors in one group.
        return new SensorGroupImpl<>(classInfo -> URL_CONNECTION.equals(classInfo.getName()), getInputStream, getOutputStream);
    }

    private SensorGroup<InstructionSensor> generateHttpUrlConnectionSensors(ClassResolver classResolver) {
        String callback = Utils.dotToSlash("com.dynatrace.android.callback.Callback");

        InstructionSensor getResponseCodeSensor = new ReplaceInstructionSensor(
                MethodInstruction
                        .createPublicMethodInstruction(Utils.dotToSlash(HTTP_URL_CONNECTION), "getResponseCode", "()I"),
                MethodInstruction
                        .createStaticMethodInstruction(callback, "getResponseCode", "(Ljava/net/HttpURLConnection;)I")
        );

        // Matches the same URLConnection-owned getInputStream call as the URLConnection group but
        // targets the HttpURLConnection overload. Callback therefore has to declare both
        // signatures.
        InstructionSensor getInputStreamSensor = new ReplaceInstructionSensor(
                MethodInstruction
                        .createPublicMethodInstruction(Utils.dotToSlash(URL_CONNECTION), "getInputStream", "()Ljava/io/InputStream;"),
                MethodInstruction
                        .createStaticMethodInstruction(callback, "getInputStream", "(Ljava/net/HttpURLConnection;)Ljava/io/InputStream;"));

        InstructionSensor getOutputStreamSensor = new ReplaceInstructionSensor(
                MethodInstruction
                        .createPublicMethodInstruction(Utils.dotToSlash(URL_CONNECTION), "getOutputStream", "()Ljava/io/OutputStream;"),
                MethodInstruction
                        .createStaticMethodInstruction(callback, "getOutputStream", "(Ljava/net/HttpURLConnection;)Ljava/io/OutputStream;"));

        // As with openConnection, the callback string computed above is captured by this lambda.
        // The lambda runs after each matching <init> call to hand the new object to newInstance.
        InstructionSensor newInstances = new InsertAfterInstructionSensor("<init>", l -> {
            // duplicate the new connection so the callback receives it
            l.add(new InsnNode(Opcodes.DUP));

            MethodInstruction mi = MethodInstruction
                    .createStaticMethodInstruction(callback, "newInstance", "(Ljava/net/HttpURLConnection;)V");
            l.add(Utils.generateMethodInstructionNode(mi));
        });

        // All four sensors share one scope resolved for HttpURLConnection.
        return new SensorGroupImpl<>(classResolver.resolveClass(HTTP_URL_CONNECTION), getResponseCodeSensor, getInputStreamSensor,
                getOutputStreamSensor, newInstances);
    }

}
