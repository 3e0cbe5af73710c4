/*
 * Targets the accessibility delegate version whose 'getCurrentSemanticsNodes' returns a
 * java.util.Map and whose outer semantics node is typed as SemanticsModifierNode. It prepends the
 * shared lookup from the base class, so the node's configuration reaches SemanticsManager.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.tree.MethodNode;

/**
 * The transformation sets semanticsNode with semantics Config in SemanticsManager component.
 */
public class ComposeAccessibilityNodeTransformation extends ComposeBaseAccessibilityNodeTransformation {

    @Override
    public void transformMethod(MethodNode mn, int access) {

        TransformerUtils.insertAtMethodStart(mn, insnList ->
                transform(insnList, "getCurrentSemanticsNodes", "()Ljava/util/Map;",
                        "()Landroidx/compose/ui/node/SemanticsModifierNode;")
                );
    }

}
