package com.dynatrace.tools.android.api;

/** Default values for {@link ExcludeFilterOptions}. */
public final class ExcludeFilterOptionsDefaults {
  /** Wildcard used in multiple defaults. */
  public static final String WILDCARD = ".*";

  /** Default value for {@link ExcludeFilterOptions#getClassName()}. */
  public static final String CLASS_NAME = WILDCARD;

  /** Default value for {@link ExcludeFilterOptions#getMethodName()}. */
  public static final String METHOD_NAME = WILDCARD;

  /** Default value for {@link ExcludeFilterOptions#getMethodDescription()}. */
  public static final String METHOD_DESCRIPTION = WILDCARD;

  /**
   * Constants only. WILDCARD is the regex ".*", and VerificationUtil.verifyFilterNotEmpty rejects
   * a filter that leaves all three fields at it.
   */
  private ExcludeFilterOptionsDefaults() {}
}
