package com.dynatrace.tools.android.util;

import org.gradle.api.GradleException;
import org.gradle.util.GradleVersion;

public final class Utils {

    // the Android Gradle plugin 7.0 (the oldest supported version, see AgpVersionVerifier) requires Gradle 7.0.2
    private static final GradleVersion MIN_GRADLE_VERSION = GradleVersion.version("7.0.2");
    // descriptor of the plugin id 'com.dynatrace.tools.android' of the Dynatrace Android Gradle plugin before version 8
    private static final String OLD_PLUGIN_DESCRIPTOR = "META-INF/gradle-plugins/com.dynatrace.tools.android.properties";

    private Utils() {
    }

    public static void verifyGradleVersion() {
        if (GradleVersion.current().compareTo(MIN_GRADLE_VERSION) < 0) {
            throw new GradleException("Gradle version " + GradleVersion.current().getVersion()
                    + " is not supported. The Dynatrace Android Gradle plugin requires Gradle " + MIN_GRADLE_VERSION.getVersion() + " or newer.");
        }
    }

    public static boolean isOldPluginApplied() {
        return Utils.class.getClassLoader().getResource(OLD_PLUGIN_DESCRIPTOR) != null;
    }

    public static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
