package com.dynatrace.tools.android.api;

/** Options to configure the lifecycle monitoring. */
public interface LifecycleOptions {

  /** Activates lifecycle monitoring. Defaults to {@code true}. */
  boolean isEnabled();

  /** Sensor options to configure the lifecycle monitoring. */
  LifecycleSensors getSensors();
}
