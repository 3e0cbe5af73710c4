/*
 * Holds a list of sensors together with a predicate deciding which classes they apply to; the
 * ClassInfo constructors build that predicate from the given ClassInfo's isAssignableFrom, called
 * with the class being tested.
 */
package com.dynatrace.android.instrumentation.sensor;

import com.dynatrace.android.instrumentation.ClassInfo;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class SensorGroupImpl<T> implements SensorGroup<T> {
    private final List<T> sensors;
    private final Predicate<ClassInfo> classMatcher;

    public SensorGroupImpl(ClassInfo classInfo, List<T> sensors) {
        this(classInfo::isAssignableFrom, sensors);
    }

    public SensorGroupImpl(ClassInfo classInfo, T... sensors) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so adding to or removing
        // from getSensors() later throws.
        this(classInfo, Arrays.asList(sensors));
    }

    public SensorGroupImpl(Predicate<ClassInfo> classMatcher, List<T> sensors) {
        this.classMatcher = classMatcher;
        this.sensors = sensors;
    }

    public SensorGroupImpl(Predicate<ClassInfo> classMatcher, T... sensors) {
        this(classMatcher, Arrays.asList(sensors));
    }

    @Override
    public boolean matchClass(ClassInfo classInfo) {
        return classMatcher.test(classInfo);
    }

    @Override
    public List<T> getSensors() {
        // Returns the stored list itself, not a copy.
        return sensors;
    }


}
