/*
 * Splices instruction blocks into ASM tree-API method bodies: at the start, before every return,
 * in a catch-all Throwable handler, or next to calls of a named method. Each block comes from an
 * InstructionFactory callback, is framed by NOPs and can save the top-of-stack value in a new
 * local slot and reload it afterwards. Descriptor parsing and instruction lookups supply the
 * insertion points.
 */
package com.dynatrace.android.instrumentation.shared;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;

public class TransformerUtils {

    /**
     * Called once per insertion point, and ASM lets a node sit in only one list, so each call must
     * add new nodes. The added code must leave the operand stack as it found it, because a return
     * value or a caught Throwable still lies below it.
     */
    public interface InstructionFactory {
        void create(InsnList list);
    }

    private static InsnList create(InstructionFactory instructionFactory) {
        return create(instructionFactory, -1, null, null);
    }

    /**
     * With a slot of zero or more, the block becomes: start label, store into the slot, factory
     * code, reload from the slot, end label. A debug local named dynatraceTmpStorage of type
     * returnType is registered over that range. A returnType of V has no store opcode and throws
     * IllegalArgumentException.
     */
    private static InsnList create(InstructionFactory factory, int dynatraceSensorsSlot,
                                   String returnType, List<LocalVariableNode> localVariables) {
        InsnList sensorCall = new InsnList();
        factory.create(sensorCall);

        if (dynatraceSensorsSlot >= 0) {
            // Start Label for new variable
            LabelNode start = new LabelNode();
            // Create Label node for end of variable
            LabelNode end = new LabelNode();

            // Store duplicate value
            sensorCall.insertBefore(sensorCall.getFirst(), new VarInsnNode(getStoreOpcode(returnType), dynatraceSensorsSlot));
            // load duplicate value on top of stack to pass on, at the end of the block
            sensorCall.insert(sensorCall.getLast(), new VarInsnNode(getLoadOpcode(returnType), dynatraceSensorsSlot));
            sensorCall.insertBefore(sensorCall.getFirst(), start);

            sensorCall.insert(sensorCall.getLast(), end);

            localVariables.add(new LocalVariableNode("dynatraceTmpStorage", returnType, null, start, end, dynatraceSensorsSlot));
        }

        return wrap(sensorCall);
    }

    /**
     * Byte, short, int, boolean and char are all held as int in a local slot and share ISTORE;
     * object and array descriptors use ASTORE; anything else, V included, is rejected.
     */
    private static int getStoreOpcode(String type) {
        if (type.equals("B")) {
            return Opcodes.ISTORE;
        } else if (type.equals("S")) {
            return Opcodes.ISTORE;
        } else if (type.equals("I")) {
            return Opcodes.ISTORE;
        } else if (type.equals("J")) {
            return Opcodes.LSTORE;
        } else if (type.equals("F")) {
            return Opcodes.FSTORE;
        } else if (type.equals("D")) {
            return Opcodes.DSTORE;
        } else if (type.equals("Z")) {
            return Opcodes.ISTORE;
        } else if (type.equals("C")) {
            return Opcodes.ISTORE;
        } else if (type.startsWith("L")) {
            return Opcodes.ASTORE;
        } else if (type.startsWith("[")) {
            return Opcodes.ASTORE;
        } else {
            throw new IllegalArgumentException(type);
        }
    }

    private static int getLoadOpcode(String type) {
        if (type.equals("B")) {
            return Opcodes.ILOAD;
        } else if (type.equals("S")) {
            return Opcodes.ILOAD;
        } else if (type.equals("I")) {
            return Opcodes.ILOAD;
        } else if (type.equals("J")) {
            return Opcodes.LLOAD;
        } else if (type.equals("F")) {
            return Opcodes.FLOAD;
        } else if (type.equals("D")) {
            return Opcodes.DLOAD;
        } else if (type.equals("Z")) {
            return Opcodes.ILOAD;
        } else if (type.equals("C")) {
            return Opcodes.ILOAD;
        } else if (type.startsWith("L")) {
            return Opcodes.ALOAD;
        } else if (type.startsWith("[")) {
            return Opcodes.ALOAD;
        } else {
            throw new IllegalArgumentException(type);
        }
    }

