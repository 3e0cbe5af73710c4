package com.dynatrace.tools.android.api;

/** Default values for {@link WebRequestOptions}. */
public final class WebRequestOptionsDefaults {

  /** Default value for {@link WebRequestOptions#isEnabled()}. */
  public static final boolean ENABLED = true;

  /**
   * Constants only; the private constructor prevents instantiation.
   */
  private WebRequestOptionsDefaults() {}
}
