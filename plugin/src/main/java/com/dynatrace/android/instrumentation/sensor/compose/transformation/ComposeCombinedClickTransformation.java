/*
 * Applies the click wrapping to three lambda slots at method start: slot 7 as long click, 8 as
 * double click and 9 as click, all sharing the Role in slot 5. Each null check jumps to its own
 * label, so a null long-click lambda does not stop the others from being wrapped.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.MethodNode;

/**
 * Implements the same functionality as ComposeClickTransformation but its applied for CombinedClickable modifier
 */
public class ComposeCombinedClickTransformation extends ComposeClickTransformation implements MethodTransformation {

    private static final String LONG_CLICK = "long click";
    private static final String DOUBLE_CLICK = "double click";

    @Override
    public void transformMethod(MethodNode mn, int access) {
        TransformerUtils.insertAtMethodStart(mn, (insnList) -> {
            setInstructionsForClickListener(insnList, 7, LONG_CLICK);
            setInstructionsForClickListener(insnList, 8, DOUBLE_CLICK);
            setInstructionsForClickListener(insnList, 9, CLICK);
        });
    }
}
