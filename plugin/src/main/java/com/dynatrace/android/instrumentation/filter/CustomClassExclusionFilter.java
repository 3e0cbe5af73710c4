/*
 * Excludes classes whose name contains a match of a regular expression.
 */
package com.dynatrace.android.instrumentation.filter;

import java.util.regex.Pattern;

public class CustomClassExclusionFilter implements ClassLevelFilter {
    private final Pattern classPattern;

    public CustomClassExclusionFilter(String classRegex) {
        this.classPattern = Pattern.compile(classRegex);
    }

    @Override
    public boolean filter(String className) {
        // find() accepts a partial match anywhere in the name; anchor the regex with ^ and $ to
        // require the whole name.
        return classPattern.matcher(className).find();
    }
}
