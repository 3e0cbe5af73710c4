package com.dynatrace.tools.android.api;

/** Default values for {@link LifecycleSensors}. */
public final class LifecycleSensorsDefaults {

  /** Default value for {@link LifecycleSensors#isApplication()}. */
  public static final boolean APPLICATION = true;

  /** Default value for {@link LifecycleSensors#isActivity()}. */
  public static final boolean ACTIVITY = true;

  /** Default value for {@link LifecycleSensors#isFragment()}. */
  public static final boolean FRAGMENT = false;

  /**
   * Constants only. With these values, lifecycle sensor verification passes by default.
   */
  private LifecycleSensorsDefaults() {}
}
