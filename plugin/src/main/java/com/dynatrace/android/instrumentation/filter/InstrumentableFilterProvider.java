/*
 * Static factory for the filter lists and mandatory class names used by instrumentation: a fixed
 * default exclusion list, plus lists gathered from each TransformerFactory in the order given.
 */
package com.dynatrace.android.instrumentation.filter;

import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class InstrumentableFilterProvider {

    private InstrumentableFilterProvider() {
    }

    public static List<ClassLevelFilter> defaultFilters() {
        List<ClassLevelFilter> filters = new ArrayList<>();
        // PackageExclusionFilter appends a dot, so this excludes com.dynatrace.android.X but not
        // com.dynatrace.androidx.Y.
        filters.add(new PackageExclusionFilter("com.dynatrace.android"));
        filters.add(new PackageExclusionFilter("com.dynatrace.agent"));
        filters.add(new PackageExclusionFilter("com.google.firebase.perf"));
        filters.add(new PackageExclusionFilter("com.google.android.gms.internal.firebase-perf"));
        // These suffix checks catch package-info and module-info entries in any package.
        filters.add(className -> className.endsWith("package-info"));
        filters.add(className -> className.endsWith("module-info"));
        // Locale.ROOT keeps lower-casing independent of the default locale, so "META-INF" still
        // matches under a Turkish locale, where 'I' would otherwise not lower-case to 'i'.
        filters.add(className -> className.toLowerCase(Locale.ROOT).startsWith("meta-inf"));
        return filters;
    }

    public static List<ClassLevelFilter> transformerFilters(List<TransformerFactory> transformerFactories) {
        List<ClassLevelFilter> filters = new ArrayList<>();
        for (TransformerFactory factory : transformerFactories) {
            // Lists from all factories are concatenated as they come, with duplicates kept.
            filters.addAll(factory.excludeClassFiles());
        }
        return filters;
    }

    public static List<String> mandatoryClasses(List<TransformerFactory> transformerFactories) {
        List<String> classes = new ArrayList<>();
        for (TransformerFactory factory : transformerFactories) {
            classes.addAll(factory.mandatoryClasses());
        }
        return classes;
    }
}
