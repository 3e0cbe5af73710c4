package com.dynatrace.tools.android.api;

/** Options to configure the behavior during build and runtime. */
public interface DebugOptions {

  /**
   * Provide additional logging output about the agent in the log file and messages in the console.
   */
  boolean isAgentLogging();

  /**
   * Enables certificate validation for HTTPS connections. <b>Note:</b> It is strongly discouraged
   * to disable the certificate validation unless it is strictly necessary for development and
   * testing purposes.
   */
  boolean isCertificateValidation();

  /**
   * When enabled the bytecode of instrumented classes is checked after method instrumentation. This
   * feature is deactivated since 8.245, the getter will be removed in the next major release.
   */
  @Deprecated
  boolean isByteCodeVerification();

  /** The build process will stop on warnings. This feature is deactivated since 8.249. */
  @Deprecated
  boolean isFailOnWarnings();
}
