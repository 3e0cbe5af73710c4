// Stand-in for the Dynatrace agent's DynamicBasicMetrics (agent library not served): metrics read per event.
package com.dynatrace.agent.metrics;

import android.location.Location;

public interface DynamicBasicMetrics {
    int getDeviceScreenWidth();

    int getDeviceScreenHeight();

    int getDeviceOrientation();

    Integer getDeviceBatteryLevel();

    Location getGeoLocation();
}
