package com.dynatrace.android.instrumentation.util;

import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.UnknownLambdaTagException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for handling ASM related function.
 */
public class Utils {

    private static final Logger logger = LoggerFactory.getLogger(Utils.class.getSimpleName());

    /**
     * Extracts the lambda expression into an new extra method. It gets the necessary arguments from the target
     * method as method parameters. The final result is a method that has the same signature as the lambda
     * expression.
     *
     * @param methodName the name of the new extra method
     * @param methodHandle A reference to the target of the function
     * @param factoryMethodType The signature and return type that the object returned by the
     * {@link java.lang.invoke.LambdaMetafactory} must conform
     * @param capturedTypes The types of the captured arguments, which are passed before the free arguments
     * @return The a LambdaConverterData
     * @throws UnknownLambdaTagException If the tag of the {@link Handle} is not supported for a lambda expression.
     * The currently supported tags are {@link Opcodes#H_INVOKEVIRTUAL},
     * {@link Opcodes#H_INVOKESTATIC}, {@link Opcodes#H_INVOKESPECIAL},
     * {@link Opcodes#H_NEWINVOKESPECIAL}, {@link Opcodes#H_INVOKEINTERFACE}.
     */
    public static LambdaConverterData extractLambdaIntoExtraMethod(String methodName,
                                                                   Handle methodHandle,
                                                                   Type factoryMethodType,
                                                                   Type[] capturedTypes)
        throws UnknownLambdaTagException {

        // Captured values must come first, then the interface method's own arguments. The loads
        // below push them in this same order.
        List<Type> nonImplementedFuncParameters = new ArrayList<>();

        nonImplementedFuncParameters.addAll(Arrays.asList(capturedTypes));

        // these are the free arguments that must be provided by the calling site
        nonImplementedFuncParameters.addAll(Arrays.asList(factoryMethodType.getArgumentTypes()));

        // Example: a captured String and int with factory type (J)Z give
        // "(Ljava/lang/String;IJ)Z".
        StringBuilder descriptor = new StringBuilder();
        descriptor.append("(");
        for (Type type : nonImplementedFuncParameters) {
            descriptor.append(type.getDescriptor());
        }
        descriptor.append(")");
        descriptor.append(factoryMethodType.getReturnType().getDescriptor());

        // The new method has the following properties:
        final int access = Opcodes.ACC_PRIVATE |
            Opcodes.ACC_STATIC |
            Opcodes.ACC_SYNTHETIC;
        final String methodDescription = descriptor.toString();

        // No generic signature and no throws clause are written for the bridge.
        MethodNode methodNode = new MethodNode(access, methodName, methodDescription, null, null);

        InsnList instructionList = methodNode.instructions;
        // For a constructor reference, NEW and DUP must come before the arguments. INVOKESPECIAL
        // of the constructor consumes one reference, and the duplicate stays on the stack as the
        // return value.
        if (methodHandle.getTag() == Opcodes.H_NEWINVOKESPECIAL) {
            instructionList.add(new TypeInsnNode(Opcodes.NEW, methodHandle.getOwner()));
            instructionList.add(new InsnNode(Opcodes.DUP));
        }

        // load all arguments
        int variableIdx = 0;
        for (Type parameterType : nonImplementedFuncParameters) {
            instructionList.add(new VarInsnNode(parameterType.getOpcode(Opcodes.ILOAD), variableIdx));
            variableIdx += parameterType.getSize();
        }

        // Both special tags map to INVOKESPECIAL. For H_NEWINVOKESPECIAL the handle's target is
        // the constructor.
        int invokeOpcode;
        switch (methodHandle.getTag()) {
            case Opcodes.H_INVOKEVIRTUAL:
                invokeOpcode = Opcodes.INVOKEVIRTUAL;
                break;
            case Opcodes.H_INVOKESTATIC:
                invokeOpcode = Opcodes.INVOKESTATIC;
                break;
            case Opcodes.H_INVOKEINTERFACE:
                invokeOpcode = Opcodes.INVOKEINTERFACE;
                break;
            case Opcodes.H_NEWINVOKESPECIAL:
            case Opcodes.H_INVOKESPECIAL:
                invokeOpcode = Opcodes.INVOKESPECIAL;
                break;
            default:
                // Other tags for method handle are not allowed.
                // So this exception should never be thrown and we cover
                // all supported tags in the previous cases.
                throw new UnknownLambdaTagException("Unsupported tag value " + methodHandle.getTag()
                    + " in method handle");
        }

        // The interface flag is taken from the handle, so calls on interface owners are emitted as
        // interface method references.
        MethodInsnNode methodInsnNode = new MethodInsnNode(invokeOpcode,
            methodHandle.getOwner(),
            methodHandle.getName(),
            methodHandle.getDesc(),
            methodHandle.isInterface());

        instructionList.add(methodInsnNode);
        // The return opcode follows the return type. For a void type ASM yields RETURN.
        instructionList.add(new InsnNode(factoryMethodType.getReturnType().getOpcode(Opcodes.IRETURN)));

        return new LambdaConverterData(methodNode, methodInsnNode);
    }

