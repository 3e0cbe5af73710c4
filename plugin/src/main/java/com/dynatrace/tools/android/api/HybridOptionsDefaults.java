package com.dynatrace.tools.android.api;

/** Default values for {@link HybridOptions}. */
public final class HybridOptionsDefaults {

  /** Default value for {@link HybridOptions#isEnabled()}. */
  public static final boolean ENABLED = false;

  /** Default value for {@link HybridOptions#isFileDomainCookies()}. */
  public static final boolean FILE_DOMAIN_COOKIE = true;

  /**
   * Constants only; there is no default here for the domain lists.
   */
  private HybridOptionsDefaults() {}
}
