package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.ClassInfo;

/**
 * Has a single method so filters can be lambdas, as MethodSensorImpl uses for name and descriptor
 * matching.
 */
@FunctionalInterface
public interface MethodFilter {

    /**
     * Checks if the given method should be handled by the current {@link MethodSensor}.
     *
     * @return {@code true} if the method matches, {@code false} otherwise.
     */
    boolean matchMethod(ClassInfo superClassInfo, String methodName, String methodDescriptor, boolean methodEndsWithReturnInstruction);
}
