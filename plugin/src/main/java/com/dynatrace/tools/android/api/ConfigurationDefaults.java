package com.dynatrace.tools.android.api;

/**
 * Default values for {@link Configuration}.
 */
public final class ConfigurationDefaults {

  /**
   * Default value for {@link Configuration#isEnabled()}.
   */
  public static final boolean ENABLED = true;

  /**
   * Default value for {@link Configuration#isUserOptIn()}.
   */
  public static final boolean USER_OPT_IN = false;

  /**
   * Default value for {@link Configuration#isLocationMonitoring()}.
   */
  public static final boolean LOCATION_MONITORING = false;

  /**
   * Default value for {@link Configuration#isCrashReporting()}.
   */
  public static final boolean CRASH_REPORTING = true;

  /**
   * Constants only. Callers read the static fields directly, so this constructor is never needed.
   */
  private ConfigurationDefaults() {}
}
