package com.dynatrace.tools.android.api;

import com.dynatrace.android.instrumentation.filter.ClassExclusionFilter;
import com.dynatrace.android.instrumentation.filter.ClassLevelFilter;
import com.dynatrace.android.instrumentation.filter.CustomClassExclusionFilter;
import com.dynatrace.android.instrumentation.filter.CustomMethodExclusionFilter;
import com.dynatrace.android.instrumentation.filter.MethodExclusionFilter;
import com.dynatrace.android.instrumentation.filter.MethodLevelFilter;
import com.dynatrace.android.instrumentation.filter.PackageExclusionFilter;

import java.util.ArrayList;
import java.util.List;

/** Options to customize ASM bytecode instrumentation. */
public interface ExcludeOptions {

  /**
   * List of fully qualified package names to exclude from instrumentation. No wildcards are
   * accepted in this option.
   */
  List<String> getPackages();

  /**
   * List of fully qualified class names to exclude from instrumentation. No wildcards are accepted
   * in this option.
   */
  List<String> getClasses();

  /**
   * The list may contain fully qualified method names to exclude methods. It is not possible to
   * exclude overloaded methods. The method has to be specified without the arguments. No wildcards
   * are accepted in this option.
   */
  List<String> getMethods();

  /** List of filters to exclude methods from instrumentation. */
  List<? extends ExcludeFilterOptions> getFilters();

  /** Converts package and class options and filters into class level filter options. */
  default List<ClassLevelFilter> getClassLevelFilter() {
    // The result lists package filters first, then class filters, then class-level custom filters.
    List<ClassLevelFilter> filters = new ArrayList<>();
    List<String> packages = getPackages();
    // A null list is skipped, so an unset option adds no filters instead of failing.
    if (packages != null) {
      for (String packageName : packages) {
        filters.add(new PackageExclusionFilter(packageName));
      }
    }
    List<String> classes = getClasses();
    if (classes != null) {
      for (String className : classes) {
        filters.add(new ClassExclusionFilter(className));
      }
    }
    List<? extends ExcludeFilterOptions> optionsList = getFilters();
    if (optionsList != null) {
      for (ExcludeFilterOptions options : optionsList) {
        // Each custom filter lands in exactly one of the two lists. It goes here when
        // isClassLevelFilter is true, otherwise into getMethodLevelFilter.
        if (options.isClassLevelFilter()) {
          filters.add(new CustomClassExclusionFilter(options.getClassName()));
        }
      }
    }
    return filters;
  }

  /** Converts methods and filter options into method level filter options. */
  default List<MethodLevelFilter> getMethodLevelFilter() {
    List<MethodLevelFilter> filters = new ArrayList<>();
    List<String> methods = getMethods();
    if (methods != null) {
      for (String methodName : methods) {
        filters.add(new MethodExclusionFilter(methodName));
      }
    }
    List<? extends ExcludeFilterOptions> optionsList = getFilters();
    if (optionsList != null) {
      for (ExcludeFilterOptions options : optionsList) {
        // This takes every custom filter that is not class-level. A method name of ".*" with a
        // specific description still counts as method-level.
        if (!options.isClassLevelFilter()) {
          filters.add(
              new CustomMethodExclusionFilter(
                  options.getClassName(), options.getMethodName(), options.getMethodDescription()));
        }
      }
    }
    return filters;
  }
}
