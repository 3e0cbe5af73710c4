/*
 * Turns a class name into a ClassInfo by loading the class through the given loader: a
 * ClassLoaderClassInfo on success, an IncompleteClassInfo with only the name when loading fails.
 */
package com.dynatrace.android.instrumentation;

/**
 * Uses java runtime to resolve classes
 */
public class ClassLoaderClassResolver implements ClassResolver {

    private final ClassLoader classLoader;

    public ClassLoaderClassResolver(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public ClassInfo resolveClass(String className) {
        try {
            // Loaded without initialisation, so no static code of the inspected class runs.
            Class<?> clazz = Class.forName(className, false, classLoader);
            return new ClassLoaderClassInfo(clazz, classLoader);
        } catch (UnsupportedClassVersionError e) {
            throw e;
        } catch (Throwable t) {
            return new IncompleteClassInfo(className); // class cannot be loaded
        }
    }

    @Deprecated
    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
