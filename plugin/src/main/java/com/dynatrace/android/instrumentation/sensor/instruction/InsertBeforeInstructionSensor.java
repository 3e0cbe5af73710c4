package com.dynatrace.android.instrumentation.sensor.instruction;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;

import java.util.function.Function;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Inserts code before a matched invocation. The receiver and arguments are spilled into fresh
 * locals, so the inserted code can read them, and then reloaded for the original call.
 */
public class InsertBeforeInstructionSensor implements InstructionSensor {

    /**
     * Local variable indexes are limited to the unsigned 16-bit max_locals of a class file.
     */
    private static final int MAX_LOCALS = 65536;

    private final MethodInstruction origMethod;
    private final Type             type;
    private final Function<Integer, InsnList> instructionFactory;


    public InsertBeforeInstructionSensor(MethodInstruction origMethod, MethodInstruction callbackMethodToBeInvoked) {
        this(origMethod, new CallbackWithAllStackValuesFactory(callbackMethodToBeInvoked));
    }

    public InsertBeforeInstructionSensor(MethodInstruction origMethod, Function<Integer, InsnList> instructionFactory) {
        this.origMethod = origMethod;
        // The descriptor is parsed once. Its argument types decide how many stack values are
        // spilled.
        this.type = Type.getType(origMethod.getMethodDescriptor());
        this.instructionFactory = instructionFactory;
    }

// <editor-fold desc="transformation logic">
    @Override
    public boolean matchInstruction(ClassInfo classInfo, String methodName, String methodDescriptor) {
        return methodName.equals(origMethod.getMethodName()) && methodDescriptor.equals(type.getDescriptor());
    }

    @Override
    public void transform(MethodNode methodNode, MethodInsnNode insnNode) {
        // The objectref (if any) and all arguments on the stack are stored into new locals
        // starting at the original maxLocals and loaded back onto the stack. The generated
        // instructions are placed after the stores, so they can read the stored values,
        // and before the values are reloaded for the original invocation.
        AbstractInsnNode insertionPoint = insnNode;
        InsnList insnList = new InsnList();
        AbstractInsnNode firstPreservedValueNode = null;
        final int originalMaxLocals = methodNode.maxLocals;

        // preserve all stack values
        // objectref is at the bottom of the stack, so we check this first
        if(origMethod.getOpcode() != Opcodes.INVOKESTATIC) {
            preserveStackValue(methodNode, insnList, Type.getObjectType(origMethod.getClassName()));
            // This is the first load. Later stores are prepended and later loads appended, so it
            // stays the boundary between the stores and the loads.
            firstPreservedValueNode = insnList.getLast();
        }
        // now all args
        for(Type argType : type.getArgumentTypes()) {
            preserveStackValue(methodNode, insnList, argType);
            if(firstPreservedValueNode == null) {
                firstPreservedValueNode = insnList.getLast();
            }
        }
        // A static call with no arguments spills nothing, so the generated code goes right before
        // the call.
        if(firstPreservedValueNode != null) {
            // only if we preserved values on the stack, add the new instruction list before
            methodNode.instructions.insertBefore(insnNode, insnList);
            insertionPoint = firstPreservedValueNode;

        }
        // The factory receives the first spill slot. For a virtual foo(int, long) with maxLocals
        // 5, the receiver is in slot 5, the int in 6, and the long in 7-8.
        methodNode.instructions.insertBefore(insertionPoint, instructionFactory.apply(originalMaxLocals));

    }

    private static void preserveStackValue(MethodNode methodNode, InsnList insnList, Type type) {
        // Fails instead of emitting locals past the class-file limit. maxLocals has already grown
        // by earlier spills.
        if (methodNode.maxLocals + type.getSize() >= MAX_LOCALS) {
            throw new UnableToInstrumentException("exceeded max value for locals from method " + methodNode.name + " " + methodNode.desc);
        }
        // Stores are prepended, so they pop the stack top first: the last argument is stored first
        // and the receiver last. Loads are appended in push order.
        insnList.insert(new VarInsnNode(type.getOpcode(Opcodes.ISTORE), methodNode.maxLocals));
        insnList.add(new VarInsnNode(type.getOpcode(Opcodes.ILOAD), methodNode.maxLocals));
        // long and double take two slots.
        methodNode.maxLocals += type.getSize();
    }

// </editor-fold>

    static class CallbackWithAllStackValuesFactory implements Function<Integer, InsnList> {

        private final MethodInstruction callbackMethod;

        CallbackWithAllStackValuesFactory(MethodInstruction callbackMethod) {
            this.callbackMethod = callbackMethod;
        }

        /**
         * Walks the slots by the callback's own parameter types. Its descriptor must list the
         * receiver type (if any), then the original argument types, or wrong slots are read.
         */
        @Override
        public InsnList apply(Integer originalMaxLocals) {
            Type type = Type.getType(callbackMethod.getMethodDescriptor());
            InsnList targetInsn = new InsnList();
            int index = originalMaxLocals;
            for (Type argType : type.getArgumentTypes()) {
                targetInsn.add(new VarInsnNode(argType.getOpcode(Opcodes.ILOAD), index));
                index += argType.getSize();
            }
            targetInsn.add(new MethodInsnNode(Opcodes.INVOKESTATIC, callbackMethod.getClassName(), callbackMethod.getMethodName(), callbackMethod.getMethodDescriptor(), false));
            return targetInsn;
        }
    }
}
