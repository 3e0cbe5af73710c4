package com.dynatrace.tools.android.api;

/** Default values for {@link DebugOptions}. */
public final class DebugOptionsDefaults {

  /** Default value for {@link DebugOptions#isAgentLogging()}. */
  public static final boolean AGENT_LOGGING = false;

  /** Default value for {@link DebugOptions#isCertificateValidation()}. */
  public static final boolean CERTIFICATE_VALIDATION = true;

  /** Default value for {@link DebugOptions#isByteCodeVerification()}. */
  public static final boolean BYTE_CODE_VERIFICATION = false;

  /** Default value for {@link DebugOptions#isFailOnWarnings()}. */
  public static final boolean FAIL_ON_WARNINGS = false;

  /**
   * Constants only. Both deprecated flags default to false, and VerificationUtil logs a warning
   * only when one is true.
   */
  private DebugOptionsDefaults() {}
}
