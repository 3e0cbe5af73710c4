/*
 * Fails the build on Android Gradle Plugin versions that lack the variant API, checking by
 * reflection whether AndroidComponentsExtension can be loaded.
 */
package com.dynatrace.tools.android;

public class LegacyAgpVersionVerifier {
    private LegacyAgpVersionVerifier() {
    }

    public static void verifyLegacyAgpVersion() {
        try {
            // If this class loads, the method returns and does nothing else.
            Class.forName("com.android.build.api.variant.AndroidComponentsExtension");
        } catch (ClassNotFoundException e) {
            // From here every path throws. com.android.Version is tried first, then
            // com.android.builder.model.Version. If neither loads, the project is reported as
            // non-Android.
            Class<?> clazz;
            try {
                clazz = Class.forName("com.android.Version");
            } catch (ClassNotFoundException ex) {
                try {
                    clazz = Class.forName("com.android.builder.model.Version");
                } catch (ClassNotFoundException exe) {
                    throw new RuntimeException("The Dynatrace Android Gradle Plugin can only be applied to Android projects");
                }
            }
            String agpVersion;
            try {
                // get(null) reads the static field; any reflection failure becomes the
                // unknown-version error.
                agpVersion = (String) clazz.getDeclaredField("ANDROID_GRADLE_PLUGIN_VERSION").get(null);
            } catch (Exception exce) {
                throw new RuntimeException("Unknown Android Gradle Plugin version detected");
            }
            throw new RuntimeException("Android Gradle Plugin version \"" + agpVersion + "\" is not supported. " +
                    "Make sure to use the latest version of the Dynatrace Android Gradle Plugin.");
        }
    }
}
