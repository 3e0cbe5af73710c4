package com.dynatrace.android.instrumentation.filter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class which checks if checked classes / inner class can be instrumented.
 * The check is based on a list of mandatory classes and the class filters.
 */
public class InstrumentableClassManager {
    private static final Logger logger = LoggerFactory.getLogger("InstrumentableClassManager");

    private final List<String> mandatoryStructure;
    private final List<ClassLevelFilter> classFilter;

    public InstrumentableClassManager(List<ClassLevelFilter> classFilter, List<String> mandatoryStructure) {
        this.mandatoryStructure = mandatoryStructure;
        this.classFilter = classFilter;
    }

    /**
     * A mandatory class is instrumentable even when a filter would exclude it. With an empty
     * filter list every class is instrumentable.
     */
    public boolean isInstrumentable(String fullClassName) {
        boolean instrumentable = isMandatoryToBeInstrumented(fullClassName)
                || classFilter.stream().noneMatch(classLevelFilter -> classLevelFilter.filter(fullClassName));

        if (!instrumentable) {
            logExclusion(fullClassName);
        }
        return instrumentable;
    }

    private boolean isMandatoryToBeInstrumented(String className) {
        // Exact, linear lookup in the list, so an inner class needs its own entry.
        return mandatoryStructure.contains(className);
    }

    private void logExclusion(String className) {
        logger.debug("excluded {} from instrumentation", className);
    }
}
