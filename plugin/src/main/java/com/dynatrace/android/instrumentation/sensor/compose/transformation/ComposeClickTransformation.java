/*
 * Prepends code to the instrumented method that replaces a click lambda argument with a
 * ClickableComposeCallback. The callback wraps the lambda together with the Role from slot 5 and a
 * description string. The helper takes the slot and description as parameters, so subclasses can
 * wrap several lambdas.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Wraps the click lambda of the instrumented method into a ClickableComposeCallback
 */
public class ComposeClickTransformation implements MethodTransformation {

    /**
     * Description passed for the plain click lambda; the combined-click subclass reuses it for its
     * primary click slot.
     */
    public static final String CLICK = "click";

    @Override
    public void transformMethod(MethodNode mn, int access) {
        // Slot 6 holds the click lambda here; slot 5 must hold the Role.
        TransformerUtils.insertAtMethodStart(mn, insnList -> setInstructionsForClickListener(insnList, 6, CLICK));
    }

    /**
     * if(local[variableSlotIndex] != null){
     *     local[variableSlotIndex] = new ClickableComposeCallback(local[variableSlotIndex], local5, description, null);
     * }
     */
    public InsnList setInstructionsForClickListener(InsnList insnList, int variableSlotIndex, String description) {

        insnList.add(new VarInsnNode(Opcodes.ALOAD, variableSlotIndex));
        LabelNode endLabel = new LabelNode();
        // A null lambda is left as is, so no wrapper is created around a missing listener.
        insnList.add(new JumpInsnNode(Opcodes.IFNULL, endLabel));

        insnList.add(new TypeInsnNode(Opcodes.NEW, "com/dynatrace/android/compose/ClickableComposeCallback"));
        insnList.add(new InsnNode(Opcodes.DUP));
        insnList.add(new VarInsnNode(Opcodes.ALOAD, variableSlotIndex));
        insnList.add(new VarInsnNode(Opcodes.ALOAD, 5));
        insnList.add(new LdcInsnNode(description));

        // Fills the trailing DefaultConstructorMarker parameter, which takes null.
        insnList.add(new InsnNode(Opcodes.ACONST_NULL));
        insnList.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "com/dynatrace/android/compose/ClickableComposeCallback", "<init>",
                "(Lkotlin/jvm/functions/Function0;Landroidx/compose/ui/semantics/Role;Ljava/lang/String;Lkotlin/jvm/internal/DefaultConstructorMarker;)V",false));

        // Overwriting the argument slot before the original body runs means every later read of
        // that parameter sees the wrapper. For example, slot 6 holding lambda L afterwards holds
        // ClickableComposeCallback(L, role, "click", null).
        insnList.add(new VarInsnNode(Opcodes.ASTORE, variableSlotIndex));

        insnList.add(endLabel);
        return insnList;
    }
}
