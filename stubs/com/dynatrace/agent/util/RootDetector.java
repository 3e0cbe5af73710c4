// Stand-in for the Dynatrace agent's RootDetector (agent library not served): test-keys build or an su binary on the device.
package com.dynatrace.agent.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class RootDetector {
    public static final RootDetector INSTANCE = new RootDetector();

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private RootDetector() {
    }

    public boolean isDeviceRooted(Context context) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
