/*
 * Rewrites Apache HttpClient call sites in the code being transformed so that they go through
 * HttpClientCallback. Two instruction-sensor groups are built: one covers HttpClient execute calls
 * and one covers HttpRequestBase constructor calls. Both are handed to a single
 * DefaultSubTransformer. Execute calls are replaced outright by a static call. New request objects
 * are not replaced; they are passed to a newInstance callback right after construction.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InsertAfterInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensorImpl;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientTransformerFactory implements TransformerFactory {

    private static final Logger logger = LoggerFactory.getLogger("HttpClientTransformerFactory");

    /**
     * Dotted class names; each is handed to classResolver to scope one sensor group.
     */
    private static final String HTTP_CLIENT = "org.apache.http.client.HttpClient";
    private static final String HTTP_REQUEST_BASE = "org.apache.http.client.methods.HttpRequestBase";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        // The HttpClient group is listed before the HttpRequestBase group. The method-sensor list
        // passed to DefaultSubTransformer stays empty, so only call sites are changed and no
        // method bodies are changed.
        List<SensorGroup<InstructionSensor>> ils = new ArrayList<>();
        ils.add(generateHttpClientSensors(classResolver));
        ils.add(generateHttpRequestBaseSensors(classResolver));

        return new DefaultSubTransformer("HttpClientTransformer", ils, new ArrayList<>(), classResolver);
    }

    private SensorGroup<InstructionSensor> generateHttpRequestBaseSensors(ClassResolver classResolver) {
        // Matches constructor calls by the name <init> alone. In the usual new, dup, invokespecial
        // sequence, one reference to the new object is left on the stack after the call, and the
        // inserted code works on that reference.
        InstructionSensor newInstances = new InsertAfterInstructionSensor("<init>", l -> {
            // duplicate the new request so the callback receives it while the original stays on the stack
            l.add(new InsnNode(Opcodes.DUP));

            String callback = Utils.dotToSlash("com.dynatrace.android.callback.HttpClientCallback");
            MethodInstruction mi = MethodInstruction
                    .createStaticMethodInstruction(callback, "newInstance", "(Lorg/apache/http/client/methods/HttpRequestBase;)V");
            l.add(Utils.generateMethodInstructionNode(mi));
        });

        return new SensorGroupImpl<>(classResolver.resolveClass(HTTP_REQUEST_BASE), newInstances);
    }

    private SensorGroup<InstructionSensor> generateHttpClientSensors(ClassResolver classResolver) {
        // Matches by method name only, so every execute overload called on a receiver in this
        // group is redirected. HttpClientCallback therefore needs a static execute for each
        // descriptor that occurs.
        InstructionSensor httpClientExecute = new InstructionSensorImpl((classInfo, methodName, methodDesc) ->
                methodName.equals("execute"),
                (c, mi) -> {
                    // the static replacement takes the client as an additional first argument
                    StringBuilder builder = new StringBuilder(mi.desc);
                    // Index 1 is just after the opening parenthesis. For example,
                    // (Lorg/apache/http/client/methods/HttpUriRequest;)Lorg/apache/http/HttpResponse;
                    // becomes
                    // (Lorg/apache/http/client/HttpClient;Lorg/apache/http/client/methods/HttpUriRequest;)Lorg/apache/http/HttpResponse;,
                    // and the receiver already on the stack fills that new first slot.
                    builder.insert(1, "Lorg/apache/http/client/HttpClient;");
                    // The new node takes the old node's place in the instruction list, so the
                    // arguments and the returned value stay where they were. The final false marks
                    // the owner as a class, not an interface.
                    c.instructions.set(mi, new MethodInsnNode(Opcodes.INVOKESTATIC,
                            "com.dynatrace.android.callback.HttpClientCallback".replace('.', '/'), "execute",
                            builder.toString(), false));
                });

        return new SensorGroupImpl<>(classResolver.resolveClass(HTTP_CLIENT), httpClientExecute);
    }
}
