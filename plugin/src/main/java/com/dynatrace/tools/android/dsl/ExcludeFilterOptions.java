/*
 * Describes one exclusion filter as three strings for class name, method name and method
 * description, each starting as ".*" until the DSL setters replace it. Equality, hashing and
 * toString use all three values and tolerate nulls. The copy constructor accepts any
 * implementation of the filter interface and reads it only through its getters.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

public class ExcludeFilterOptions
    implements Serializable, com.dynatrace.tools.android.api.ExcludeFilterOptions {

  private String className;
  private String methodName;
  private String methodDescription;

  public ExcludeFilterOptions() {
    this(".*", ".*", ".*");
  }

  /**
   * Reading through the interface getters lets ExcludeOptions copy its filters with a method
   * reference; the result shares the three strings, which are immutable.
   */
  ExcludeFilterOptions(com.dynatrace.tools.android.api.ExcludeFilterOptions options) {
    this(options.getClassName(), options.getMethodName(), options.getMethodDescription());
  }

  ExcludeFilterOptions(String className, String methodName, String methodDescription) {
    this.className = className;
    this.methodName = methodName;
    this.methodDescription = methodDescription;
  }

  @Override
  public int hashCode() {
    return Objects.hash(className, methodName, methodDescription);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // instanceof also rejects null, so equals(null) returns false.
    if (!(obj instanceof ExcludeFilterOptions)) {
      return false;
    }

    ExcludeFilterOptions options = (ExcludeFilterOptions) obj;
    return Objects.equals(className, options.className)
        && Objects.equals(methodName, options.methodName)
        && Objects.equals(methodDescription, options.methodDescription);
  }

  @Override
  public String toString() {
    return "ExcludeFilterOptions{" +
        "className='" + className + '\'' +
        ", methodName='" + methodName + '\'' +
        ", methodDescription='" + methodDescription + '\'' +
        '}';
  }

  public void className(String className) {
    this.className = className;
  }

  @Override
  public String getClassName() {
    return className;
  }

  @Override
  public String getMethodDescription() {
    return methodDescription;
  }

  @Override
  public String getMethodName() {
    return methodName;
  }

  public void methodDescription(String methodDescription) {
    this.methodDescription = methodDescription;
  }

  public void methodName(String methodName) {
    this.methodName = methodName;
  }
}
