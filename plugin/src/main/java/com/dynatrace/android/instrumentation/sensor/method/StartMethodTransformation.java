/*
 * Inserts a start-sensor call at the very beginning of a method body, optionally preceded by
 * argument loads that a ParameterInstructionProvider produces for the given variable index offset.
 * The block goes before whatever currently comes first, so its position relative to other
 * transformations depends on the order in which they run.
 */
package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.tree.MethodNode;

public class StartMethodTransformation implements MethodTransformation {

    private final MethodInstruction methodInstruction;
    private final ParameterInstructionProvider startParamInstrProvider;

    public StartMethodTransformation(MethodInstruction methodInstruction, ParameterInstructionProvider startParamInstrProvider) {
        this.methodInstruction = methodInstruction;
        this.startParamInstrProvider = startParamInstrProvider;
    }

    @Override
    public void transformMethod(MethodNode destination, int varIndexOffset) {
        TransformerUtils.insertAtMethodStart(destination, list -> {
            // A null provider means the sensor is invoked with an empty argument list.
            if (startParamInstrProvider != null) {
                startParamInstrProvider.addParameterInstructions(list, varIndexOffset);
            }
            list.add(Utils.generateMethodInstructionNode(methodInstruction));
        });
    }
}
