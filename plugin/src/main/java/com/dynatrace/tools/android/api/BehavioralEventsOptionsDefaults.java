package com.dynatrace.tools.android.api;

/** Default values for {@link BehavioralEventsOptions}. */
public final class BehavioralEventsOptionsDefaults {

  /** Default value for {@link BehavioralEventsOptions#isDetectRageTaps()}. */
  public static final boolean RAGE_TAP_DETECTION = true;

  /**
   * Constants holder; the private constructor keeps it from being instantiated.
   */
  private BehavioralEventsOptionsDefaults() {}
}
