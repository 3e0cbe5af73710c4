package com.dynatrace.tools.android.api;

/** Custom options to match a method in the source code for instrumentation exclusion. */
public interface ExcludeFilterOptions {

  /** The full qualified class name to which the filter applies. */
  String getClassName();

  /** The name of the method to which the filter applies. */
  String getMethodName();

  /** The method signature in the ASM method description format. */
  String getMethodDescription();

  /**
   * Returns whether this filter is class-level, i.e. method name and description are wildcards.
   *
   * @return Whether this filter is class-level or not
   */
  default boolean isClassLevelFilter() {
    // Class-level means both method name and description are exactly ".*". A null method name or
    // description yields false, because equals is called on the constant.
    return ExcludeFilterOptionsDefaults.WILDCARD.equals(getMethodName())
        && ExcludeFilterOptionsDefaults.WILDCARD.equals(getMethodDescription());
  }
}
