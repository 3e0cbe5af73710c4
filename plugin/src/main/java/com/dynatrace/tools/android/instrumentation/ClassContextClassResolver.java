/*
 * Looks up classes through the build's ClassContext and wraps the result as ClassInfo. A class
 * that loadClassData cannot find still yields an object instead of null: its supertype and
 * interface lists are empty and isComplete returns false.
 */
package com.dynatrace.tools.android.instrumentation;

import com.android.build.api.instrumentation.ClassContext;
import com.android.build.api.instrumentation.ClassData;
import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;

import java.util.ArrayList;

public class ClassContextClassResolver implements ClassResolver {
  private final ClassContext classContext;

  public ClassContextClassResolver(ClassContext classContext) {
    this.classContext = classContext;
  }

  @Override
  public ClassInfo resolveClass(String className) {
    ClassData classData;
    if ((classData = classContext.loadClassData(className)) != null) {
      return new ClassContextClassInfo(classData);
    }
    return new ClassContextClassInfo(className, new ArrayList<>(), new ArrayList<>(), false);
  }
}
