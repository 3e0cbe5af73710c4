/*
 * Builds composable recipes that push local variables onto the operand stack ahead of a sensor
 * call. Each recipe receives the variable index offset when it runs, so the same recipe fits both
 * static and instance methods.
 */
package com.dynatrace.android.instrumentation.sensor.method;

import java.util.Objects;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.VarInsnNode;

@FunctionalInterface
public interface ParameterInstructionProvider {

    void addParameterInstructions(InsnList instructions, int varIndexOffset);

    static ParameterInstructionProvider withThisAndAllParameters(String sensorDescriptor) {
        return withThis().andThen(withAllParameters(sensorDescriptor));
    }

    static ParameterInstructionProvider withThis() {
        // Always loads slot 0 whatever the offset, so it is meaningful only in instance methods.
        return (list, varIndexOffset) -> list.add(new VarInsnNode(Opcodes.ALOAD, 0));
    }

    static ParameterInstructionProvider withAllParameters(String sensorDescriptor) {
        return withAllParameters(Type.getArgumentTypes(sensorDescriptor));
    }

    static ParameterInstructionProvider withAllParameters(Type[] arguments) {
        // Slots advance by each type's size, so long and double take two. Example with descriptor
        // (JLjava/lang/String;I)V and offset 1: LLOAD 1, ALOAD 3, ILOAD 4.
        return (list, varIndexOffset) -> {
            for (Type each : arguments) {
                list.add(new VarInsnNode(each.getOpcode(Opcodes.ILOAD), varIndexOffset));
                varIndexOffset += each.getSize();
            }
        };
    }

    static ParameterInstructionProvider withCustomParameter(int opcode, int index) {
        return (list, varIndexOffset) -> list.add(new VarInsnNode(opcode, varIndexOffset + index));
    }

    default ParameterInstructionProvider andThen(ParameterInstructionProvider other) {
        Objects.requireNonNull(other);
        return (a, b) -> {
            this.addParameterInstructions(a, b);
            other.addParameterInstructions(a, b);
        };
    }
}
