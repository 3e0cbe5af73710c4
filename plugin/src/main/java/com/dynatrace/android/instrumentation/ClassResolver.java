package com.dynatrace.android.instrumentation;

/**
 * In Bytecode Instrumentation process, the Dynatrace Instrumentation Engine can find out certain
 * information about a class, like super classes and interfaces.
 */
public interface ClassResolver {
    /**
     * Resolves information about a class based on its binary name.
     *
     * @param className - binary name of the class
     * @return the information about a class if it is available
     */
    ClassInfo resolveClass(String className);
}
