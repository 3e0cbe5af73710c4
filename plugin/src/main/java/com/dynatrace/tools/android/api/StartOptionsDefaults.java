package com.dynatrace.tools.android.api;

/** Default values for {@link StartOptions}. */
public final class StartOptionsDefaults {

  /** Default value for {@link StartOptions#isEnabled()}. */
  public static final boolean ENABLED = true;

  /** Default value for {@link StartOptions#getApplicationId()}. */
  public static final String APPLICATION_ID = null;

  /** Default value for {@link StartOptions#getBeaconUrl()}. */
  public static final String BEACON_URL = null;

  /** Default value for the agent path. */
  public static final String AGENT_PATH = null;

  /**
   * Constants only. Auto-start defaults to on while the id and URL are null, so verification fails
   * until both are set.
   */
  private StartOptionsDefaults() {}
}
