/*
 * Sends a class to the first Compose transformation that claims its exact name, then applies that
 * transformation to the class node or to a single method node. No state is kept between calls. The
 * lookup is repeated for every class and method call, and a class that no transformation claims is
 * left unchanged with a false result.
 */
package com.dynatrace.android.instrumentation.transform.compose;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.shared.SubTransformer;

import java.util.List;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class ComposeSubTransformer implements SubTransformer {

    private final List<ComposeTransformation> transformers;
    private final String name;

    public ComposeSubTransformer(String name, List<ComposeTransformation> transformers) {
        this.name = name;
        this.transformers = transformers;
    }

    @Override
    public boolean transformClass(ClassInfo classInfo, ClassNode classNode, ExclusionManager exclusionManager) {
        ComposeTransformation transformation = getTransformer(classInfo);
        if (transformation != null) {
            return transformation.transformClass(classNode);
        }
        return false;
    }

    @Override
    public boolean transformMethod(ClassInfo classInfo, ClassNode classNode, MethodNode methodNode, ExclusionManager exclusionManager) {
        ComposeTransformation transformation = getTransformer(classInfo);
        if (transformation != null) {
            return transformation.transformMethod(methodNode);
        }
        return false;
    }

    private ComposeTransformation getTransformer(ClassInfo classInfo) {
        // List order decides ties. findFirst returns the earliest transformation whose
        // exactClassForInstrumentation accepts the class name, or null when none does.
        return transformers.stream().filter(t -> t.exactClassForInstrumentation(classInfo.getName())).findFirst().orElse(null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean shouldBeInstrumented(ClassInfo classInfo) {
        return true;
    }
}
