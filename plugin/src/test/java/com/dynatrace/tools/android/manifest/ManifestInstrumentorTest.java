/*
 * Checks instrumentManifest by exact text comparison of whole manifests: the Dynatrace application
 * class is added or swapped into the application tag, an app's own class is kept, and a manifest
 * without one is rejected.
 */
package com.dynatrace.tools.android.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dynatrace.tools.android.InstrumentationException;

import org.junit.Test;

public class ManifestInstrumentorTest {
    /**
     * Wraps the given application tags in a manifest that declares the android namespace.
     */
    private static final String MANIFEST = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\">%s</manifest>";

    private static String manifest(String applications) {
        return String.format(MANIFEST, applications);
    }

    @Test
    public void insertsTheDynatraceApplicationUnlessTheAppHasItsOwn() {
        // Without android:name, the attribute is inserted first and followed by two spaces, and
        // the exact comparison requires that spacing.
        assertEquals(manifest("<application android:name=\"com.dynatrace.android.app.Application\"  android:label=\"a\"/>"),
                new ManifestInstrumentor().instrumentManifest(manifest("<application android:label=\"a\"/>")));
        // A base android.app.Application name is rewritten in place, so the attribute order stays
        // the same.
        assertEquals(manifest("<application android:label=\"a\" android:name=\"com.dynatrace.android.app.Application\"/>"),
                new ManifestInstrumentor().instrumentManifest(manifest("<application android:label=\"a\" android:name=\"android.app.Application\"/>")));
        String own = manifest("<application android:name=\"com.example.App\"/>");
        assertEquals(own, new ManifestInstrumentor().instrumentManifest(own));
    }

    @Test
    public void replacesTheBaseApplicationInATagLaidOutAnAttributeALine() {
        // Line breaks and indentation between attributes must come through untouched.
        String tag = "<application\n        android:label=\"a\"\n        android:icon=\"@drawable/i\"\n        android:name=\"%s\"/>";
        assertEquals(manifest(String.format(tag, "com.dynatrace.android.app.Application")),
                new ManifestInstrumentor().instrumentManifest(manifest(String.format(tag, "android.app.Application"))));
    }

    @Test
    public void rejectsAManifestWithoutExactlyOneApplication() {
        InstrumentationException error = assertThrows(InstrumentationException.class,
                () -> new ManifestInstrumentor().instrumentManifest(manifest("")));
        // The message carries the number of application nodes found, here 0.
        assertEquals("Expected one application node but got 0", error.getMessage());
    }
}
