// Stand-in for the Dynatrace agent's SdkVersionProviderImpl (agent library not served): the device's API level.
package com.dynatrace.android.agent.util;

import android.os.Build;

public class SdkVersionProviderImpl {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
