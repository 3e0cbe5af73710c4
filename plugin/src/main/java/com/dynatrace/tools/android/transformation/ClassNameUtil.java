package com.dynatrace.tools.android.transformation;

public final class ClassNameUtil {

    private static final String CLASS_FILE_EXTENSION = ".class";

    private ClassNameUtil() {
    }

    /**
     * Converts the name of a class file entry (e.g. {@code com/example/Foo.class}) into a class name with dots
     * (e.g. {@code com.example.Foo}), as {@link com.dynatrace.android.instrumentation.Instrumentor} expects it.
     */
    public static String convertFileNameToClassName(String fileName) {
        return fileName.substring(0, fileName.length() - CLASS_FILE_EXTENSION.length()).replace('/', '.');
    }
}
