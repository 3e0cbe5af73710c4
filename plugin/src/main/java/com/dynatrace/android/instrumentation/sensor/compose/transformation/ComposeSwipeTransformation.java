/*
 * Adds a call at the exit of a SwipeableState method that passes the state object and a semantics
 * flag to SwipeableComposeCallback.INSTANCE.enterAction.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposeSwipeTransformation implements MethodTransformation {

    /**
     * Set once per instance and emitted as a constant, so each method patched by this instance
     * passes the same boolean.
     */
    private final boolean useSemantics;

    public ComposeSwipeTransformation(boolean useSemantics) {
        this.useSemantics = useSemantics;
    }

    /**
     * Slot 0 is passed where enterAction expects a SwipeableState, so the target must be an
     * instance method of that class. The receiver, state and boolean are all consumed by the void
     * call, leaving the stack as it was before the inserted code.
     */
    @Override
    public void transformMethod(MethodNode methodNode, int methodIndex) {
        TransformerUtils.insertAtMethodExit(methodNode, instructions -> {
            instructions.add(
                    new FieldInsnNode(
                            GETSTATIC,
                            "com/dynatrace/android/compose/SwipeableComposeCallback",
                            "INSTANCE",
                            "Lcom/dynatrace/android/compose/SwipeableComposeCallback;"
                    )
            );
            instructions.add(new VarInsnNode(ALOAD, 0)); // this

            if (useSemantics) {
                instructions.add(new InsnNode(ICONST_1));
            } else {
                instructions.add(new InsnNode(ICONST_0));
            }

            instructions.add(
                    new MethodInsnNode(
                            INVOKEVIRTUAL,
                            "com/dynatrace/android/compose/SwipeableComposeCallback",
                            "enterAction",
                            "(Landroidx/compose/material/SwipeableState;Z)V",
                            false
                    )
            );
        });
    }
}
