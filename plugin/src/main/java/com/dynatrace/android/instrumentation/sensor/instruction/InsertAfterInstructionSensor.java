/*
 * Builds instruction sensors that insert generated instructions directly after each matched method
 * invocation. The two constructors differ only in the filter: one matches by method name alone,
 * the other by name and descriptor. convert adapts the instruction factory into the shared
 * transformation.
 */
package com.dynatrace.android.instrumentation.sensor.instruction;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.InsnList;

public class InsertAfterInstructionSensor extends InstructionSensorImpl {

    public InsertAfterInstructionSensor(String methodName, TransformerUtils.InstructionFactory instructionFactory) {
        // Matching by name alone means every overload with that name is instrumented.
        super(
            (classInfoHolder, methodNameHolder, methodDescriptor) -> methodNameHolder.equals(methodName),
            convert(instructionFactory)
        );
    }

    public InsertAfterInstructionSensor(MethodInstruction instruction, TransformerUtils.InstructionFactory instructionFactory) {
        super(
            (classInfoHolder, methodNameHolder, methodDescriptor) -> methodNameHolder.equals(instruction.getMethodName())
                && methodDescriptor.equals(instruction.getMethodDescriptor()),
            convert(instructionFactory)
        );
    }

    private static InstructionTransformation convert(TransformerUtils.InstructionFactory instructionFactory) {
        // A fresh InsnList is built for every matched instruction, because ASM moves the nodes out
        // of the list on insert. The nodes land right after insn in their original order.
        return (method, insn) -> {
            InsnList insnList = new InsnList();
            instructionFactory.create(insnList);
            method.instructions.insert(insn, insnList);
        };
    }
}
