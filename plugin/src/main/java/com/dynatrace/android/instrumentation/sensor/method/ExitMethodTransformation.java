/*
 * Adds an exit-sensor call at every exit of a method: before each return instruction, and inside a
 * catch-all Throwable handler that runs the same code and then rethrows. The lambda runs once per
 * insertion point, so each exit gets its own newly built argument loads and sensor call.
 */
package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.tree.MethodNode;

public class ExitMethodTransformation implements MethodTransformation {

    private final MethodInstruction exitSensorMethod;
    private final ParameterInstructionProvider exitParamInstrProvider;

    public ExitMethodTransformation(MethodInstruction exitSensorMethod, ParameterInstructionProvider exitParamInstrProvider) {
        this.exitSensorMethod = exitSensorMethod;
        this.exitParamInstrProvider = exitParamInstrProvider;
    }

    @Override
    public void transformMethod(MethodNode destination, int varIndexOffset) {
        TransformerUtils.insertAtMethodExit(destination, list -> {
            // Without a provider the sensor is called with no pushed arguments.
            if (exitParamInstrProvider != null) {
                exitParamInstrProvider.addParameterInstructions(list, varIndexOffset);
            }
            list.add(Utils.generateMethodInstructionNode(exitSensorMethod));
        });
    }
}
