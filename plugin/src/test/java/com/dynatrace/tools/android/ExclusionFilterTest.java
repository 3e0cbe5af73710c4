/*
 * Checks how exclusion settings limit instrumentation. One generated class, app.Net, has a method
 * code that calls HttpURLConnection.getResponseCode. It is instrumented under a single exclusion
 * setting at a time. A class counts as instrumented when the returned array is a different object
 * from the input bytes. A second test shows that an agent configuration class is still rewritten
 * when its package is excluded.
 */
package com.dynatrace.tools.android;

import static com.dynatrace.tools.android.TestSupport.config;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.objectweb.asm.Opcodes;

/** The exclusion settings of a configuration keep the instrumentor away from classes, methods and calls. */
public class ExclusionFilterTest {

    @Test
    public void excludedClassesMethodsAndCallsStayUntouched() throws Exception {
        // The "app.Ne" case shows that class names must match in full, not as a prefix. The filter
        // entries are regular expressions, e.g. "^app\\.N" matches app.Net, while "^other$"
        // matches no method of the class.
        Map<String, Boolean> instrumentedBySetting = Map.of(
                "exclude.packages = other", true,
                "exclude.packages = app", false,
                "exclude.classes = app.Net", false,
                "exclude.classes = app.Ne", true,
                "exclude.methods = app.Net.code", false,
                "exclude.filter.className = ^app\\.N", false,
                "exclude.filter.methodName = ^code$", false,
                "exclude.filter.methodName = ^other$", true,
                // calls of an excluded class are not replaced
                "exclude.classes = java.net.HttpURLConnection", false);
        // A single loader serves every case, so all cases read the same app.Net bytes.
        TestSupport.Loader loader = new TestSupport.Loader().add(TestSupport.callingGetResponseCode("app/Net"));
        for (Map.Entry<String, Boolean> each : instrumentedBySetting.entrySet()) {
            // Uses reference comparison, so an untouched class has to come back as the very same
            // array the loader holds.
            assertEquals(each.getKey(), each.getValue(),
                    TestSupport.instrument(config(each.getKey()), false, loader, "app.Net") != loader.classes.get("app.Net"));
        }
    }

    @Test
    public void mandatoryAgentClassesAreInstrumentedDespiteExclusion() throws Exception {
        // getAutoStart in this stub returns the constant 0, i.e. false.
        TestSupport.Loader loader = new TestSupport.Loader().add(TestSupport.type("com/dynatrace/android/agent/conf/ConfigurationPreset",
                "java/lang/Object", cv -> TestSupport.method(cv, Opcodes.ACC_PUBLIC, "getAutoStart", "()Z", mv -> mv.visitInsn(Opcodes.ICONST_0))));

        byte[] result = TestSupport.instrument(config("exclude.packages = com.dynatrace.android.agent.conf"), false, loader,
                "com.dynatrace.android.agent.conf.ConfigurationPreset");

        // The constructor's super call remains and the constant 0 is replaced by 1, so the
        // exclusion of the package was ignored for this class.
        assertEquals(List.of("java/lang/Object.<init>", "const:1"), TestSupport.code(result));
    }
}
