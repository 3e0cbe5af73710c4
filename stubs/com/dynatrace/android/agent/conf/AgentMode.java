// Stand-in for the Dynatrace agent's AgentMode (agent library not served): the kind of cluster the agent reports to,
// the type that the plugin's AgentConfigurationTransformerFactory names in ConfigurationBuilder's constructors.
package com.dynatrace.android.agent.conf;

public enum AgentMode {
    SAAS
}
