// Stand-in for the Dynatrace agent's StaticBasicMetricsImpl (agent library not served): built by BasicMetricsProviderImpl.
package com.dynatrace.android.agent.mixed;

import com.dynatrace.agent.metrics.AppVersion;
import com.dynatrace.agent.metrics.StaticBasicMetrics;

public class StaticBasicMetricsImpl implements StaticBasicMetrics {
    private String manufacturer;
    private String modelIdentifier;
    private boolean rooted;
    private String osName;
    private String osVersion;
    private String bundle;
    private AppVersion appVersion;

    @Override
    public String getDeviceManufacturer() {
        return manufacturer;
    }

    @Override
    public String getDeviceModelIdentifier() {
        return modelIdentifier;
    }

    @Override
    public boolean getDeviceIsRooted() {
        return rooted;
    }

    @Override
    public String getOsName() {
        return osName;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String getBundle() {
        return bundle;
    }

    @Override
    public AppVersion getAppVersion() {
        return appVersion;
    }

    public static class Builder {
        private final StaticBasicMetricsImpl metrics = new StaticBasicMetricsImpl();

        public Builder withDeviceManufacturer(String manufacturer) {
            metrics.manufacturer = manufacturer;
            return this;
        }

        public Builder withDeviceModelIdentifier(String modelIdentifier) {
            metrics.modelIdentifier = modelIdentifier;
            return this;
        }

        public Builder withDeviceIsRooted(boolean rooted) {
            metrics.rooted = rooted;
            return this;
        }

        public Builder withOsName(String osName) {
            metrics.osName = osName;
            return this;
        }

        public Builder withOsVersion(String osVersion) {
            metrics.osVersion = osVersion;
            return this;
        }

        public Builder withBundle(String bundle) {
            metrics.bundle = bundle;
            return this;
        }

        public Builder withAppVersion(AppVersion appVersion) {
            metrics.appVersion = appVersion;
            return this;
        }

        public StaticBasicMetricsImpl build() {
            return metrics;
        }
    }
}
