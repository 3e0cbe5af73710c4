/*
 * Adapts class data from the Android build's instrumentation API to the ClassInfo view used by the
 * instrumentation code, or stands for a class that could not be loaded. The isResolved flag,
 * reported by isComplete, tells callers whether the supertype and interface lists are real or
 * empty placeholders.
 */
package com.dynatrace.tools.android.instrumentation;

import com.android.build.api.instrumentation.ClassData;
import com.dynatrace.android.instrumentation.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassContextClassInfo implements ClassInfo {
  private final String className;
  private final List<String> superClasses;
  private final List<String> interfaces;
  private final boolean isResolved;

  public ClassContextClassInfo(ClassData classData) {
    // The source lists are copied into new ArrayLists, so this object keeps lists of its own.
    this(classData.getClassName(), new ArrayList<>(classData.getSuperClasses()), new ArrayList<>(classData.getInterfaces()), true);
  }

  public ClassContextClassInfo(String className, List<String> superClasses, List<String> interfaces, boolean isResolved) {
    this.className = className;
    this.superClasses = superClasses;
    this.interfaces = interfaces;
    this.isResolved = isResolved;
  }

  @Override
  public boolean isAssignableFrom(ClassInfo classInfo) {
    if (classInfo == null) {
      return false;
    }
    // Checks by name only: the other class must be this one, or must list this name among its
    // supertypes or interfaces.
    return className.equals(classInfo.getName()) ||
        classInfo.getSuperClasses().contains(className) ||
        classInfo.getInterfaces().contains(className);
  }

  @Override
  public List<String> getInterfaces() {
    return interfaces;
  }

  @Override
  public String getName() {
    return className;
  }

  @Override
  public List<String> getSuperClasses() {
    return superClasses;
  }

  @Override
  public boolean isComplete() {
    return isResolved;
  }
}
