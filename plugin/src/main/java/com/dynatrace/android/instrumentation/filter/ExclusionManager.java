package com.dynatrace.android.instrumentation.filter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides at class, method and call-site level whether code is excluded; a mandatory class
 * overrides every exclusion.
 */
public class ExclusionManager {
    private static final Logger logger = LoggerFactory.getLogger("ExclusionManager");
    private final List<ClassLevelFilter> classFilter;
    private final List<MethodLevelFilter> methodFilter;
    private final List<ClassLevelFilter> classFileFilter;
    private final Set<String> alwaysIncludeClasses = new HashSet<>();

    /**
     * The class filter list is stored as passed and later grown by addClassFilter, so it must be
     * mutable.
     */
    public ExclusionManager(List<ClassLevelFilter> classFilter, List<MethodLevelFilter> methodFilter) {
        this.classFilter = classFilter;
        this.methodFilter = methodFilter;
        this.classFileFilter = new ArrayList<>();
    }

    public void addMandatoryClasses(List<String> classes) {
        alwaysIncludeClasses.addAll(classes);
    }

    public void addClassFilter(List<ClassLevelFilter> filters) {
        classFilter.addAll(filters);
    }

    public void addClassFileFilter(List<ClassLevelFilter> filters) {
        classFileFilter.addAll(filters);
    }

    /**
     * Filtering level 1. Is the whole class to be excluded?
     * <p>
     * Checks exclusion criteria based on the class file filters and class filters.
     * <p>
     * Returns true if the class is excluded -> the class should not be instrumented
     */
    public boolean filterClass(String className) {
        // Class file filters are consulted only here, never in filterInvokeInstruction. The first
        // matching filter ends the search.
        boolean isExcluded = Stream.concat(classFileFilter.stream(), classFilter.stream()).anyMatch(filter -> filter.filter(className));
        if (isExcluded && !alwaysIncludeClasses.contains(className)) {
            logExclusion(className);
            return true;
        }
        return false;
    }

    /**
     * Filtering level 2. Is one of the methods to be excluded?
     * <p>
     * Checks exclusion criteria based on the class name, method name and method descriptor.
     * <p>
     * Returns true if the method is excluded -> the method of the class should not be instrumented
     */
    public boolean filterMethod(String className, String methodName, String desc) {
        for (MethodLevelFilter filter : methodFilter) {
            if (filter.filter(className, methodName, desc)) {
                // A mandatory class is never method-excluded. Returning at the first match skips
                // the remaining filters.
                if (alwaysIncludeClasses.contains(className)) return false;
                logExclusion(className + "#" + methodName + desc);
                return true;
            }
        }
        return false;
    }

    /**
     * Filtering level 3. Is the invoked class or method to be excluded?
     * <p>
     * If a method from a class is called we must check if the class or the method it belongs to is excluded.
     */
    public boolean filterInvokeInstruction(String className, String methodName, String methodDesc) {
        // Call sites check class filters first and fall back to method filters only if no class
        // filter matched.
        boolean classWasSelected = false;
        for (ClassLevelFilter filter : classFilter) {
            if (filter.filter(className)) {
                classWasSelected = true;
                break;
            }
        }
        if (!classWasSelected) {
            for (MethodLevelFilter filter : methodFilter) {
                if (filter.filter(className, methodName, methodDesc)) {
                    classWasSelected = true;
                    break;
                }
            }
        }
        // Mandatory classes override a match here too. Call-site exclusions are not logged.
        return classWasSelected && !alwaysIncludeClasses.contains(className);
    }

    private void logExclusion(String className) {
        logger.debug("excluded {} from instrumentation", className);
    }
}
