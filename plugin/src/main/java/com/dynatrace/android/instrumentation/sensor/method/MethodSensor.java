package com.dynatrace.android.instrumentation.sensor.method;

/**
 * A method sensor interface that provides
 * - filter methods: {@link com.dynatrace.android.instrumentation.sensor.method.MethodFilter}
 * - provide transformation method: {@link com.dynatrace.android.instrumentation.sensor.method.MethodTransformation}
 */
public interface MethodSensor extends MethodFilter, MethodTransformation {
}
