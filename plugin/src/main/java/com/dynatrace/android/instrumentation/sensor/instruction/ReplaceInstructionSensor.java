/*
 * Replaces each invocation matching a name and descriptor with a static call to a replacement
 * method.
 */
package com.dynatrace.android.instrumentation.sensor.instruction;

import com.dynatrace.android.instrumentation.MethodInstruction;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.MethodInsnNode;

public class ReplaceInstructionSensor extends InstructionSensorImpl {

    public ReplaceInstructionSensor(MethodInstruction origMethod, MethodInstruction replacement) {
        super(
            ((classInfo, methodName, methodDescriptor) -> methodName.equals(origMethod.getMethodName()) && methodDescriptor.equals(origMethod.getMethodDescriptor())),
            (methodNode, insnNode) -> {
                // The new call is always INVOKESTATIC. For an instance invocation, the replacement
                // descriptor must therefore take the receiver as an extra first parameter to
                // consume the same stack values.
                methodNode.instructions.set(
                    insnNode,
                    new MethodInsnNode(Opcodes.INVOKESTATIC, replacement.getClassName(), replacement.getMethodName(), replacement.getMethodDescriptor(), false)
                );
            }
        );
    }
}
