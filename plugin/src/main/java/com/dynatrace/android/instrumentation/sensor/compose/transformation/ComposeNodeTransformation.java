/*
 * Prepends code to a pointer-input method whose 'this' is a semantics modifier node. On a release
 * event, and only for an attached node, the code finds the outer semantics node of its layout node
 * and stores that node's configuration in SemanticsManager. It also clears the configuration
 * before each return once the final release has been handled.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ComposeNodeTransformation extends ComposeBaseNodeTransformation {

    @Override
    public void transformMethod(MethodNode mn, int access) {

        TransformerUtils.insertAtMethodStart(mn, instructions -> {
            // Cleared first, so non-release events, detached nodes and a missing outer semantics
            // node all leave the configuration null.
            resetSemanticsConfiguration(instructions);

            loadReleaseActionStateOntoStack(instructions);

            LabelNode endLabel = new LabelNode();
            // Skips to the end when the event in slot 1 is not a release.
            instructions.add(new JumpInsnNode(Opcodes.IFEQ, endLabel));

            /*if (semanticsNode.getNode().getCoordinator$ui_release() != null)*/
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // 'this' in slot 0 is treated as the SemanticsModifierNode whose coordinator is
            // checked.
            loadNodeCoordinatorOntoStack(instructions);
            instructions.add(new JumpInsnNode(Opcodes.IFNULL, endLabel));

            //local5 = SemanticsNodeKt.getOuterSemantics(DelegatableNodeKt.requireLayoutNode(semanticsNode))
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "androidx/compose/ui/node/DelegatableNodeKt", "requireLayoutNode", "(Landroidx/compose/ui/node/DelegatableNode;)Landroidx/compose/ui/node/LayoutNode;", false));
            instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "androidx/compose/ui/semantics/SemanticsNodeKt", "getOuterSemantics", "(Landroidx/compose/ui/node/LayoutNode;)Landroidx/compose/ui/node/SemanticsModifierNode;", false));
            // Slot 5 is FREE_LOCAL_SLOT, just past the locals the base class assumes are taken.
            instructions.add(new VarInsnNode(Opcodes.ASTORE, 5));
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 5));
            instructions.add(new JumpInsnNode(Opcodes.IFNULL, endLabel));

            // Reached only for a non-null outer semantics node in slot 5.
            obtainAndStoreConfigurationInSemanticsManager(instructions, 5);

            instructions.add(endLabel);

        });

        // Adds the exit-side reset after the start code, pairing each stored configuration with
        // its clearing on the final release.
        resetSemanticsConfigurationOnFinalEvent(mn);
    }

}
