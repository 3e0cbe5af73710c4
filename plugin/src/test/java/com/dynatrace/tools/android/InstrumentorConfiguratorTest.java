/*
 * Runs one parameterized test per sensor family. Each row carries the settings that turn the
 * family on ("on", where empty means the defaults) and the settings that turn it off ("off"). It
 * also carries the composeReplay flag passed to InstrumentorConfigurator, the expected call in
 * TestSupport.code's "owner.name" or "const:N" form, and the generated classes. The last class of
 * a row is the one instrumented, and the earlier classes are supertypes or interfaces it needs.
 * The test instruments that class twice and expects the call only under the "on" settings.
 */
package com.dynatrace.tools.android;

import static com.dynatrace.tools.android.TestSupport.code;
import static com.dynatrace.tools.android.TestSupport.config;
import static com.dynatrace.tools.android.TestSupport.method;
import static com.dynatrace.tools.android.TestSupport.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.objectweb.asm.Opcodes.ACC_ABSTRACT;
import static org.objectweb.asm.Opcodes.ACC_INTERFACE;
import static org.objectweb.asm.Opcodes.ACC_PUBLIC;
import static org.objectweb.asm.Opcodes.ACC_STATIC;
import static org.objectweb.asm.Opcodes.ACONST_NULL;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ICONST_0;
import static org.objectweb.asm.Opcodes.INVOKEINTERFACE;
import static org.objectweb.asm.Opcodes.INVOKESPECIAL;
import static org.objectweb.asm.Opcodes.INVOKEVIRTUAL;
import static org.objectweb.asm.Opcodes.POP;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.objectweb.asm.ClassReader;

/**
 * Each sensor family that a configuration turns on (the settings "on", or the defaults when empty) inserts its call into
 * a class, through the instrumentor that InstrumentorConfigurator makes, and is left out when the configuration turns
 * it off (the settings "off").
 */
@RunWith(Parameterized.class)
public class InstrumentorConfiguratorTest {
    /**
     * Internal name shared by the two auto-start rows, which expect different calls from the same
     * factory class.
     */
    private static final String CONFIGURATION_FACTORY = "com/dynatrace/android/agent/conf/ConfigurationFactory";

    /**
     * Settings appended to "t." lines; an empty string selects the default configuration instead.
     */
    private final String on;
    private final String off;
    /**
     * Passed to InstrumentorConfigurator; true only for the Compose session replay rows.
     */
    private final boolean composeReplay;
    /**
     * The entry that must appear in the instrumented code, e.g. "const:1" when a constant 0 is
     * turned into 1.
     */
    private final String call;
    /**
     * Classes given to the loader; the last one is the instrumentation target.
     */
    private final byte[][] classes;

    /**
     * The family parameter is used only for the test name and is not stored.
     */
    public InstrumentorConfiguratorTest(String family, String on, String off, boolean composeReplay, String call, byte[][] classes) {
        this.on = on;
        this.off = off;
        this.composeReplay = composeReplay;
        this.call = call;
        this.classes = classes;
    }

