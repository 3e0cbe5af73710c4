// Stand-in for the Dynatrace agent's Configuration (agent library not served): the settings the agent starts with,
// built by ConfigurationBuilder.
package com.dynatrace.android.agent.conf;

public final class Configuration {
    public final String applicationId;
    public final String beaconUrl;
    public final boolean autoStart;
    public final boolean namePrivacy;

    Configuration(String applicationId, String beaconUrl, boolean autoStart, boolean namePrivacy) {
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
        this.autoStart = autoStart;
        this.namePrivacy = namePrivacy;
    }
}
