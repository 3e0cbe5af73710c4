/*
 * Holds the single startup-load-balancing switch of the DSL, off by default, with a copy
 * constructor and value-based equals, hashCode and toString, so a copy compares equal to its
 * source.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

public class AgentBehaviorOptions
    implements Serializable,
        com.dynatrace.tools.android.api.AgentBehaviorOptions {

  private boolean startupLoadBalancing;

  public AgentBehaviorOptions() {
    this(false);
  }

  /**
   * Copies the flag into an independent object whose later changes do not reach the source.
   */
  AgentBehaviorOptions(AgentBehaviorOptions options) {
    this(
        options.startupLoadBalancing
    );
  }

  AgentBehaviorOptions(
      boolean startupLoadBalancing) {
    this.startupLoadBalancing = startupLoadBalancing;
  }

  @Override
  public int hashCode() {
    return Objects.hash(startupLoadBalancing);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AgentBehaviorOptions)) {
      return false;
    }

    AgentBehaviorOptions options = (AgentBehaviorOptions) obj;
    return startupLoadBalancing == options.startupLoadBalancing;
  }

  @Override
  public String toString() {
    return "AgentBehaviorOptions{" +
        "startupLoadBalancing=" + startupLoadBalancing +
        '}';
  }

  @Override
  public boolean isStartupLoadBalancing() {
    return startupLoadBalancing;
  }

  /**
   * DSL-style setter without the set prefix; the getter keeps the is prefix from the interface.
   */
  public void startupLoadBalancing(boolean startupLoadBalancing) {
    this.startupLoadBalancing = startupLoadBalancing;
  }
}
