// Stand-in for the Dynatrace agent's ConfigurationFactory (agent library not served): the configuration of the agent's
// auto start. The plugin's AgentConfigurationTransformerFactory replaces getConfiguration's body with the application id
// and beacon URL of the build's dynatrace { } block; as a build without the plugin sees it, it has none.
package com.dynatrace.android.agent.conf;

public final class ConfigurationFactory {
    private ConfigurationFactory() {
    }

    public static Configuration getConfiguration() {
        return ConfigurationPreset.generateImproperConfiguration();
    }
}
