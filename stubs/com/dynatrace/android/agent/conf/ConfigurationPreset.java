// Stand-in for the Dynatrace agent's ConfigurationPreset (agent library not served): the options of the build. Its
// getters return the agent's defaults; the plugin's AgentConfigurationTransformerFactory rewrites them to return the
// options of the build's dynatrace { } block.
package com.dynatrace.android.agent.conf;

public class ConfigurationPreset {

    /** The configuration of a build whose app starts the agent itself: no application id and beacon URL. */
    public static Configuration generateImproperConfiguration() {
        return new ConfigurationBuilder(AgentMode.SAAS, null, null).buildConfiguration();
    }

    public boolean getAutoStart() {
        return true;
    }

    public boolean getNamePrivacy() {
        return false;
    }
}
