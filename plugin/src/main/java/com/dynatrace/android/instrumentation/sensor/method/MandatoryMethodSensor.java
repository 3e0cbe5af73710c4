package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.ClassInfo;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * A sensor for a method every matching class must have: if the class lacks it, the method is
 * generated instead of skipped.
 */
public interface MandatoryMethodSensor extends MethodSensor {

    /**
     * Generates the method for a class that is missing it and applies this sensor's transformations to it.
     * @return the new MethodNode representing the generated method
     */
    MethodNode transformForMissingMethod(ClassNode classNode, ClassInfo classInfo);
}
