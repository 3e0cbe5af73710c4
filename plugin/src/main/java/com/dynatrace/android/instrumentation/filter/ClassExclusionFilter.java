package com.dynatrace.android.instrumentation.filter;

/**
 * Filter class implementation to instrument all but excluded classes
 * <p>
 * Name of excluded class has to match the exclusion string exactly; its inner classes are excluded as well.
 */
public class ClassExclusionFilter implements ClassLevelFilter {
    private final String filterPattern;
    private final String innerClassPattern;

    public ClassExclusionFilter(String filterPattern) {
        this.filterPattern = filterPattern;
        // Appending "$" also matches inner classes such as Foo$Bar, but not a sibling such as
        // FooBar that only shares the prefix.
        this.innerClassPattern = filterPattern + "$";
    }

    @Override
    public boolean filter(String className) {
        return className.equals(filterPattern) || className.startsWith(innerClassPattern);
    }
}
