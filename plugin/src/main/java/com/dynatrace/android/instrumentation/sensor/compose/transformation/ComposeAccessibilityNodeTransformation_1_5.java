/*
 * Variant of the accessibility node transformation that calls the '$ui_release' form of
 * 'getCurrentSemanticsNodes' and expects the outer semantics node typed as Modifier$Node. It also
 * replaces the configuration step: instead of the constructor with defaults, it calls the static
 * 'SemanticsNode' factory with an explicit LayoutNode.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Transformation for Compose 1.5.x
 */
public class ComposeAccessibilityNodeTransformation_1_5 extends ComposeBaseAccessibilityNodeTransformation {

    @Override
    public void transformMethod(MethodNode mn, int access) {

        TransformerUtils.insertAtMethodStart(mn, insnList ->
                transform(insnList, "getCurrentSemanticsNodes$ui_release", "()Ljava/util/Map;",
                        "()Landroidx/compose/ui/Modifier$Node;"));
    }

    @Override
    public void obtainAndStoreConfigurationInSemanticsManager(InsnList insnList, int localSemanticsNode) {
        insnList.add(new FieldInsnNode(Opcodes.GETSTATIC, "com/dynatrace/android/compose/SemanticsManager", "INSTANCE", "Lcom/dynatrace/android/compose/SemanticsManager;"));
        // Reads the fixed slot LOCAL_SEMANTICS_NODE (5), which is the slot the base transform
        // stores the outer node into and passes in.
        insnList.add(new VarInsnNode(Opcodes.ALOAD, LOCAL_SEMANTICS_NODE));
        insnList.add(new InsnNode(Opcodes.ICONST_1));
        insnList.add(new VarInsnNode(Opcodes.ALOAD, LOCAL_SEMANTICS_NODE));
        // Stack before this call is INSTANCE, node, true, node; requireLayoutNode turns the top
        // node into its LayoutNode, so the factory gets (node, true, layoutNode).
        insnList.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "androidx/compose/ui/node/DelegatableNodeKt", "requireLayoutNode", "(Landroidx/compose/ui/node/DelegatableNode;)Landroidx/compose/ui/node/LayoutNode;", false));
        insnList.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "androidx/compose/ui/semantics/SemanticsNodeKt", "SemanticsNode", "(Landroidx/compose/ui/node/SemanticsModifierNode;ZLandroidx/compose/ui/node/LayoutNode;)Landroidx/compose/ui/semantics/SemanticsNode;", false));
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "androidx/compose/ui/semantics/SemanticsNode", "getConfig", "()Landroidx/compose/ui/semantics/SemanticsConfiguration;", false));
        // Consumes INSTANCE and the configuration, so the operand stack ends as it was before this
        // sequence.
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,"com/dynatrace/android/compose/SemanticsManager", "setConfiguration", "(Landroidx/compose/ui/semantics/SemanticsConfiguration;)V", false));
    }

}
