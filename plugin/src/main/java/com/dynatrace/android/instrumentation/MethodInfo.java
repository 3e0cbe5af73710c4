/*
 * Holds a method's name, descriptor, generic signature, declared exceptions and access flags, with
 * the flags stripped of the bits that describe how a method is implemented.
 */
package com.dynatrace.android.instrumentation;

import java.util.List;

import org.objectweb.asm.Opcodes;

public class MethodInfo {
    private final String methodName;
    private final String methodDescriptor;
    private final String signature;
    private final List<String> exceptions;
    private final int accessFlags;

    public MethodInfo(final String methodName, final String methodDescriptor, final int accessFlags,
                      final String signature, final List<String> exceptions) {
        this.methodName = methodName;
        this.methodDescriptor = methodDescriptor;
        this.signature = signature;
        this.exceptions = exceptions;
        // Clears the synchronized, native and abstract bits and keeps every other flag. Example:
        // public abstract (0x0401) becomes public (0x0001).
        this.accessFlags = (accessFlags & (~Opcodes.ACC_SYNCHRONIZED) & (~Opcodes.ACC_NATIVE) & (~Opcodes.ACC_ABSTRACT));
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public List<String> getExceptions() {
        return exceptions;
    }

    public String getMethodDescriptor() {
        return methodDescriptor;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSignature() {
        return signature;
    }
}
