/*
 * Stores three on/off flags for the HTTP libraries whose requests are monitored: OkHttp,
 * HttpURLConnection and an HTTP client. All three default to true, and the copy constructor takes
 * over each flag. Setters named after each flag let a Gradle block switch them one at a time.
 * Equality, hash and string form all cover the three flags, so two sensor sets compare by value.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

public class WebRequestSensors implements Serializable, com.dynatrace.tools.android.api.WebRequestSensors {

  private boolean okHttp;
  private boolean httpUrlConnection;
  private boolean httpClient;

  public WebRequestSensors() {
    // Every sensor is on unless a build script turns it off.
    this(true, true, true);
  }

  public WebRequestSensors(WebRequestSensors other) {
    this(other.okHttp, other.httpUrlConnection, other.httpClient);
  }

  public WebRequestSensors(boolean okHttp, boolean httpUrlConnection, boolean httpClient) {
    this.okHttp = okHttp;
    this.httpUrlConnection = httpUrlConnection;
    this.httpClient = httpClient;
  }

  @Override
  public int hashCode() {
    // Built from the same three fields that equals compares, which keeps hashing consistent with
    // equality.
    return Objects.hash(okHttp, httpUrlConnection, httpClient);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof WebRequestSensors)) {
      return false;
    }
    WebRequestSensors that = (WebRequestSensors) o;
    return okHttp == that.okHttp &&
        httpUrlConnection == that.httpUrlConnection &&
        httpClient == that.httpClient;
  }

  @Override
  public String toString() {
    return "WebRequestSensors{" +
        "okHttp=" + okHttp +
        ", httpUrlConnection=" + httpUrlConnection +
        ", httpClient=" + httpClient +
        '}';
  }

  public void httpClient(boolean httpClient) {
    this.httpClient = httpClient;
  }

  public void httpUrlConnection(boolean httpUrlConnection) {
    this.httpUrlConnection = httpUrlConnection;
  }

  @Override
  public boolean isHttpClient() {
    return httpClient;
  }

  @Override
  public boolean isHttpUrlConnection() {
    return httpUrlConnection;
  }

  @Override
  public boolean isOkHttp() {
    return okHttp;
  }

  public void okHttp(boolean okHttp) {
    this.okHttp = okHttp;
  }
}
