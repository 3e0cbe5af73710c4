package com.dynatrace.tools.android.api;

/** Default values for {@link WebRequestSensors}. */
public final class WebRequestSensorsDefaults {

  /** Default value for {@link WebRequestSensors#isHttpUrlConnection()}. */
  public static final boolean HTTP_URL_CONNECTION = true;

  /** Default value for {@link WebRequestSensors#isHttpClient()}. */
  public static final boolean HTTP_CLIENT = true;

  /** Default value for {@link WebRequestSensors#isOkHttp()}. */
  public static final boolean OK_HTTP = true;

  /**
   * Constants only. With every sensor true, web request verification passes by default.
   */
  private WebRequestSensorsDefaults() {}
}
