package com.dynatrace.tools.android.api;

/** Sensors for Web Request instrumentation. */
public interface WebRequestSensors {

  /**
   * Wrap all calls to {@link java.net.HttpURLConnection} and {@link javax.net.ssl.HttpsURLConnection}.
   * Defaults to {@code true}.
   */
  boolean isHttpUrlConnection();

  /**
   * Wrap all calls to {@link org.apache.http.client.HttpClient}.
   * Defaults to {@code true}.
   */
  boolean isHttpClient();

  /**
   * Wrap all calls to {@link okhttp3.Call}. Defaults to {@code true}.
   */
  boolean isOkHttp();

  /**
   * Returns whether any options is enabled.
   *
   * @return Whether any options is enabled or not
   */
  default boolean hasActiveSensors() {
    // All three sensors are on by default. With all three off, VerificationUtil rejects enabled
    // web request monitoring.
    return isOkHttp() || isHttpUrlConnection() || isHttpClient();
  }
}
