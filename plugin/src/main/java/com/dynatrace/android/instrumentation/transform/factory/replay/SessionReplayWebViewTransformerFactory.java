/*
 * Builds a sub-transformer with a single instruction-sensor group scoped to the resolved WebView
 * class and an empty method-sensor list. Before each matched call to either loadUrl overload it
 * emits code that loads a local variable and passes it to the static
 * InstrumentorApi.trackWebView(WebView). Each matched setWebViewClient(WebViewClient) call is
 * replaced by a static InstrumentorApi.setWebViewClient(WebView, WebViewClient). The leading
 * WebView parameter of that method takes the place of the receiver the instance call used.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InsertBeforeInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.ReplaceInstructionSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.VarInsnNode;

public class SessionReplayWebViewTransformerFactory implements TransformerFactory {
    private static final String WEB_VIEW = "android.webkit.WebView";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        // Only instruction sensors are used here, so the method-sensor argument below is an empty
        // list.
        List<SensorGroup<InstructionSensor>> instructionSensors = new ArrayList<>();
        instructionSensors.add(generateWebViewSensors(classResolver));
        return new DefaultSubTransformer(
                "SessionReplayWebViewTransformer",
                instructionSensors,
                new ArrayList<>(),
                classResolver
        );
    }

    private SensorGroup<InstructionSensor> generateWebViewSensors(ClassResolver classResolver) {
        // Intercept calls to webView loadUrl functions to track all usages.
        Function<Integer, InsnList> loadWebViewFunction = registers -> {
            // The function receives the local-variable slot chosen by
            // InsertBeforeInstructionSensor. For example, with 3 it emits ALOAD 3 and then the
            // trackWebView call. Because trackWebView takes one WebView and returns void, it pops
            // exactly the reference it pushed, so the stack is the same height when the original
            // loadUrl runs.
            InsnList list = new InsnList();
            list.add(new VarInsnNode(Opcodes.ALOAD, registers));
            list.add(Utils.generateMethodInstructionNode(MethodInstruction.createStaticMethodInstruction(
                    Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"),
                    "trackWebView",
                    "(Landroid/webkit/WebView;)V"
            )));

            return list;
        };
        // The internal name is computed once and shared as the owner of all three matched calls.
        String webView = Utils.dotToSlash(WEB_VIEW);
        InsertBeforeInstructionSensor loadUrlStringSensor = new InsertBeforeInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(
                        webView,
                        "loadUrl",
                        "(Ljava/lang/String;)V"
                ),
                loadWebViewFunction
        );
        // Reuses the same builder as the single-argument overload, so loading with a headers map
        // gets the same tracking code and only the matched descriptor differs.
        InsertBeforeInstructionSensor loadUrlMapSensor = new InsertBeforeInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(
                        webView,
                        "loadUrl",
                        "(Ljava/lang/String;Ljava/util/Map;)V"
                ),
                loadWebViewFunction
        );

        // Route setWebViewClient calls through the instrumentor API.
        ReplaceInstructionSensor webViewClientSensor = new ReplaceInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(
                        webView,
                        "setWebViewClient",
                        "(Landroid/webkit/WebViewClient;)V"
                ),
                MethodInstruction.createStaticMethodInstruction(
                        Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"),
                        "setWebViewClient",
                        "(Landroid/webkit/WebView;Landroid/webkit/WebViewClient;)V"
                )
        );

        // The group holds the sensors in array order: the two loadUrl sensors first, then the
        // setWebViewClient replacement.
        return new SensorGroupImpl<InstructionSensor>(
                classResolver.resolveClass(WEB_VIEW),
                new InstructionSensor[]{
                        loadUrlStringSensor,
                        loadUrlMapSensor,
                        webViewClientSensor
                }
        );
    }
}
