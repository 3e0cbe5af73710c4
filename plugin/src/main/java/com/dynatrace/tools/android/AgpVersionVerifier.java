/*
 * Checks the Android Gradle plugin version reported by the components extension against a
 * supported range. A preview build is only logged, any version outside the range fails the build,
 * and the checked version is returned to the caller.
 */
package com.dynatrace.tools.android;

import com.android.build.api.AndroidPluginVersion;
import com.android.build.api.variant.AndroidComponentsExtension;
import com.android.build.api.variant.Variant;
import com.android.build.api.variant.VariantBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgpVersionVerifier {

    private static final Logger logger = LoggerFactory.getLogger("AgpVersionVerifier");
    private static final AndroidPluginVersion MIN_VERSION = new AndroidPluginVersion(7, 0);
    /**
     * The upper bound is exclusive, so 9.0 itself is rejected while 7.0 is accepted; for example
     * 8.5 passes and 6.9 fails.
     */
    private static final AndroidPluginVersion MAX_VERSION = new AndroidPluginVersion(9, 0);

    private static boolean isVersionTooLow(AndroidPluginVersion version) {
        return version.compareTo(MIN_VERSION) < 0;
    }

    private static boolean isVersionTooHigh(AndroidPluginVersion version) {
        return version.compareTo(MAX_VERSION) >= 0;
    }

    public AndroidPluginVersion verifyAgpVersion(final AndroidComponentsExtension<?, VariantBuilder, Variant> androidComponentsExtension) {
        // verifies that the AGP version is within the supported range
        final AndroidPluginVersion agpVersion = androidComponentsExtension.getPluginVersion();
        // A non-null preview type only adds this log line and does not change the range check
        // below.
        if (agpVersion.getPreviewType() != null) {
            logger.info("[Dynatrace] Preview version of the Android Gradle plugin detected. For production builds a stable Android Gradle plugin version is recommended.");

        }

        if (isVersionTooHigh(agpVersion) || isVersionTooLow(agpVersion)) {
            throw new RuntimeException(agpVersion + " is not supported. Make sure to use the latest version of the Dynatrace Android Gradle Plugin");
        }

        return agpVersion;
    }

}
