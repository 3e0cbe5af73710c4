package com.dynatrace.android.instrumentation.filter;

/**
 * Filter class implementation to instrument all but excluded package
 * <p>
 * Class name has to start with the excluded package name to be excluded.
 */
public class PackageExclusionFilter implements ClassLevelFilter {
    private final String filterPattern;

    public PackageExclusionFilter(String packageName) {
        // The trailing dot keeps "com.foo" from matching "com.foobar.X", while subpackages such as
        // "com.foo.bar.X" still match.
        this.filterPattern = packageName + ".";
    }

    @Override
    public boolean filter(String className) {
        return className.startsWith(filterPattern);
    }
}
