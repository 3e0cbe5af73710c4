// Stand-in for the Dynatrace agent's AppVersion (agent library not served): the app's version code and name.
package com.dynatrace.agent.metrics;

public class AppVersion {
    private final long versionCode;
    private final String versionName;

    public AppVersion(long versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