    /**
     * Generate a new synthetic method based on a provided MethodInfo object and a new method name.
     * The new method forwards all arguments to the original method of the given class.
     *
     * @param superClass        The class that this invoke will target.
     * @param info              The information about the MethodInfo that shall be transformed.
     * @param newMethodName     Name of the new method.
     * @param invokeDynamicUsed Forces an <code>invokespecial</code> call for non-static methods.
     * @return A newly created method node that can be added to another class.
     */
    public static MethodNode generateSyntheticMethod(final String superClass,
                                                     final MethodInfo info,
                                                     final String newMethodName,
                                                     final boolean invokeDynamicUsed) {
        // Creates a forwarder with the same descriptor that passes every argument on to the named
        // method of superClass.
        Type methodType = Type.getType(info.getMethodDescriptor());

        // A null exception list becomes an empty throws clause.
        final String[] exceptions = info.getExceptions() != null
            ? info.getExceptions().toArray(new String[info.getExceptions().size()]) : new String[0];
        // The original access flags are kept, so the forwarder keeps the static flag and the
        // visibility of the source method.
        final int accessFlags = info.getAccessFlags() | Opcodes.ACC_SYNTHETIC;

        MethodNode methodNode = new MethodNode(accessFlags, newMethodName, info.getMethodDescriptor(),
            info.getSignature(), exceptions);

        InsnList instructionList = methodNode.instructions;
        boolean staticInvoke = (info.getAccessFlags() & Opcodes.ACC_STATIC) != 0;

        int index = 0;
        // Instance methods load 'this' from slot 0, so their arguments start at slot 1.
        if (!staticInvoke) {
            instructionList.add(new VarInsnNode(Opcodes.ALOAD, 0));
            ++index;
        }

        // Wide types advance the slot index by two. For example, (JI) on an instance method loads
        // from slots 1 and 3.
        for (Type args : methodType.getArgumentTypes()) {
            instructionList.add(new VarInsnNode(args.getOpcode(Opcodes.ILOAD), index));
            index += args.getSize();
        }

        // INVOKESPECIAL binds to superClass's own implementation without virtual dispatch, so
        // subclass overrides are bypassed. Private methods always take this path.
        final boolean invokeDynamic =
            invokeDynamicUsed || (info.getAccessFlags() & Opcodes.ACC_PRIVATE) != 0;

        int invokeOpCode;
        if (staticInvoke) {
            invokeOpCode = Opcodes.INVOKESTATIC;
        } else if (invokeDynamic) {
            invokeOpCode = Opcodes.INVOKESPECIAL;
        } else {
            invokeOpCode = Opcodes.INVOKEVIRTUAL;
        }

        MethodInsnNode methodInsnNode;
        // The owner is always emitted as a class, never as an interface.
        methodInsnNode = new MethodInsnNode(invokeOpCode, superClass, info.getMethodName(),
            info.getMethodDescriptor(), false);

        instructionList.add(methodInsnNode);
        instructionList.add(new InsnNode(methodType.getReturnType().getOpcode(Opcodes.IRETURN)));

        return methodNode;
    }

    /**
     * Copies each field of the MethodInstruction into the node unchanged.
     */
    public static MethodInsnNode generateMethodInstructionNode(final MethodInstruction methodInstruction) {
        return new MethodInsnNode(
            methodInstruction.getOpcode(),
            methodInstruction.getClassName(),
            methodInstruction.getMethodName(),
            methodInstruction.getMethodDescriptor(),
            methodInstruction.isClassInterface()
        );
    }

