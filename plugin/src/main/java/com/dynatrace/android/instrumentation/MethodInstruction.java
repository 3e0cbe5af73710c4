/*
 * Describes one method call to emit in bytecode: opcode, owner class, method name, descriptor and
 * whether the owner is an interface. The constructor is private, so instances come only from the
 * named factories, each fixing the opcode and interface flag for one kind of call. Callers choose
 * the call shape by picking a factory and read the parts back through the getters.
 */
package com.dynatrace.android.instrumentation;

import org.objectweb.asm.Opcodes;

public class MethodInstruction {

    private final int opcode;
    private final String className;
    private final String methodName;
    private final String methodDescriptor;
    /**
     * True only from the two interface factories; it tells the emitted call whether the owner
     * class is an interface.
     */
    private final boolean classIsInterface;

    private MethodInstruction(
            int opcode,
            String className,
            String methodName,
            String methodDescriptor,
            boolean classIsInterface
    ) {
        this.opcode = opcode;
        this.className = className;
        this.methodName = methodName;
        this.methodDescriptor = methodDescriptor;
        this.classIsInterface = classIsInterface;
    }

    /**
     * INVOKESPECIAL calls exactly the named class's method, without virtual dispatch.
     */
    public static MethodInstruction createPrivateMethodInstruction(
            String className,
            String methodName,
            String methodDescriptor
    ) {
        return new MethodInstruction(
            Opcodes.INVOKESPECIAL,
            className,
            methodName,
            methodDescriptor,
            false
        );
    }

    /**
     * Produces the same opcode and flag as the private factory; with the super class as className,
     * the call runs the super implementation and bypasses overrides in the current class.
     */
    public static MethodInstruction createSuperMethodInstruction(
            String className,
            String methodName,
            String methodDescriptor
    ) {
        return new MethodInstruction(
            Opcodes.INVOKESPECIAL,
            className,
            methodName,
            methodDescriptor,
            false
        );
    }

    /**
     * INVOKEVIRTUAL dispatches on the receiver's runtime class; for methods of a class, not an
     * interface.
     */
    public static MethodInstruction createPublicMethodInstruction(
            String className,
            String methodName,
            String methodDescriptor
    ) {
        return new MethodInstruction(
            Opcodes.INVOKEVIRTUAL,
            className,
            methodName,
            methodDescriptor,
            false
        );
    }

    /**
     * INVOKESTATIC on a class: no receiver is pushed before the arguments.
     */
    public static MethodInstruction createStaticMethodInstruction(
            String className,
            String methodName,
            String methodDescriptor
    ) {
        return new MethodInstruction(
            Opcodes.INVOKESTATIC,
            className,
            methodName,
            methodDescriptor,
            false
        );
    }

    /**
     * INVOKEINTERFACE with the interface flag set, for calls through an interface-typed receiver.
     */
    public static MethodInstruction createInterfaceMethodInstruction(
            String className,
            String methodName,
            String methodDescriptor
    ) {
        return new MethodInstruction(
                Opcodes.INVOKEINTERFACE,
                className,
                methodName,
                methodDescriptor,
                true
        );
    }

    /**
     * Static methods declared in an interface still use INVOKESTATIC; the interface flag is the
     * only difference from createStaticMethodInstruction.
     */
    public static MethodInstruction createStaticInterfaceMethodInstruction(
        String className,
        String methodName,
        String methodDescriptor
) {
    return new MethodInstruction(
            Opcodes.INVOKESTATIC,
            className,
            methodName,
            methodDescriptor,
            true
    );
}

    /**
     * Constructors are called through INVOKESPECIAL under the fixed name <init>; the descriptor
     * returns void, e.g. (Ljava/lang/String;)V.
     */
    public static MethodInstruction createConstructorInstruction(
            String className,
            String methodDescriptor
    ) {
        return new MethodInstruction(
                Opcodes.INVOKESPECIAL,
                className,
                "<init>",
                methodDescriptor,
                false
        );
    }

    public String getClassName() {
        return className;
    }

    public String getMethodDescriptor() {
        return methodDescriptor;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getOpcode() {
        return opcode;
    }

    public boolean isClassInterface() {
        return classIsInterface;
    }
}
