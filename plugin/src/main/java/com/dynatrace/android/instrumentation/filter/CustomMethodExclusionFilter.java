/*
 * Excludes methods whose class name, method name and descriptor each contain a match of their own
 * regular expression.
 */
package com.dynatrace.android.instrumentation.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomMethodExclusionFilter implements MethodLevelFilter {
    private final Pattern classPattern;
    private final Pattern methodPattern;
    private final Pattern descPattern;
    
    /**
     * All three patterns compile once here, so an invalid expression throws PatternSyntaxException
     * at construction rather than while filtering.
     */
    public CustomMethodExclusionFilter(String classRegex, String methodRegex, String descRegex) {
        this.classPattern = Pattern.compile(classRegex);
        this.methodPattern = Pattern.compile(methodRegex);
        this.descPattern = Pattern.compile(descRegex);
    }
    

    @Override
    public boolean filter(String className, String methodName, String desc) {
        Matcher classMatcher = classPattern.matcher(className);
        Matcher methodMatcher = methodPattern.matcher(methodName);
        Matcher descMatcher = descPattern.matcher(desc);
        // find() matches substrings, so a method regex "init" also hits "reinit"; all three must
        // match, and evaluation stops at the first miss.
        return classMatcher.find() && methodMatcher.find() && descMatcher.find();
    }
}
