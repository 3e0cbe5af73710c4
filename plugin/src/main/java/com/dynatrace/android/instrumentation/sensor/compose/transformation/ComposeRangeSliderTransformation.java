/*
 * Applies the slider wrapping to a range slider method. It reuses the parent's removal of null
 * stores into slot 6 and the parent's prologue, but calls the range slider remember functions and
 * reads the composer from slot 8.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposeRangeSliderTransformation extends ComposeSliderTransformation {

    public ComposeRangeSliderTransformation(boolean useSemantics) {
        super(useSemantics);
    }

    /**
     * Local slot holding the Composer of the range slider method. It differs from the parent's
     * slot 9, while the onValueFinished slot 6 comes from the parent's setInstructions.
     */
    private static final int COMPOSER_INDEX = 8;

    /**
     * Null stores are neutralised before the prologue is inserted, so the scan sees only the
     * method's own instructions. The two descriptors must match the argument order that
     * setInstructions pushes.
     */
    @Override
    public void transformMethod(MethodNode methodNode, int methodIndex) {
        removeNullableInstructionForFinishedCallback(methodNode);
        TransformerUtils.insertAtMethodStart(methodNode, instructions -> setInstructions(instructions, COMPOSER_INDEX,
                new MethodInsnNode(
                        INVOKESTATIC,
                        "com/dynatrace/android/compose/slider/SliderRememberKt",
                        "rememberRangeSliderValueFinishedCallback",
                        "(Lkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;Lkotlin/jvm/functions/Function0;ZLandroidx/compose/runtime/Composer;II)Lcom/dynatrace/android/compose/slider/RangeSliderValueFinishedCallback;",
                        false
                ),
                new MethodInsnNode(
                        INVOKESTATIC,
                        "com/dynatrace/android/compose/slider/SliderRememberKt",
                        "rememberRangeSliderOnValueChangeCallback",
                        "(Lkotlin/jvm/functions/Function1;Lcom/dynatrace/android/compose/slider/RangeSliderValueFinishedCallback;Landroidx/compose/runtime/Composer;I)Lcom/dynatrace/android/compose/slider/RangeSliderValueChangedCallback;",
                        false
                )));
    }
}
