package com.dynatrace.android.instrumentation.sensor.instruction;

import com.dynatrace.android.instrumentation.ClassInfo;

/**
 * The name and descriptor are those of the invoked method. The shown implementations ignore
 * classInfo.
 */
@FunctionalInterface
public interface InstructionFilter {
    /**
     * Matches instruction based on supplied parameters.
     *
     * @param classInfo The class info where the instruction we want to filter is in.
     * @param methodName The method name of the instruction.
     * @param methodDescriptor The method's descriptor of the instruction.
     * @see InstructionFilter
     * @return Returns true of the supplied filter parameters apply to the given sensor implementation.
     */
    boolean matchInstruction(ClassInfo classInfo, String methodName, String methodDescriptor);
}
