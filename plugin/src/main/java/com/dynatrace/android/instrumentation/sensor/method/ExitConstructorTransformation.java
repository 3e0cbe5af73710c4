/*
 * Adds an exit-sensor call before each return instruction of a method body, optionally preceded by
 * argument loads from a ParameterInstructionProvider. No catch-all handler is installed, so the
 * sensor runs only when the body completes normally and is skipped when it throws.
 */
package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.tree.MethodNode;

public class ExitConstructorTransformation implements MethodTransformation {

    private final MethodInstruction signature;
    private final ParameterInstructionProvider exitParamInstrProvider;

    public ExitConstructorTransformation(MethodInstruction signature, ParameterInstructionProvider exitParamInstrProvider) {
        this.signature = signature;
        this.exitParamInstrProvider = exitParamInstrProvider;
    }

    @Override
    public void transformMethod(MethodNode destination, int varIndexOffset) {
        TransformerUtils.insertAtMethodExitWithoutExceptionHandling(destination, list -> {
            // A null provider means the sensor is invoked with nothing pushed, so its descriptor
            // must take no arguments.
            if (exitParamInstrProvider != null) {
                exitParamInstrProvider.addParameterInstructions(list, varIndexOffset);
            }
            list.add(Utils.generateMethodInstructionNode(signature));
        });
    }
}
