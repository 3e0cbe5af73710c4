package com.dynatrace.tools.android.api;

/** Default values for {@link AgentBehaviorOptions}. */
public final class AgentBehaviorOptionsDefaults {

  /** Default value for {@link AgentBehaviorOptions#isStartupLoadBalancing()}. */
  public static final boolean STARTUP_LOAD_BALANCING = false;

  /**
   * Holds constants only; the private constructor prevents instantiation.
   */
  private AgentBehaviorOptionsDefaults() {}
}
