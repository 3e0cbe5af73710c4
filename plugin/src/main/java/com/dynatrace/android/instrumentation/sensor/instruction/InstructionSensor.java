/*
 * Combines a filter that decides which invocations to handle with the transformation applied to
 * each of them.
 */
package com.dynatrace.android.instrumentation.sensor.instruction;

public interface InstructionSensor extends InstructionFilter, InstructionTransformation {
}
