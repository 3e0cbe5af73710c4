package com.dynatrace.tools.android.api;

/** Options to configure the behavior of Web request tracing. */
public interface WebRequestOptions {

  /** Activates Web request tracing. Defaults to {@code true}. */
  boolean isEnabled();

  /** Sensor options to configure the behavior of Web request tracing. */
  WebRequestSensors getSensors();
}
