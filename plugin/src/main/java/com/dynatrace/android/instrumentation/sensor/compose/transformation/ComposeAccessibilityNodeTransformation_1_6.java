/*
 * Same as the 1.5 variant, including its configuration step, but calls 'getCurrentSemanticsNodes'
 * without the '$ui_release' suffix. The map is still a java.util.Map with boxed Integer lookup.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.MethodNode;

public class ComposeAccessibilityNodeTransformation_1_6 extends ComposeAccessibilityNodeTransformation_1_5 {
    @Override
    public void transformMethod(MethodNode mn, int access) {

        TransformerUtils.insertAtMethodStart(mn, insnList ->
                transform(insnList, "getCurrentSemanticsNodes", "()Ljava/util/Map;",
                        "()Landroidx/compose/ui/Modifier$Node;"));
    }
}
