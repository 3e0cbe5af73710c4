/*
 * Excludes a single method given as the class name, a dot and the method name.
 */
package com.dynatrace.android.instrumentation.filter;

public class MethodExclusionFilter implements MethodLevelFilter {
    private final String filter;

    public MethodExclusionFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public boolean filter(String className, String methodName, String desc) {
        // The descriptor takes no part in the comparison, so every overload of the named method
        // matches.
        return (className + "." + methodName).equals(filter);
    }
}
