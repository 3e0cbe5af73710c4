/*
 * Pairs a MethodFilter, which decides which methods a sensor handles, with an ordered array of
 * MethodTransformations that are applied one after another to each matched method.
 */
package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;

import org.objectweb.asm.tree.MethodNode;

public class MethodSensorImpl implements MethodSensor {

    private final MethodFilter filter;
    private final MethodTransformation[] transformations;

    public MethodSensorImpl(MethodInfo methodInfo, MethodTransformation... transformations) {
        // Default filter: exact match on name and descriptor; the class info and the
        // ends-with-return flag are ignored.
        this((ci, m, d, e) -> m.equals(methodInfo.getMethodName()) && d.equals(methodInfo.getMethodDescriptor()), transformations);
    }

    public MethodSensorImpl(MethodFilter filter, MethodTransformation... transformations) {
        this.filter = filter;
        this.transformations = transformations;
    }

    /**
     * Exit comes first so that the start block, inserted later ahead of the exit's try-start
     * label, stays outside the catch-all range. Start-sensor arguments are loaded from the
     * method's leading parameter slots, typed by the start sensor's own descriptor.
     */
    public static MethodTransformation[] generateDefaultMethodTransformer(MethodInstruction startSensorMethod, MethodInstruction exitSensorMethod) {
        return new MethodTransformation[] {
                new ExitMethodTransformation(exitSensorMethod, null),
                new StartMethodTransformation(startSensorMethod, ParameterInstructionProvider.withAllParameters(startSensorMethod.getMethodDescriptor()))
        };
    }

    @Override
    public boolean matchMethod(ClassInfo superClassInfo, String methodName, String methodDescriptor, boolean methodEndsWithReturnInstruction) {
        return filter.matchMethod(superClassInfo, methodName, methodDescriptor, methodEndsWithReturnInstruction);
    }

    @Override
    public void transformMethod(MethodNode destination, int varIndexOffset) {
        for (MethodTransformation each : this.transformations) {
            each.transformMethod(destination, varIndexOffset);
        }
    }
}