    /**
     * "{0}" names each run after its family, e.g. "OkHttp".
     */
    @Parameters(name = "{0}")
    public static List<Object[]> families() {
        // Rows with an empty "on" rely on the defaults to enable the family. Rows with an empty
        // "off" (hybrid WebView, location, session replay, manual start) rely on the defaults to
        // disable it. Both Compose session replay rows switch user actions off as their "off"
        // setting while keeping composeReplay true.
        return Arrays.asList(
                row("lifecycle", "", "lifecycle.enabled = false", false, "const:1",
                        type("com/dynatrace/android/agent/conf/ConfigurationPreset", "java/lang/Object",
                                cv -> method(cv, ACC_PUBLIC, "getActivityMonitoring", "()Z", mv -> mv.visitInsn(ICONST_0)))),
                row("user actions", "", "userActions.enabled = false", false, "com/dynatrace/android/callback/Callback.onClick_enter",
                        listener("android/view/View$OnClickListener", "onClick", "(Landroid/view/View;)V")),
                row("HttpURLConnection", "", "webRequests.sensors.httpUrlConnection = false", false, "com/dynatrace/android/callback/Callback.getResponseCode",
                        caller(INVOKEVIRTUAL, "java/net/HttpURLConnection", "getResponseCode", "()I", false)),
                row("OkHttp", "", "webRequests.sensors.okHttp = false", false, "com/dynatrace/android/callback/OkCallback.execute",
                        stub("okhttp3/Call"), caller(INVOKEINTERFACE, "okhttp3/Call", "execute", "()Lokhttp3/Response;", false)),
                row("Apache HttpClient", "", "webRequests.sensors.httpClient = false", false, "com/dynatrace/android/callback/HttpClientCallback.execute",
                        stub("org/apache/http/client/HttpClient"), caller(INVOKEINTERFACE, "org/apache/http/client/HttpClient", "execute",
                                "(Lorg/apache/http/client/methods/HttpUriRequest;)Lorg/apache/http/HttpResponse;", true)),
                row("hybrid WebView", "hybridWebView.enabled = true", "", false, "com/dynatrace/android/agent/Dynatrace.instrumentWebView",
                        type("android/webkit/WebView", "java/lang/Object", cv -> { }),
                        caller(INVOKEVIRTUAL, "android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", true)),
                row("location", "locationMonitoring = true", "", false, "com/dynatrace/android/agent/Dynatrace.setGpsLocation",
                        listener("android/location/LocationListener", "onLocationChanged", "(Landroid/location/Location;)V")),
                row("Compose", "", "userActions.composeEnabled = false", false, "com/dynatrace/android/compose/SwipeableComposeCallback.enterAction",
                        type("androidx/compose/material/SwipeableState", "java/lang/Object", cv -> method(cv, ACC_PUBLIC, "performFling",
                                "(FLkotlin/coroutines/Continuation;)Ljava/lang/Object;", mv -> mv.visitInsn(ACONST_NULL)))),
                row("Compose pager", "", "userActions.sensors.composePager = false", false,
                        "androidx/compose/foundation/pager/PagerState.dyn$setPageChangedCallback",
                        type("androidx/compose/foundation/pager/PagerKt", "java/lang/Object", cv -> method(cv, ACC_PUBLIC | ACC_STATIC, "Pager-fs30GE4",
                                "(Landroidx/compose/ui/Modifier;Landroidx/compose/foundation/pager/PagerState;Landroidx/compose/runtime/Composer;I)V", mv -> { }))),
                row("session replay", "sessionReplay.enabled = true", "", false, "com/dynatrace/android/internal/api/InstrumentorApi.startReplayProcess",
                        type("android/app/Application", "java/lang/Object", cv -> { }),
                        type("app/App", "android/app/Application", cv -> method(cv, ACC_PUBLIC, "onCreate", "()V", mv -> { }))),
                row("Compose session replay", "", "userActions.enabled = false", true,
                        "com/dynatrace/android/internal/api/compose14/InstrumentorComposeApi.onCheckbox",
                        type("androidx/compose/material/CheckboxKt", "java/lang/Object", cv -> method(cv, ACC_PUBLIC | ACC_STATIC, "Checkbox",
                                "(ZLkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;ZLandroidx/compose/foundation/interaction/MutableInteractionSource;"
                                        + "Landroidx/compose/material/CheckboxColors;Landroidx/compose/runtime/Composer;II)V", mv -> { }))),
                row("Compose session replay navigation", "", "userActions.enabled = false", true,
                        "com/dynatrace/android/internal/api/compose/InstrumentorComposeApi.onNavControllerCreated",
                        type("androidx/navigation/NavController", "java/lang/Object", cv -> method(cv, ACC_PUBLIC, "<init>", "(Landroid/content/Context;)V", mv -> {
                            // A constructor must call its super constructor, and method() only
                            // appends the return, so the Context constructor supplies the call
                            // itself.
                            mv.visitVarInsn(ALOAD, 0);
                            mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
                        }))),
                row("auto-start", "", "autoStart.enabled = false", false, "com/dynatrace/android/agent/conf/DynatraceConfigurationBuilder.<init>",
                        configurationFactory()),
                row("manual start", "autoStart.enabled = false", "", false, "com/dynatrace/android/agent/conf/ConfigurationPreset.generateImproperConfiguration",
                        configurationFactory()));
    }

