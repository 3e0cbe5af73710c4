// Stand-in for the Dynatrace agent's AppVersionTracker (agent library not served): the app's version from the PackageManager.
package com.dynatrace.android.agent.metrics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dynatrace.agent.metrics.AppVersion;
import com.dynatrace.android.agent.util.SdkVersionProviderImpl;
import com.dynatrace.android.agent.util.Utility;

public class AppVersionTracker {
    private final Context context;
    private final SdkVersionProviderImpl sdkVersionProvider;

    public AppVersionTracker(Context context, SdkVersionProviderImpl sdkVersionProvider) {
        this.context = context;
        this.sdkVersionProvider = sdkVersionProvider;
    }

    @SuppressWarnings("deprecation")
    public AppVersion determineAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long code = sdkVersionProvider.getSdkVersion() >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            return new AppVersion(code, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Utility.devLog("dtxAppVersion", "cannot determine the app version: " + e);
            return null;
        }
    }
}
