// Stand-in for the Dynatrace agent's SessionInformationMetrics (agent library not served).
package com.dynatrace.agent.metrics;

public interface SessionInformationMetrics {
    String getInstanceId();

    String getSessionId();

    boolean isGrailEventsCanBeCaptured();
}
