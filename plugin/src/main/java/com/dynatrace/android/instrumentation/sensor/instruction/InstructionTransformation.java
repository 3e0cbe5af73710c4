package com.dynatrace.android.instrumentation.sensor.instruction;

import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Implementations edit method.instructions in place. After a replacement, the instruction passed
 * in is no longer in the list.
 */
@FunctionalInterface
public interface InstructionTransformation {

    /**
     * Transforms the method currently being transformed, as determined by the filter.
     * Every implementation is responsible for acting upon the instruction which triggered the transformation,
     * which is accessible via the instruction parameter.
     *
     * @param method The method that is currently being transformed.
     * @param instruction The instruction which triggered this transformation.
     * @see InstructionFilter#matchInstruction(ClassInfo, String, String)
     */
    void transform(MethodNode method, MethodInsnNode instruction);
}
