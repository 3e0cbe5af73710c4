/*
 * Contract for one Compose rewrite: it names the exact class it handles and rewrites that class or
 * its methods.
 */
package com.dynatrace.android.instrumentation.transform.compose;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public interface ComposeTransformation {

    boolean transformClass(ClassNode classNode);
    boolean transformMethod(MethodNode methodNode);

    boolean exactClassForInstrumentation(String name);
}
