package com.dynatrace.tools.android.api;

import java.util.List;

/** Configuration for Hybrid apps. */
public interface HybridOptions {

  /** When enabled, hybrid monitoring is activated. */
  boolean isEnabled();

  /** List of domains to be monitored. These domains will also allow HTTP. */
  List<String> getDomains();

  /** List of domains to be monitored. These domains will require HTTPS. */
  List<String> getHttpsDomains();

  /**
   * Enable this option when one or more page contents are loaded via a file scheme
   * (file:/// -> file domain) during the lifecycle of a single webview and other are loaded with
   * http(s) scheme (http(s)://... -> other domain), so that cookies stay accessible.
   */
  boolean isFileDomainCookies();
}
