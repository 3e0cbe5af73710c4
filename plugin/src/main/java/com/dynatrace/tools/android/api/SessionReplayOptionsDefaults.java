package com.dynatrace.tools.android.api;

/** Default values for {@link SessionReplayOptions}. */
public final class SessionReplayOptionsDefaults {

  /** Default value for {@link SessionReplayOptions#isEnabled()}. */
  public static final boolean ENABLED = false;

  /**
   * Constants only. Enabling session replay also requires userOptIn, which VerificationUtil
   * checks.
   */
  private SessionReplayOptionsDefaults() {}
}