    /**
     * LDC accepts any int, including values outside the short range.
     */
    public static void pushValueToStack(InsnList instructions, int value) {
        instructions.add(new LdcInsnNode(value));
    }

    /**
     * In bytecode a boolean is an int: 1 for true, 0 for false.
     */
    public static void pushValueToStack(InsnList instructions, boolean value) {
        instructions.add(new InsnNode(value ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
    }

    /**
     * LDC cannot load null, so a null string becomes ACONST_NULL.
     */
    public static void pushValueToStack(InsnList instructions, String string) {
        if (string == null) {
            pushNullToStack(instructions);
        } else {
            instructions.add(new LdcInsnNode(string));
        }
    }

    /**
     * A null array pushes null. An empty array produces only the length and ANEWARRAY, with no
     * stores.
     */
    public static void pushValueToStack(InsnList instructions, String[] array) {
        if (array == null) {
            pushNullToStack(instructions);
        } else {
            pushValueToStack(instructions, array.length);
            // The element type is taken from the array's runtime class. For String[] this gives
            // java/lang/String.
            final Type type = Type.getType(array.getClass());
            instructions.add(new TypeInsnNode(Opcodes.ANEWARRAY, type.getElementType().getInternalName()));
            for (int i = 0; i < array.length; i++) {
                // AASTORE consumes the array, index and value. DUP keeps the array reference on
                // the stack for the next element and as the result.
                instructions.add(new InsnNode(Opcodes.DUP));
                pushValueToStack(instructions, i);
                pushValueToStack(instructions, array[i]);
                instructions.add(new InsnNode(Opcodes.AASTORE));
            }
        }
    }

    public static void pushNullToStack(InsnList instructions) {
        instructions.add(new InsnNode(Opcodes.ACONST_NULL));
    }

    /**
     * Loads the constant through the static field named by name(). The element's runtime class is
     * used both as the owner and as the field type.
     */
    public static <E extends Enum<E>> void pushEnumToStack(InsnList instructions, E enumElement) {
        if (enumElement == null) {
            pushNullToStack(instructions);
        } else {
            final Type type = Type.getType(enumElement.getClass());
            instructions.add(new FieldInsnNode(Opcodes.GETSTATIC, type.getInternalName(),
                enumElement.name(), type.getDescriptor()));
        }
    }

    /**
     * Discards the whole method body and makes it return the named constant. className must be an
     * internal name, because it also builds the descriptor. For example, "a/B" and "X" give
     * GETSTATIC a/B.X : La/B;.
     */
    public static <E extends Enum<E>> void replaceEnumGetterInstructions(InsnList instructions, String className, String enumElement) {
        instructions.clear();
        instructions.add(new FieldInsnNode(Opcodes.GETSTATIC, className, enumElement, "L" + className + ";"));
        instructions.add(new InsnNode(Opcodes.ARETURN));
    }

    /**
     * Discards the whole body. The method's return type must be int-like for IRETURN to be valid.
     */
    public static void replaceGetterInstructions(InsnList instructions, int value) {
        instructions.clear();
        pushValueToStack(instructions, value);
        instructions.add(new InsnNode(Opcodes.IRETURN));
    }

    /**
     * A boolean getter also returns through IRETURN, with the value 0 or 1.
     */
    public static void replaceGetterInstructions(InsnList instructions, boolean value) {
        instructions.clear();
        pushValueToStack(instructions, value);
        instructions.add(new InsnNode(Opcodes.IRETURN));
    }

    /**
     * A null array makes the getter return null.
     */
    public static void replaceGetterInstructions(InsnList instructions, String[] value) {
        instructions.clear();
        pushValueToStack(instructions, value);
        instructions.add(new InsnNode(Opcodes.ARETURN));
    }

    /**
     * The dot must be escaped because replaceAll takes a regex, in which an unescaped dot matches
     * every character. "a.b.C" becomes "a/b/C".
     */
    public static String dotToSlash(String className) {
        return className.replaceAll("\\.", "/");
    }

    public static String slashToDot(String className) {
        return className.replaceAll("/", ".");
    }
}
