/*
 * Tests a method by class, name and descriptor; true means exclude.
 */
package com.dynatrace.android.instrumentation.filter;

@FunctionalInterface
public interface MethodLevelFilter {
    boolean filter(String className, String methodName, String desc);
}
