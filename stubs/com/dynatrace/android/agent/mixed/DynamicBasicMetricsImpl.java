// Stand-in for the Dynatrace agent's DynamicBasicMetricsImpl (agent library not served): built by BasicMetricsProviderImpl.
package com.dynatrace.android.agent.mixed;

import android.location.Location;

import com.dynatrace.agent.metrics.DynamicBasicMetrics;

public class DynamicBasicMetricsImpl implements DynamicBasicMetrics {
    private int screenWidth;
    private int screenHeight;
    private int orientation;
    private Integer batteryLevel;
    private Location geoLocation;

    @Override
    public int getDeviceScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getDeviceScreenHeight() {
        return screenHeight;
    }

    @Override
    public int getDeviceOrientation() {
        return orientation;
    }

    @Override
    public Integer getDeviceBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public Location getGeoLocation() {
        return geoLocation;
    }

    public static class Builder {
        private final DynamicBasicMetricsImpl metrics = new DynamicBasicMetricsImpl();

        public Builder withDeviceScreenWidth(int width) {
            metrics.screenWidth = width;
            return this;
        }

        public Builder withDeviceScreenHeight(int height) {
            metrics.screenHeight = height;
            return this;
        }

        public Builder withDeviceScreenOrientation(int orientation) {
            metrics.orientation = orientation;
            return this;
        }

        public Builder withDeviceBatteryLevel(Integer batteryLevel) {
            metrics.batteryLevel = batteryLevel;
            return this;
        }

        public Builder withGeoLocation(Location location) {
            metrics.geoLocation = location;
            return this;
        }

        public DynamicBasicMetricsImpl build() {
            return metrics;
        }
    }
}
