// Stand-in for the Dynatrace agent's BasicMetricsProvider interface (agent library not served).
package com.dynatrace.agent.metrics;

public interface BasicMetricsProvider {
    DynamicBasicMetrics obtainDynamicBasicMetrics();

    StaticBasicMetrics obtainStaticBasicMetrics();

    SessionInformationMetrics getSessionForInternalEvent();
}
