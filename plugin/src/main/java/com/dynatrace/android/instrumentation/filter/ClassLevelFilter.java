/*
 * Tests a class name; returning true marks that class for exclusion.
 */
package com.dynatrace.android.instrumentation.filter;

@FunctionalInterface
public interface ClassLevelFilter {
    boolean filter(String className);
}
