/*
 * Rewrites a method that constructs the ToggleableKt$toggleable$4$1 lambda so that the new lambda
 * is passed straight into a WrappingToggleableComposeCallback constructor, together with slot 6
 * and the int in slot 1. The wrapper is left where the lambda would have been. The NEW instruction
 * and the constructor call are handled separately in one pass over the instructions.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;

import java.util.Iterator;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposeToggleTransformation implements MethodTransformation {

    private static final String CHECKBOX_CALLBACK = "com/dynatrace/android/compose/WrappingToggleableComposeCallback";
    private static final String INSTRUMENTED_CLASS_INSTRUCTION = "androidx/compose/foundation/selection/ToggleableKt"
            + "$toggleable$4$1";

    /**
     * Before each matching NEW, inserts NEW callback and DUP. After the lambda's own constructor
     * returns, the stack holds callback, callback and the lambda. The inserted code then pushes
     * the Function1 from slot 6 and the value in slot 1. The callback constructor consumes
     * everything except the bottom callback reference, which then stands in for the lambda in the
     * code that follows.
     */
    @Override
    public void transformMethod(MethodNode methodNode, int methodIndex) {
        InsnList instructions = methodNode.instructions;
        Iterator<AbstractInsnNode> iterator = instructions.iterator();

        while (iterator.hasNext()) {
            AbstractInsnNode instruction = iterator.next();

            if (instruction instanceof TypeInsnNode && instruction.getOpcode() == NEW &&
                    ((TypeInsnNode)instruction).desc.equals(INSTRUMENTED_CLASS_INSTRUCTION)) {
                InsnList newInstructions = new InsnList();
                newInstructions.add(new TypeInsnNode(NEW, CHECKBOX_CALLBACK));
                newInstructions.add(new InsnNode(DUP));
                instructions.insertBefore(instruction, newInstructions);
            }

            if (instruction instanceof MethodInsnNode && instruction.getOpcode() == INVOKESPECIAL) {
                MethodInsnNode methodCall = (MethodInsnNode)instruction;
                // The inserted constructor call is owned by the callback class, so it can never
                // match this check itself.
                if (methodCall.name.equals("<init>") && methodCall.owner.equals(INSTRUMENTED_CLASS_INSTRUCTION)) {
                    InsnList insn = new InsnList();
                    insn.add(new VarInsnNode(ALOAD, 6));
                    insn.add(new VarInsnNode(ILOAD, 1));
                    // The four-argument MethodInsnNode constructor derives the interface flag from
                    // the opcode, so this produces a non-interface call.
                    insn.add(
                            new MethodInsnNode(
                                    INVOKESPECIAL,
                                    CHECKBOX_CALLBACK,
                                    "<init>",
                                    "(Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function1;Z)V"
                            )
                    );
                    instructions.insert(instruction, insn);
                }
            }
        }
    }
}
