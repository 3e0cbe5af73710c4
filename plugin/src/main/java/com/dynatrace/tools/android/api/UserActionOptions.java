package com.dynatrace.tools.android.api;

/** Options to configure the behavior of User actions. */
public interface UserActionOptions {

  /** When false, user action monitoring will be deactivated. Defaults to {@code true}. */
  boolean isEnabled();

  /**
   * Sensor options to configure the behavior of User actions. Defaults to instrumenting everything.
   */
  UserActionSensors getSensors();

  /** Consider removing empty User actions. Defaults to {@code true}. */
  boolean isEmptyActions();

  /** Overwrite generic user action names with corresponding view ids. Defaults to {@code false}. */
  boolean isNamePrivacy();

  /** Activates User action monitoring for Jetpack Compose. Defaults to {@code true}. */
  boolean isComposeEnabled();

  /**
   * Timeout for end of {@link UserActionSensors#isClick()} and {@link
   * UserActionSensors#isOptionSelect()} User actions in milliseconds. Defaults to {@code 500}
   * milliseconds and must be in between {@code 100} and {@code 5000} milliseconds.
   */
  int getTimeout();

  /**
   * Timeout for {@link UserActionSensors#isClick()} and {@link UserActionSensors#isOptionSelect()}
   * User actions in milliseconds. Defaults to {@code 60000} milliseconds and must be in between
   * {@code 100} and {@code 540000} milliseconds.
   */
  int getMaxDuration();
}
