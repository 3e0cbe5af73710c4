/*
 * Pairs a class test with the sensors to apply to matching classes.
 */
package com.dynatrace.android.instrumentation.sensor;

import com.dynatrace.android.instrumentation.ClassInfo;

import java.util.List;

public interface SensorGroup<T> {
    boolean matchClass(ClassInfo classInfo);

    List<T> getSensors();
}
