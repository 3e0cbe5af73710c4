/*
 * Defines how a factory builds a SubTransformer from a ClassResolver. It may also name mandatory
 * classes and class-level exclusion filters, and by default both lists are fresh and empty.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.filter.ClassLevelFilter;
import com.dynatrace.android.instrumentation.shared.SubTransformer;

import java.util.ArrayList;
import java.util.List;

public interface TransformerFactory {
    SubTransformer generateTransformer(ClassResolver classResolver) throws Exception;

    default List<String> mandatoryClasses() {
        return new ArrayList<>();
    }

    default List<ClassLevelFilter> excludeClassFiles() {
        return new ArrayList<>();
    }
}
