// Stand-in for the Dynatrace agent's ConfigurationBuilder (agent library not served): builds the Configuration from an
// application id, a beacon URL and the build's options (ConfigurationPreset).
package com.dynatrace.android.agent.conf;

public class ConfigurationBuilder {
    private final String applicationId;
    private final String beaconUrl;
    private final ConfigurationPreset preset;

    ConfigurationBuilder(AgentMode agentMode, String applicationId, String beaconUrl) {
        this(agentMode, applicationId, beaconUrl, new ConfigurationPreset());
    }

    ConfigurationBuilder(AgentMode agentMode, String applicationId, String beaconUrl, ConfigurationPreset preset) {
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
        this.preset = preset;
    }

    public Configuration buildConfiguration() {
        return new Configuration(applicationId, beaconUrl, preset.getAutoStart(), preset.getNamePrivacy());
    }
}
