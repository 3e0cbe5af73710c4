package com.dynatrace.tools.android.api;

/** Options to configure the behavior of the agent runtime. */
public interface AgentBehaviorOptions {

  /** If enabled, the agent uses load balancing during startup. */
  boolean isStartupLoadBalancing();
}
