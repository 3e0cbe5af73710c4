/*
 * Rewrites a Compose slider method so that, at entry, its onValueChange (slot 1) and
 * onValueFinished (slot 6) callbacks are replaced by wrappers returned from SliderRememberKt. Null
 * stores into slot 6 later in the body no longer discard the wrapper. transformMethod first turns
 * those null stores into POPs, then inserts a prologue built by setInstructions. The range slider
 * subclass reuses both steps with its own remember calls and composer slot. The semantics flag
 * given to the constructor reaches the finished-callback remember call as a boolean.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import java.util.Iterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposeSliderTransformation implements MethodTransformation {

    /**
     * Fixed at construction; setInstructions pushes it as ICONST_1 or ICONST_0.
     */
    private final boolean isSemantics;

    public ComposeSliderTransformation(boolean useSemantics) {
        this.isSemantics = useSemantics;
    }

    /**
     * Fixed local slots that the target method's layout must match. Slot 6 holds onValueFinished
     * for this class and for its range subclass; slot 9 holds the Composer here.
     */
    private static final int ON_VALUE_FINISHED_CALLBACK_INDEX = 6;
    private static final int COMPOSER_INDEX = 9;

    @Override
    public void transformMethod(MethodNode methodNode, int methodIndex) {
        removeNullableInstructionForFinishedCallback(methodNode);
        TransformerUtils.insertAtMethodStart(methodNode, instructions -> setInstructions(instructions, COMPOSER_INDEX,
                new MethodInsnNode(
                        INVOKESTATIC,
                        "com/dynatrace/android/compose/slider/SliderRememberKt",
                        "rememberSliderValueFinishedCallback",
                        "(Lkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;Lkotlin/jvm/functions/Function0;ZLandroidx/compose/runtime/Composer;II)Lcom/dynatrace/android/compose/slider/SliderValueFinishedCallback;",
                        false
                ),
                new MethodInsnNode(
                        INVOKESTATIC,
                        "com/dynatrace/android/compose/slider/SliderRememberKt",
                        "rememberSliderOnValueChangeCallback",
                        "(Lkotlin/jvm/functions/Function1;Lcom/dynatrace/android/compose/slider/SliderValueFinishedCallback;Landroidx/compose/runtime/Composer;I)Lcom/dynatrace/android/compose/slider/SliderValueChangedCallback;",
                        false
                )
        ));
    }

    /**
     * Looks for ACONST_NULL immediately followed by ASTORE into slot 6 and replaces only the store
     * with POP. The null is still pushed but is then dropped, so the stack stays balanced while
     * slot 6 keeps the wrapper written by the prologue. A null followed by any other instruction,
     * or by a store into a different slot, is left alone.
     */
    public void removeNullableInstructionForFinishedCallback(MethodNode methodNode) {
        InsnList instructions = methodNode.instructions;
        Iterator<AbstractInsnNode> iterator = instructions.iterator();

        while (iterator.hasNext()) {
            AbstractInsnNode current = iterator.next();
            if (!(current instanceof InsnNode) || current.getOpcode() != Opcodes.ACONST_NULL) {
                continue;
            }

            AbstractInsnNode next = current.getNext();
            if (!(next instanceof VarInsnNode) || next.getOpcode() != Opcodes.ASTORE ||
                    ((VarInsnNode)next).var != ON_VALUE_FINISHED_CALLBACK_INDEX) {
                continue;
            }

            instructions.set(next, new InsnNode(Opcodes.POP));
        }
    }

    /**
     * Emits two remember calls in a fixed order. The finished-callback wrapper is built from slots
     * 1, 2 and 6, the semantics flag, the composer and two zeros, and stored back into slot 6.
     * Only then is the change wrapper built from slot 1 and the new slot 6 value, and stored into
     * slot 1. Reversing the order would hand the change wrapper the unwrapped onValueFinished. The
     * stack is empty at the end, and the list passed in is the one returned.
     */
    public InsnList setInstructions(InsnList instructions, int surroundingKtComposerIndex,
                             MethodInsnNode rememberSliderValueFinishedCallbackInstructionNode,
                             MethodInsnNode rememberSliderOnValueChangeCallbackInstructionNode) {
        instructions.add(new VarInsnNode(ALOAD, 1)); // onValueChange
        instructions.add(new VarInsnNode(ALOAD, 2)); // modifier
        instructions.add(new VarInsnNode(ALOAD, ON_VALUE_FINISHED_CALLBACK_INDEX)); // onValueFinished
        if (isSemantics) {
            instructions.add(new InsnNode(ICONST_1));
        } else {
            instructions.add(new InsnNode(ICONST_0));
        }
        instructions.add(new VarInsnNode(ALOAD, surroundingKtComposerIndex)); // composer
        instructions.add(new InsnNode(ICONST_0)); // $changed
        instructions.add(new InsnNode(ICONST_0)); // $default
        // Consumes the seven values pushed above and leaves one wrapper, which the following
        // ASTORE moves into slot 6.
        instructions.add(rememberSliderValueFinishedCallbackInstructionNode);
        instructions.add(new VarInsnNode(ASTORE, ON_VALUE_FINISHED_CALLBACK_INDEX));
        instructions.add(new VarInsnNode(ALOAD, 1)); // onValueChange
        instructions.add(new VarInsnNode(ALOAD, ON_VALUE_FINISHED_CALLBACK_INDEX)); // onValueFinished
        instructions.add(new VarInsnNode(ALOAD, surroundingKtComposerIndex)); // composer
        instructions.add(new InsnNode(ICONST_0)); // $dirty
        instructions.add(rememberSliderOnValueChangeCallbackInstructionNode);
        instructions.add(new VarInsnNode(ASTORE, 1));
        return instructions;
    }
}
