/*
 * Injects bytecode at the start of a Compose node method that, when the value pushed by
 * loadReleaseActionStateOntoStack is nonzero, looks up the node's coordinator. If the
 * coordinator's layout node chain has the node kind built from 8, the code builds a SemanticsNode
 * for that layout node and hands its configuration to SemanticsManager.INSTANCE. The base class
 * supplies the reset, value-loading and final-event steps. This subclass supplies the lookup
 * bytecode, using the Compose UI member names as they stand, and fixes the local slot to 5.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposeNodeTransformation_1_5 extends ComposeBaseNodeTransformation {

    /**
     * The prologue runs in a fixed order: first the reset, then an int is pushed and tested by
     * IFEQ, so a zero value jumps past the lookup and only the reset takes effect. The lookup is
     * given local slot 5 for the coordinator, so slot 5 must not carry a value that the original
     * body reads before it stores to that slot itself. Once the prologue is in place,
     * resetSemanticsConfigurationOnFinalEvent is applied to the same method.
     */
    @Override
    public void transformMethod(MethodNode method, int api) {
        TransformerUtils.insertAtMethodStart(method, instructions -> {
            resetSemanticsConfiguration(instructions);
            loadReleaseActionStateOntoStack(instructions);
            // The label is placed after the lookup, so the zero branch and the fall-through meet
            // here with an empty operand stack.
            LabelNode endNonNullBlock = new LabelNode();
            instructions.add(new JumpInsnNode(IFEQ, endNonNullBlock));
            obtainAndStoreConfigurationInSemanticsManager(instructions, 5);
            instructions.add(endNonNullBlock);
        });
        resetSemanticsConfigurationOnFinalEvent(method);
    }

    /**
     * Leaves the operand stack as it found it on every path. Both early exits jump to endNullNode
     * with nothing pushed, and the success path ends with setConfiguration, which returns void.
     * Slot nodeCooridatorLocalIndex is written with the coordinator before any test, so it is
     * overwritten whichever path is taken.
     */
    @Override
    public void obtainAndStoreConfigurationInSemanticsManager(InsnList instructions, int nodeCooridatorLocalIndex) {
        LabelNode endNullNode = new LabelNode();

        // Slot 0 is used as a DelegatableNode, so the target must be an instance method of a class
        // that implements that interface.
        instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        instructions.add(
                new MethodInsnNode(
                        Opcodes.INVOKEINTERFACE,
                        "androidx/compose/ui/node/DelegatableNode",
                        "getNode",
                        "()Landroidx/compose/ui/Modifier$Node;",
                        true
                )
        );
        instructions.add(
                new MethodInsnNode(
                        Opcodes.INVOKEVIRTUAL,
                        "androidx/compose/ui/Modifier$Node",
                        "getCoordinator$ui_release",
                        "()Landroidx/compose/ui/node/NodeCoordinator;",
                        false
                )
        );
        // Keeping the coordinator in a local lets it be reloaded for the null test and for both
        // getLayoutNode calls without calling getNode and getCoordinator$ui_release again.
        instructions.add(new VarInsnNode(ASTORE, nodeCooridatorLocalIndex));

        instructions.add(new VarInsnNode(ALOAD, nodeCooridatorLocalIndex));
        // A node without a coordinator skips everything, and no SemanticsManager call is made.
        instructions.add(new JumpInsnNode(IFNULL, endNullNode));

        instructions.add(new VarInsnNode(ALOAD, nodeCooridatorLocalIndex));
        instructions.add(
                new MethodInsnNode(
                        INVOKEVIRTUAL,
                        "androidx/compose/ui/node/NodeCoordinator",
                        "getLayoutNode",
                        "()Landroidx/compose/ui/node/LayoutNode;",
                        false
                )
        );
        instructions.add(
                new MethodInsnNode(
                        INVOKEVIRTUAL,
                        "androidx/compose/ui/node/LayoutNode",
                        "getNodes$ui_release",
                        "()Landroidx/compose/ui/node/NodeChain;",
                        false
                )
        );
        // The literal 8 goes through NodeKind.constructor-impl to form the int that
        // has-H91voCI$ui_release tests against the layout node's NodeChain; a false result jumps
        // to endNullNode.
        instructions.add(new IntInsnNode(BIPUSH, 8));
        instructions.add(
                new MethodInsnNode(
                        INVOKESTATIC,
                        "androidx/compose/ui/node/NodeKind",
                        "constructor-impl",
                        "(I)I",
                        false
                )
        );
        instructions.add(
                new MethodInsnNode(
                        INVOKEVIRTUAL,
                        "androidx/compose/ui/node/NodeChain",
                        "has-H91voCI$ui_release",
                        "(I)Z",
                        false
                )
        );
        instructions.add(new JumpInsnNode(IFEQ, endNullNode));

        // SemanticsManager.INSTANCE is pushed first so that it ends up beneath the configuration
        // as the receiver of setConfiguration.
        instructions.add(new FieldInsnNode(GETSTATIC, "com/dynatrace/android/compose/SemanticsManager", "INSTANCE",
                "Lcom/dynatrace/android/compose/SemanticsManager;"));
        instructions.add(new VarInsnNode(Opcodes.ALOAD, nodeCooridatorLocalIndex));
        instructions.add(
                new MethodInsnNode(
                        Opcodes.INVOKEVIRTUAL,
                        "androidx/compose/ui/node/NodeCoordinator",
                        "getLayoutNode",
                        "()Landroidx/compose/ui/node/LayoutNode;",
                        false
                )
        );
        // Supplies true as the boolean second argument of SemanticsNode(LayoutNode, Z).
        instructions.add(new InsnNode(Opcodes.ICONST_1));
        instructions.add(
                new MethodInsnNode(
                        Opcodes.INVOKESTATIC,
                        "androidx/compose/ui/semantics/SemanticsNodeKt",
                        "SemanticsNode",
                        "(Landroidx/compose/ui/node/LayoutNode;Z)Landroidx/compose/ui/semantics/SemanticsNode;",
                        false
                )
        );
        instructions.add(
            new MethodInsnNode(
                INVOKEVIRTUAL,
                "androidx/compose/ui/semantics/SemanticsNode",
                "getConfig",
                "()Landroidx/compose/ui/semantics/SemanticsConfiguration;",
                false
            )
        );
        instructions.add(
                new MethodInsnNode(
                        INVOKEVIRTUAL,
                        "com/dynatrace/android/compose/SemanticsManager",
                        "setConfiguration",
                       "(Landroidx/compose/ui/semantics/SemanticsConfiguration;)V",
                        false
                )
        );


        instructions.add(endNullNode);
    }
}
