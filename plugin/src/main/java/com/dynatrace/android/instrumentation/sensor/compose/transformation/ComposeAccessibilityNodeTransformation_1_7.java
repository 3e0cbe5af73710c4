/*
 * Variant where 'getCurrentSemanticsNodes' returns an androidx IntObjectMap rather than a Map. It
 * keeps the 1.5 configuration step and swaps only the map lookup.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class ComposeAccessibilityNodeTransformation_1_7 extends ComposeAccessibilityNodeTransformation_1_5 {
    @Override
    public void transformMethod(MethodNode mn, int access) {

        TransformerUtils.insertAtMethodStart(mn, insnList ->
                transform(insnList, "getCurrentSemanticsNodes", "()Landroidx/collection/IntObjectMap;",
                        "()Landroidx/compose/ui/Modifier$Node;"));
    }

    @Override
    protected void getSemanticsNodeWithAdjustedBounds(InsnList insnList) {
        // IntObjectMap.get takes a primitive int, so the id from slot 1 is passed without boxing,
        // unlike the base Integer.valueOf plus Map.get.
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,"androidx/collection/IntObjectMap", "get", "(I)Ljava/lang/Object;", false));
    }
}
