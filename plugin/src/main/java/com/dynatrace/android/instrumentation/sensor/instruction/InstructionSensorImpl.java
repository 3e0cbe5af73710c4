package com.dynatrace.android.instrumentation.sensor.instruction;

import com.dynatrace.android.instrumentation.ClassInfo;

import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Parametrizable implementation for {@link InstructionSensor}.
 * Use this to quickly create sensors via lambdas.
 *
 */
public class InstructionSensorImpl implements InstructionSensor {

    /**
     * Stored as given, without null checks. A null delegate fails only when first used.
     */
    private final InstructionFilter filter;
    private final InstructionTransformation transformation;

    /**
     * Creates a new generic instruction sensor.
     *
     * @param filter Filter defining which instruction/method invocation should be transformed.
     * @param transformation The transformation.
     */
    public InstructionSensorImpl(InstructionFilter filter, InstructionTransformation transformation) {
        this.filter = filter;
        this.transformation = transformation;
    }

    @Override
    public boolean matchInstruction(ClassInfo classInfo, String methodName, String methodDescriptor) {
        return filter.matchInstruction(classInfo, methodName, methodDescriptor);
    }

    @Override
    public void transform(MethodNode method, MethodInsnNode instruction) {
        // Adds no behaviour of its own. Subclasses define everything through the constructor
        // lambdas.
        transformation.transform(method, instruction);
    }
}
