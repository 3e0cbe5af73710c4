package com.dynatrace.tools.android.api;

/** Sensors to configure the Lifecycle instrumentation. */
public interface LifecycleSensors {

  /** Wrap the constructor method of {@link android.app.Application}. Defaults to {@code true}. */
  boolean isApplication();

  /** Wrap the lifecycle methods of {@link android.app.Activity}. Defaults to {@code true}. */
  boolean isActivity();

  /** Wrap the lifecycle methods of {@link android.app.Fragment}. Defaults to {@code false}. */
  boolean isFragment();

  /**
   * Returns whether any options is enabled.
   *
   * @return Whether any options is enabled or not
   */
  default boolean hasActiveSensors() {
    // With the defaults (application and activity on) this is true. VerificationUtil rejects
    // enabled lifecycle monitoring when it is false.
    return isApplication() || isActivity() || isFragment();
  }
}
