/*
 * At method entry, wraps the Function0 held in local slot 1 of the target method in a new
 * PullRefreshComposeCallback, so the rest of the body works with the wrapper instead of the
 * original function.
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

public class ComposePullRefreshTransformation implements MethodTransformation {

    /**
     * NEW followed by DUP leaves two references. The constructor consumes one of them together
     * with the original function from slot 1. ASTORE 1 then writes the remaining reference back
     * over that slot, leaving the stack empty. Slot 1 must hold a Function0 when the method
     * starts.
     */
    @Override
    public void transformMethod(MethodNode methodNode, int methodIndex) {
        TransformerUtils.insertAtMethodStart(methodNode, instructions -> {
            instructions.add(
                    new TypeInsnNode(
                            NEW,
                            "com/dynatrace/android/compose/pullrefresh/PullRefreshComposeCallback"
                    )
            );
            instructions.add(new InsnNode(DUP));
            instructions.add(new VarInsnNode(ALOAD, 1));
            instructions.add(
                    new MethodInsnNode(
                            INVOKESPECIAL,
                            "com/dynatrace/android/compose/pullrefresh/PullRefreshComposeCallback",
                            "<init>",
                            "(Lkotlin/jvm/functions/Function0;)V",
                            false
                    )
            );
            instructions.add(new VarInsnNode(ASTORE, 1));
        });
    }
}
