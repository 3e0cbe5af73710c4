/*
 * Collects the exclusion rules of the DSL: three string lists for packages, classes and methods,
 * plus a list of filter objects, all empty on creation. Single and varargs setters append instead
 * of replacing, so repeated calls accumulate and duplicates are kept. Filters are built through
 * the Gradle instantiator given to the public constructor. The package-private copy constructor
 * duplicates all lists and every filter.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.gradle.api.Action;
import org.gradle.internal.reflect.Instantiator;

public class ExcludeOptions
    implements Serializable, com.dynatrace.tools.android.api.ExcludeOptions {

  /**
   * Marked transient, so Java serialization writes only the four lists.
   */
  private transient Instantiator instantiator = null;

  private List<String> packages;
  private List<String> classes;
  private List<String> methods;

  private List<ExcludeFilterOptions> filters;

  public ExcludeOptions(Instantiator instantiator) {
    // The list-taking constructor runs first with fresh empty lists, then the instantiator is
    // stored.
    this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    this.instantiator = instantiator;
  }

  ExcludeOptions(ExcludeOptions options) {
    this(
        new ArrayList<>(options.packages),
        new ArrayList<>(options.classes),
        new ArrayList<>(options.methods),
        options.filters.stream().map(ExcludeFilterOptions::new).collect(Collectors.toList()));
  }

  ExcludeOptions(
      List<String> packages,
      List<String> classes,
      List<String> methods,
      List<ExcludeFilterOptions> filters) {
    this.packages = packages;
    this.classes = classes;
    this.methods = methods;
    this.filters = filters;
  }

  public void packages(String packageName) {
    this.packages.add(packageName);
  }

  public void packages(String... packageNames) {
    this.packages.addAll(Arrays.asList(packageNames));
  }

  public void classes(String className) {
    this.classes.add(className);
  }

  public void classes(String... classNames) {
    this.classes.addAll(Arrays.asList(classNames));
  }

  public void methods(String methodName) {
    this.methods.add(methodName);
  }

  public void methods(String... methodNames) {
    this.methods.addAll(Arrays.asList(methodNames));
  }

  public void filter(Action<? super ExcludeFilterOptions> action) {
    // The filter is added only after the action completes; if the action throws, nothing is
    // appended.
    ExcludeFilterOptions filter = instantiator.newInstance(ExcludeFilterOptions.class);
    action.execute(filter);
    this.filters.add(filter);
  }

  @Override
  public int hashCode() {
    return Objects.hash(packages, classes, methods, filters);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ExcludeOptions)) {
      return false;
    }

    ExcludeOptions options = (ExcludeOptions) obj;
    // List equality is order-sensitive, so the same rules added in another order make two objects
    // unequal.
    return Objects.equals(packages, options.packages)
        && Objects.equals(classes, options.classes)
        && Objects.equals(methods, options.methods)
        && Objects.equals(filters, options.filters);
  }

  @Override
  public String toString() {
    return "ExcludeOptions{" +
        "packages=" + packages +
        ", classes=" + classes +
        ", methods=" + methods +
        ", filters=" + filters + "}";
  }

  @Override
  public List<String> getClasses() {
    // The getters return the live lists, so callers that add to them change this object.
    return classes;
  }

  @Override
  public List<ExcludeFilterOptions> getFilters() {
    return filters;
  }

  @Override
  public List<String> getMethods() {
    return methods;
  }

  @Override
  public List<String> getPackages() {
    return packages;
  }
}