    /**
     * Three NOPs are added on each side and the same list is returned.
     */
    private static InsnList wrap(InsnList node) {
        // Surround the inserted code block with NOP instructions
        for (int i = 0; i < 3; i++) {
            node.insertBefore(node.getFirst(), new InsnNode(Opcodes.NOP));
            node.add(new InsnNode(Opcodes.NOP));
        }
        return node;
    }

    /**
     * Everything after the closing parenthesis: (IJ)Ljava/lang/String; gives Ljava/lang/String;.
     */
    public static String getReturnType(String descriptor) {
        return descriptor.substring(descriptor.indexOf(')') + 1);
    }

    /**
     * Example (I[JLjava/lang/String;)V: index 1 yields I; at index 2 the array prefix is collected
     * and J completes [J; the object type is copied up to its semicolon; the closing parenthesis
     * then ends the loop. The result is the three strings I, [J and Ljava/lang/String;.
     */
    public static String[] getArgumentSignatures(String descriptor) {
        List<String> result = new ArrayList<>();
        int index = 1;
        while (index < descriptor.length()) {
            final char t = descriptor.charAt(index);

            if (t == ')') {
                break;
            }

            char ch = t;
            StringBuilder sb = new StringBuilder("");
            while (ch == '[') {
                sb.append("[");
                index++;
                ch = descriptor.charAt(index);
            }

            if (ch == 'L') {
                int endIndex = descriptor.indexOf(';', index);
                sb.append(descriptor, index, endIndex + 1);
                // Points at the semicolon so the shared increment below steps past it.
                index = endIndex;
            } else {
                sb.append(ch);
            }

            index++;
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    public static void insertAtMethodStartAndExit(MethodNode method, InstructionFactory startFactory,
                                                  InstructionFactory exitFactory) {
        insertAtMethodStartAndExit(method, startFactory, exitFactory, false);
    }

    /**
     * Exit goes in first: insertAtMethodExit puts its try-start label at the head of the body, and
     * the start block inserted afterwards lands before that label, outside the handler range. An
     * exception in the start code therefore does not run the exit code.
     */
    public static void insertAtMethodStartAndExit(MethodNode method, InstructionFactory startFactory,
                                                  InstructionFactory exitFactory, boolean storeReturnValueInTmpVariable) {
        insertAtMethodExit(method, exitFactory, storeReturnValueInTmpVariable);
        insertAtMethodStart(method, startFactory);
    }

    public static void insertAtMethodStart(MethodNode method, InstructionFactory instructionFactory) {
        final InsnList callCode = create(instructionFactory);
        method.instructions.insertBefore(method.instructions.getFirst(), callCode);
    }

    /**
     * Only normal returns get the block, and no handler is added, so an exception leaving the
     * method skips it.
     */
    public static void insertAtMethodExitWithoutExceptionHandling(MethodNode method, InstructionFactory instructionFactory) {
        insertBeforeReturnInstr(method, instructionFactory, false);
    }

    /**
     * First puts a block before each return. Then adds a handler covering the whole body that
     * catches any Throwable, runs a new block and rethrows it with ATHROW. Setting the flag on a
     * void method throws IllegalArgumentException, because V has no store opcode.
     */
    public static void insertAtMethodExit(MethodNode method, InstructionFactory instructionFactory,
                                          boolean storeReturnValueInTmpVariable) {

        insertBeforeReturnInstr(method, instructionFactory, storeReturnValueInTmpVariable);


        final LabelNode start = new LabelNode();
        final LabelNode end = new LabelNode();
        InsnList catchBlock = new InsnList();

        // This is a second slot, separate from the one insertBeforeReturnInstr reserved, and holds
        // the caught Throwable during the handler's block.
        int tmpVar = -1;
        if (storeReturnValueInTmpVariable) {
            tmpVar = method.maxLocals;
            method.maxLocals = method.maxLocals + 1;
        }

        catchBlock.add(create(instructionFactory, tmpVar, "Ljava/lang/Throwable;", method.localVariables));
        catchBlock.add(new InsnNode(Opcodes.ATHROW));

        method.instructions.insertBefore(method.instructions.getFirst(), start);

        method.instructions.insert(method.instructions.getLast(), end);

        // The end label both closes the protected range, which excludes it, and is the handler's
        // entry. The handler's own ATHROW therefore lies outside the range and is not caught
        // again.
        method.instructions.insert(end, catchBlock);

        // Appended last, so handlers already present cover their inner ranges first, since the JVM
        // searches the exception table in order.
        method.tryCatchBlocks.add(new TryCatchBlockNode(start, end, end, "java/lang/Throwable"));
    }

    public static void insertAtMethodExit(MethodNode method, InstructionFactory instructionFactory) {
        insertAtMethodExit(method, instructionFactory, false);
    }

    /**
     * Each return opcode gets its own block placed in front of it, so the return value is on top
     * of the stack when the block runs. When the flag is set, that value is stored and reloaded
     * around the block. ATHROW is not a return, so explicit throws are not covered here.
     */
    public static void insertBeforeReturnInstr(MethodNode method, InstructionFactory callCodeFactory, boolean storeReturnValueInTmpVariable) {
        int tmpVar = -1;
        if (storeReturnValueInTmpVariable) {
            tmpVar = method.maxLocals;
            method.maxLocals = method.maxLocals + 1;
        }

        final String returnType =  getReturnType(method.desc);

        for (AbstractInsnNode instruction : method.instructions) {
            if (isReturnInstruction(instruction)) {
                final InsnList callCode =
                        create(callCodeFactory, tmpVar, returnType, method.localVariables);
                method.instructions.insertBefore(instruction, callCode);
            }
        }
    }

    public static void insertBeforeAllInvocations(InsnList insnList, String methodName, InstructionFactory instructionFactory) {
        // Calls are matched by name only, whatever their owner or descriptor, and are collected up
        // front so that the insertions don't disturb the search.
        final MethodInsnNode[] invocations = findInvocations(insnList, methodName);
        for (MethodInsnNode invocation : invocations) {
            insnList.insertBefore(invocation, create(instructionFactory));
        }
    }

    public static void insertAfterAllInvocations(InsnList insnList, String methodName, InstructionFactory instructionFactory) {
        final MethodInsnNode[] invocations = findInvocations(insnList, methodName);
        for (MethodInsnNode invocation : invocations) {
            insnList.insert(invocation, create(instructionFactory));
        }
    }

    /**
     * Only the first call with this name gets the block; when there is none, findInvocation
     * returns null and that null is handed to the insertion.
     */
    public static void insertBeforeFirstInvocation(InsnList insnList, String methodName, InstructionFactory instructionFactory) {
        final MethodInsnNode invocation = findInvocation(insnList, methodName);
        insnList.insertBefore(invocation, create(instructionFactory));
    }

    public static void insertAfterFirstInvocation(InsnList insnList, String methodName, InstructionFactory instructionFactory) {
        final MethodInsnNode invocation = findInvocation(insnList, methodName);
        insnList.insert(invocation, create(instructionFactory));
    }

    /**
     * Builds an INVOKESTATIC to a non-interface owner, turning the class's binary name into
     * internal form by swapping dots for slashes.
     */
    public static AbstractInsnNode createIntrospectionCall(Class<?> clazz, String name, String desc) {
        return new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                clazz.getName().replace('.', '/'),
                name,
                desc,
                false
        );
    }

    public static boolean isReturnInstruction(AbstractInsnNode instruction) {
        final int i = instruction.getOpcode();
        return i == Opcodes.RETURN
            || i == Opcodes.ARETURN
            || i == Opcodes.IRETURN
            || i == Opcodes.LRETURN
            || i == Opcodes.FRETURN
            || i == Opcodes.DRETURN;
    }

    /**
     * Invokedynamic call sites use a different node type and never match.
     */
    public static MethodInsnNode findInvocation(InsnList insnList, String methodName) {
        final  Iterator<AbstractInsnNode> i = insnList.iterator();
        while (i.hasNext()) {
            final AbstractInsnNode instruction = i.next();
            if (instruction instanceof MethodInsnNode) {
                final MethodInsnNode method = (MethodInsnNode) instruction;
                if (methodName.equals(method.name)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * A null name matches every method call; the result keeps list order and is empty when nothing
     * matches.
     */
    public static MethodInsnNode[] findInvocations(InsnList insnList, String methodName) {
        final List<MethodInsnNode> result = new ArrayList<>();
        final Iterator<AbstractInsnNode> i = insnList.iterator();
        while (i.hasNext()) {
            final AbstractInsnNode instruction = i.next();
            if (instruction instanceof MethodInsnNode
                    && (methodName == null || methodName.equals(((MethodInsnNode) instruction).name))) {
                result.add((MethodInsnNode) instruction);
            }
        }
        return result.toArray(new MethodInsnNode[result.size()]);
    }
}
