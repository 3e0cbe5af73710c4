// Stand-in for the Dynatrace agent's DynatraceConfigurationBuilder (agent library not served): the ConfigurationBuilder
// for a Dynatrace (SaaS or Managed) application id and beacon URL.
package com.dynatrace.android.agent.conf;

public class DynatraceConfigurationBuilder extends ConfigurationBuilder {
    public DynatraceConfigurationBuilder(String applicationId, String beaconUrl) {
        super(AgentMode.SAAS, applicationId, beaconUrl);
    }
}
