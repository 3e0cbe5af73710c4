package com.dynatrace.android.instrumentation.sensor.method;

import org.objectweb.asm.tree.MethodNode;

/**
 * Implementations change destination.instructions in place, so applying one twice inserts its code
 * twice.
 */
@FunctionalInterface
public interface MethodTransformation {

    /**
     * Transforms the given method to add the sensor.
     * @param destination the method node that should be transformed
     * @param varIndexOffset an offset that is added to the index of the variables to correctly reference the parameters.
     *                       For instance methods the offset is 1, for static methods 0.
     */
    void transformMethod(MethodNode destination, int varIndexOffset);
}
