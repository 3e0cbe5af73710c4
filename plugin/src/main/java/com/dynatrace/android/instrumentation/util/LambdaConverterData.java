/*
 * Holds what Utils.extractLambdaIntoExtraMethod builds: the new private static synthetic method
 * and the invoke instruction inside it that calls the lambda's target. Callers can add the method
 * and still reach that call.
 */
package com.dynatrace.android.instrumentation.util;

import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class LambdaConverterData {

    private final MethodNode methodNode;
    private final MethodInsnNode methodInsnNode;

    public LambdaConverterData(MethodNode methodNode, MethodInsnNode methodInsnNode) {
        this.methodNode = methodNode;
        this.methodInsnNode = methodInsnNode;
    }

    public MethodInsnNode getMethodInsnNode() {
        return methodInsnNode;
    }

    public MethodNode getMethodNode() {
        return methodNode;
    }

}
