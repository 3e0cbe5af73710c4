package com.dynatrace.android.instrumentation;

import java.util.List;

/**
 * Information about a class that the instrumentation needs, like its name,
 * super classes and implemented interfaces.
 */
public interface ClassInfo {

    /**
     * The fully qualified name of this class, using dots in package and class name.
     *
     */
    String getName();

    /**
     * Checks if the given class is assignable to this class
     *
     * @param other - the class to check against this class
     * @return {@code true} if {@code other} is a subclass of this class or
     *         this class is implemented by {@code other}
     */
    boolean isAssignableFrom(ClassInfo other);

    /**
     * The list of classes this class extends, including java.lang.Object,
     * using dots in package and class name.
     *
     */
    List<String> getSuperClasses();

    /**
     * The list of interfaces this class implements, using dots in package and class name.
     *
     */
    List<String> getInterfaces();

    /**
     * Tells if full information about this class is available or not
     */
    boolean isComplete();

}
