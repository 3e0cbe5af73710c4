package com.dynatrace.tools.android.api;

/** Default values for {@link LifecycleOptions}. */
public final class LifecycleOptionsDefaults {

  /** Default value for {@link LifecycleOptions#isEnabled()}. */
  public static final boolean ENABLED = true;

  /**
   * Constants only; the private constructor prevents instantiation.
   */
  private LifecycleOptionsDefaults() {}
}
