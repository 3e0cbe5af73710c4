package com.dynatrace.tools.android.api;

/** Small set of configuration parameters used for the runtime startup of Dynatrace. */
public interface StartOptions {

  /** Activates the auto-start feature. */
  boolean isEnabled();

  /** The application identifier from the Dynatrace Mobile App configuration. */
  String getApplicationId();

  /** The endpoint URL for the Dynatrace Mobile App configuration. */
  String getBeaconUrl();
}