    /**
     * Each run instruments fresh class bytes under the opposite setting.
     */
    @Test
    public void insertsTheCallWhenTurnedOnAndLeavesItOutWhenTurnedOff() throws Exception {
        assertTrue(instrument(on).contains(call));
        assertFalse(instrument(off).contains(call));
    }

    private List<String> instrument(String settings) throws Exception {
        // A new loader per call keeps the "on" and "off" runs independent.
        TestSupport.Loader loader = new TestSupport.Loader().add(classes);
        // The target is the last class, e.g. app.Caller after the okhttp3/Call stub, or
        // app.Listener after its interface.
        String target = new ClassReader(classes[classes.length - 1]).getClassName().replace('/', '.');
        // Empty settings use config(), whose only line is "t.enabled = true".
        return code(TestSupport.instrument(settings.isEmpty() ? config() : config(settings), composeReplay, loader, target));
    }

    /**
     * When listener() returns a byte[][], Java passes it as the whole varargs array, so its two
     * classes become the row's class list.
     */
    private static Object[] row(String family, String on, String off, boolean composeReplay, String call, byte[]... classes) {
        return new Object[]{family, on, off, composeReplay, call, classes};
    }

    private static byte[] stub(String name) {
        // type() adds no constructor for interfaces, so the stub holds only the interface
        // declaration.
        return type(ACC_INTERFACE | ACC_ABSTRACT, name, "java/lang/Object", null, cv -> { });
    }

    /** A listener interface and a class implementing its method. */
    private static byte[][] listener(String name, String method, String desc) {
        // An access value of 0 still yields a public class, because type() always adds ACC_PUBLIC;
        // the implementing method has an empty body.
        return new byte[][]{stub(name), type(0, "app/Listener", "java/lang/Object", new String[]{name}, cv -> method(cv, ACC_PUBLIC, method, desc, mv -> { }))};
    }

    /** A class calling the method on its first parameter (with null as argument). */
    private static byte[] caller(int opcode, String owner, String name, String desc, boolean withArgument) {
        // The return descriptor follows ')', e.g. "()I" gives "I" and "()Lokhttp3/Response;" gives
        // "Lokhttp3/Response;".
        String returned = desc.substring(desc.indexOf(')') + 1);
        return type("app/Caller", "java/lang/Object", cv -> method(cv, ACC_PUBLIC, "call", "(L" + owner + ";)V", mv -> {
            // Slot 1 is the method's only parameter, the receiver object; slot 0 is this.
            mv.visitVarInsn(ALOAD, 1);
            // Only one null argument is supported, which suits loadUrl and HttpClient.execute,
            // each taking a single parameter.
            if (withArgument) {
                mv.visitInsn(ACONST_NULL);
            }
            // The interface flag must be true for INVOKEINTERFACE, otherwise the call is encoded
            // as a class method call.
            mv.visitMethodInsn(opcode, owner, name, desc, opcode == INVOKEINTERFACE);
            // The caller returns void, so a non-void result is popped to keep the stack empty.
            if (!returned.equals("V")) {
                mv.visitInsn(POP);
            }
        }));
    }

    private static byte[] configurationFactory() {
        // getConfiguration just returns null; the auto-start settings decide which call
        // instrumentation inserts.
        return type(CONFIGURATION_FACTORY, "java/lang/Object", cv -> method(cv, ACC_PUBLIC | ACC_STATIC, "getConfiguration",
                "()Lcom/dynatrace/android/agent/conf/Configuration;", mv -> mv.visitInsn(ACONST_NULL)));
    }
}
