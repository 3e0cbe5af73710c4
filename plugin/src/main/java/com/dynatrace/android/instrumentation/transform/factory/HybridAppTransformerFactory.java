/*
 * Instruments Android WebView and CookieManager call sites through static calls on the Dynatrace
 * agent class. After any of four CookieManager removal calls, a call to Dynatrace.restoreCookies
 * is appended. Before either loadUrl overload, the WebView held in a local slot is passed to
 * Dynatrace.instrumentWebView. Both groups go into one DefaultSubTransformer with no method
 * sensors.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InsertAfterInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InsertBeforeInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.VarInsnNode;

public class HybridAppTransformerFactory implements TransformerFactory {

    private static final String WEB_VIEW = "android.webkit.WebView";
    private static final String COOKIE_MANAGER = "android.webkit.CookieManager";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {

        // Cookie sensors are listed before WebView sensors, and no method sensors are passed.
        List<SensorGroup<InstructionSensor>> ils = new ArrayList<>();
        ils.add(generateCookieManagerSensors(classResolver));
        ils.add(generateWebViewSensors(classResolver));

        return new DefaultSubTransformer("HybridAppTransformer", ils, new ArrayList<>(), classResolver);
    }

    private SensorGroup<InstructionSensor> generateCookieManagerSensors(ClassResolver classResolver) {

        // A single factory instance is shared by all four removal sensors. It appends a call that
        // takes no arguments and returns nothing, so the stack around the insertion point is
        // unchanged.
        TransformerUtils.InstructionFactory restoreCookies = l -> {
            MethodInstruction restoreCookiesStatic = MethodInstruction
                    .createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.agent.Dynatrace"), "restoreCookies", "()V");
            l.add(Utils.generateMethodInstructionNode(restoreCookiesStatic));
        };

        // Each sensor matches a public CookieManager call by exact name and descriptor. The
        // singular and plural forms of each removal method are distinct methods, so each needs its
        // own sensor.
        InstructionSensor removeAllCookie = new InsertAfterInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(COOKIE_MANAGER), "removeAllCookie", "()V"),
                restoreCookies);

        InstructionSensor removeAllCookies = new InsertAfterInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(COOKIE_MANAGER), "removeAllCookies", "(Landroid/webkit/ValueCallback;)V"),
                restoreCookies);

        InstructionSensor removeSessionCookie = new InsertAfterInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(COOKIE_MANAGER), "removeSessionCookie", "()V"),
                restoreCookies);

        InstructionSensor removeSessionCookies = new InsertAfterInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(COOKIE_MANAGER), "removeSessionCookies", "(Landroid/webkit/ValueCallback;)V"),
                restoreCookies);

        // All four sensors share the scope that classResolver gives for CookieManager.
        return new SensorGroupImpl<>(classResolver.resolveClass(COOKIE_MANAGER), removeAllCookie, removeAllCookies, removeSessionCookie,
                removeSessionCookies);
    }

    private SensorGroup<InstructionSensor> generateWebViewSensors(ClassResolver classResolver) {
        // loads the web view from the given local variable slot and hands it to the agent
        Function<Integer, InsnList> insnFactory = (Integer i) -> {

            InsnList inbsList = new InsnList();

            // The slot number comes from InsertBeforeInstructionSensor. ALOAD pushes the reference
            // held there and instrumentWebView consumes it, so the inserted pair leaves the
            // operand stack as it found it.
            VarInsnNode varInsnNode = new VarInsnNode(Opcodes.ALOAD, i);
            inbsList.add(varInsnNode);

            MethodInstruction mi = MethodInstruction.createStaticMethodInstruction(
                    Utils.dotToSlash("com.dynatrace.android.agent.Dynatrace"), "instrumentWebView", "(Landroid/webkit/WebView;)V");
            inbsList.add(Utils.generateMethodInstructionNode(mi));

            return inbsList;
        };

        // The hook is inserted before the call, so the agent receives the view before loadUrl
        // runs. The single-String overload and the String-plus-Map overload share the same
        // factory.
        InsertBeforeInstructionSensor loadUrl = new InsertBeforeInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(WEB_VIEW), "loadUrl", "(Ljava/lang/String;)V"), insnFactory);

        InsertBeforeInstructionSensor loadUrlWithParams = new InsertBeforeInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(WEB_VIEW), "loadUrl", "(Ljava/lang/String;Ljava/util/Map;)V"),
                insnFactory);

        // Both loadUrl sensors share the scope resolved for WebView.
        return new SensorGroupImpl<>(classResolver.resolveClass(WEB_VIEW), loadUrl, loadUrlWithParams);

    }

}
