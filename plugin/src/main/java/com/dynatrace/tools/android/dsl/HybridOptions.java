/*
 * Holds the hybrid settings of the DSL: an enabled switch, off by default, two domain lists that
 * start empty, and a file-domain cookies switch, on by default. Domain setters append, singly or
 * by varargs, and keep duplicates; the lists are final but stay mutable. The copy constructor
 * duplicates both lists, so a copy changes independently of its source.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HybridOptions
    implements Serializable, com.dynatrace.tools.android.api.HybridOptions {

  private boolean enabled;

  private final List<String> domains;
  private final List<String> httpsDomains;
  private boolean fileDomainCookies;

  public HybridOptions() {
    // Positional defaults: enabled false, both lists empty, fileDomainCookies true.
    this(false, new ArrayList<>(), new ArrayList<>(), true);
  }

  HybridOptions(HybridOptions options) {
    this(
        options.enabled,
        new ArrayList<>(options.domains),
        new ArrayList<>(options.httpsDomains),
        options.fileDomainCookies);
  }

  HybridOptions(
      boolean enabled,
      List<String> domains,
      List<String> httpsDomains,
      boolean fileDomainCookies) {
    this.enabled = enabled;
    this.domains = domains;
    this.httpsDomains = httpsDomains;
    this.fileDomainCookies = fileDomainCookies;
  }

  public void domains(String domain) {
    domains.add(domain);
  }

  /**
   * Arrays.asList wraps the varargs array and addAll copies its elements, so later changes to the
   * caller's array do not reach the list; a null array throws NullPointerException.
   */
  public void domains(String... domainList) {
    domains.addAll(Arrays.asList(domainList));
  }

  public void httpsDomains(String domain) {
    httpsDomains.add(domain);
  }

  public void httpsDomains(String... domainList) {
    httpsDomains.addAll(Arrays.asList(domainList));
  }

  @Override
  public int hashCode() {
    return Objects.hash(enabled, domains, httpsDomains, fileDomainCookies);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof HybridOptions)) {
      return false;
    }

    HybridOptions options = (HybridOptions) obj;
    // Lists compare element by element, in order.
    return enabled == options.enabled
        && Objects.equals(domains, options.domains)
        && Objects.equals(httpsDomains, options.httpsDomains)
        && fileDomainCookies == options.fileDomainCookies;
  }

  @Override
  public String toString() {
    return "HybridOptions{"
        + "enabled="
        + enabled
        + ", domains="
        + domains
        + ", httpsDomains="
        + httpsDomains
        + ", fileDomainCookies="
        + fileDomainCookies
        + '}';
  }

  public void enabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void fileDomainCookies(boolean fileDomainCookies) {
    this.fileDomainCookies = fileDomainCookies;
  }

  @Override
  public List<String> getDomains() {
    // Returns the live list, so callers can add domains directly.
    return domains;
  }

  @Override
  public List<String> getHttpsDomains() {
    return httpsDomains;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean isFileDomainCookies() {
    return fileDomainCookies;
  }
}
