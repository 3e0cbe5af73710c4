/*
 * At method entry, replaces the Function1 in local slot 6 with a ToggleableComposeCallback_1_7
 * built from it and the Role in slot 5, so the method body uses the wrapper.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposeToggleTransformation_1_7 implements MethodTransformation {

    /**
     * Pushes NEW and DUP, then slot 6, slot 5, and null for the DefaultConstructorMarker
     * parameter. The constructor consumes all of these except one reference, which ASTORE 6 writes
     * back over the original function, leaving the stack empty. At entry, slot 6 must hold a
     * Function1 and slot 5 a Role.
     */
    @Override
    public void transformMethod(MethodNode methodNode, int methodIndex) {
        TransformerUtils.insertAtMethodStart(methodNode, instructions -> {
            instructions.add(
                    new TypeInsnNode(
                            NEW,
                            "com/dynatrace/android/compose/ToggleableComposeCallback_1_7"
                    )
            );
            instructions.add(new InsnNode(DUP));
            instructions.add(new VarInsnNode(ALOAD, 6));
            instructions.add(new VarInsnNode(ALOAD, 5));
            instructions.add(new InsnNode(ACONST_NULL));
            instructions.add(
                    new MethodInsnNode(
                            INVOKESPECIAL,
                            "com/dynatrace/android/compose/ToggleableComposeCallback_1_7",
                            "<init>",
                            "(Lkotlin/jvm/functions/Function1;Landroidx/compose/ui/semantics/Role;Lkotlin/jvm/internal/DefaultConstructorMarker;)V",
                            false
                    )
            );

            instructions.add(new VarInsnNode(ASTORE, 6));
        });
    }
}
