// Stand-in for the Dynatrace agent's StaticBasicMetrics (agent library not served): metrics read once.
package com.dynatrace.agent.metrics;

public interface StaticBasicMetrics {
    String getDeviceManufacturer();

    String getDeviceModelIdentifier();

    boolean getDeviceIsRooted();

    String getOsName();

    String getOsVersion();

    String getBundle();

    AppVersion getAppVersion();
}
