/*
 * Rewrites lambda creation sites so that a lambda's body can be instrumented. Each invokedynamic
 * bootstrapped by LambdaMetafactory.metafactory is checked twice: an instruction sensor may match
 * the method the lambda calls, and method sensors may match the functional interface method it
 * implements. If either matches, a new static trampoline method is added to the class and the call
 * site's implementation handle is pointed at it. The sensors then transform the trampoline instead
 * of the original target. Other invokedynamic instructions are left as they are.
 */
package com.dynatrace.android.instrumentation.transform.instrumentor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.UnknownLambdaTagException;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.UnableToInstrumentException;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.util.LambdaConverterData;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Instruments lambdas */
public class LambdaInstrumentor {
    private static final Logger logger = LoggerFactory.getLogger("LambdaInstrumentor");

    // Bootstrap methods that are not logged as unknown invokedynamic instructions.
    private static final List<String> KNOWN_INSTRUCTIONS =
            Arrays.asList(
                    "java/lang/invoke/StringConcatFactory.makeConcat",
                    "java/lang/invoke/StringConcatFactory.makeConcatWithConstants");

    private static final String CLASS_LAMBDA_METAFACTORY =
            "java/lang/invoke/LambdaMetafactory";
    /**
     * Only this exact six-parameter metafactory signature is accepted; any other bootstrap method
     * is skipped in the call-site loop.
     */
    private static final String DESC_LAMBDA_METAFACTORY =
            "(Ljava/lang/invoke/MethodHandles$Lookup;"
                    + "Ljava/lang/String;"
                    + "Ljava/lang/invoke/MethodType;"
                    + "Ljava/lang/invoke/MethodType;"
                    + "Ljava/lang/invoke/MethodHandle;"
                    + "Ljava/lang/invoke/MethodType;"
                    + ")Ljava/lang/invoke/CallSite;";
    private static final String METHOD_LAMBDA_METAFACTORY = "metafactory";
    /**
     * Trampoline names of this length or longer are rejected before anything is added to the
     * class.
     */
    private static final int MAX_LENGTH_METHOD_NAME = 65536;

    private final ClassResolver classResolver;
    /**
     * Matched against the method that a lambda's implementation handle points to.
     */
    private final List<SensorGroup<InstructionSensor>> instructionTransformers;
    /**
     * Matched against the functional interface method that a lambda implements.
     */
    private final List<SensorGroup<MethodSensor>> methodSensors;

    public LambdaInstrumentor(
            ClassResolver classResolver, List<SensorGroup<InstructionSensor>> instructionTransformers, List<SensorGroup<MethodSensor>> methodSensors) {
        this.instructionTransformers = instructionTransformers;
        this.methodSensors = methodSensors;
        this.classResolver = classResolver;
    }

    public boolean transformMethod(
            ClassNode classNode, MethodNode methodNode, ExclusionManager excludeConfig) {
        // First collect all invokedynamic nodes and then instrument them.
        List<InvokeDynamicInsnNode> indyNodes = new ArrayList<>();

        // As with plain calls, all call sites are snapshotted before the class and method are
        // changed.
        Iterator<AbstractInsnNode> next = methodNode.instructions.iterator();
        while (next.hasNext()) {
            AbstractInsnNode insnNode = next.next();
            if (insnNode instanceof InvokeDynamicInsnNode) {
                indyNodes.add((InvokeDynamicInsnNode) insnNode);
            }
        }

        boolean instrumented = false;
        // Counts accepted lambdas in this method, including those that end up unchanged, so each
        // trampoline name within one method gets a distinct number.
        int trampolineNumber = 0;
        for (InvokeDynamicInsnNode indyNode : indyNodes) {
            // A metafactory call site carries three static arguments: the erased interface method
            // type, the implementation handle and the instantiated method type. Anything else is
            // not treated as a lambda.
            if (!indyNode.bsm.getOwner().equals(CLASS_LAMBDA_METAFACTORY)
                    || !indyNode.bsm.getName().equals(METHOD_LAMBDA_METAFACTORY)
                    || !indyNode.bsm.getDesc().equals(DESC_LAMBDA_METAFACTORY)
                    || indyNode.bsmArgs.length != 3) {
                // String concatenation call sites are expected here and are not logged.
                if (!KNOWN_INSTRUCTIONS.contains(indyNode.bsm.getOwner() + "." + indyNode.bsm.getName())) {
                    logger.info(
                            "found unknown invokedynamic instruction: owner={} name={} desc={} in {}#{}",
                            indyNode.bsm.getOwner(),
                            indyNode.bsm.getName(),
                            indyNode.bsm.getDesc(),
                            Utils.slashToDot(classNode.name),
                            methodNode.name);
                }
                continue;
            }
            String methodName;
            // Constructor and static initializer names contain '<' and '>', which ordinary method
            // names may not, so plain words are used instead.
            if (methodNode.name.equals("<init>")) {
                methodName = "new";
            } else if (methodNode.name.equals("<clinit>")) {
                methodName = "static";
            } else {
                methodName = methodNode.name;
            }
            // The first lambda in run with descriptor "(Ljava/lang/String;)V" gets
            // "instrumented$0$run$-Ljava-lang-String--V". Including both name and descriptor keeps
            // trampolines from different methods of one class apart, since overloads differ by
            // descriptor.
            String trampolineMethodName =
                    "instrumented$" + trampolineNumber + "$" + methodName + "$"
                            + methodNode.desc.replaceAll("[.;\\[/()]", "-");
            if (trampolineMethodName.length() >= MAX_LENGTH_METHOD_NAME) {
                // defensive check
                throw new UnableToInstrumentException(
                        "exceeded max length for method name " + trampolineMethodName);
            }
            trampolineNumber++;

            // The non-short-circuit |= makes every lambda get processed even after one has been
            // instrumented.
            instrumented |=
                    instrumentLambda(indyNode, trampolineMethodName, classNode, excludeConfig);
        }

        return instrumented;
    }

    /**
     * Returns true only when a trampoline was added and the call site rewritten, which also
     * happens when only method sensors matched.
     */
    private boolean instrumentLambda(
            InvokeDynamicInsnNode indyNode,
            String trampolineMethodName,
            ClassNode classNode,
            ExclusionManager excludeConfig) {
        Type samMethodType;
        Handle implMethod;
        Type instantiatedMethodType;
        try {
            // A cast fails when a static argument is not of the expected kind, and the lambda is
            // then left untouched.
            samMethodType = (Type) indyNode.bsmArgs[0];
            implMethod = (Handle) indyNode.bsmArgs[1];
            instantiatedMethodType = (Type) indyNode.bsmArgs[2];
        } catch (ClassCastException e) {
            logger.info("unknown/invalid lambda bootstrap method in {}", Utils.slashToDot(classNode.name), e);
            return false;
        }

        Optional<InstructionSensor> instructionSensor =
                findInstructionTransformer(implMethod, excludeConfig);
        List<MethodSensor> methodTransformer =
                findMethodTransformers(indyNode, samMethodType);

        if (!instructionSensor.isPresent() && methodTransformer.isEmpty()) {
            // we do not need to transform anything -> leave untouched
            return false;
        }

        LambdaConverterData lambdaConverterData;
        try {
            // The checked exception can only come from building the trampoline, before it is
            // added, so on failure the class and call site stay unchanged.
            lambdaConverterData =
                    addTrampolineMethod(
                            classNode,
                            indyNode,
                            trampolineMethodName,
                            implMethod,
                            instantiatedMethodType);
        } catch (UnknownLambdaTagException e) {
            logger.info("unknown invokedynamic node", e);
            return false;
        }
        // The instruction sensor edits the trampoline's call to the original implementation, not
        // any instruction in the enclosing method.
        instructionSensor.ifPresent(
                s ->
                        s.transform(
                                lambdaConverterData.getMethodNode(),
                                lambdaConverterData.getMethodInsnNode()));


        MethodNode trampolineNode = lambdaConverterData.getMethodNode();
        // getArgumentsAndReturnSizes packs the argument slot count, including one slot for an
        // implicit this, above two bits of return size. Shifting right by 2 yields argument slots,
        // and the implicit slot cancels in the difference, leaving the leading slots for captured
        // values. For a trampoline "(Ljava/lang/String;Landroid/view/View;)V" and an instantiated
        // type "(Landroid/view/View;)V" this gives 3 - 2 = 1; long and double count two slots
        // each.
        int implicitArguments = (Type.getType(trampolineNode.desc).getArgumentsAndReturnSizes() >> 2)
                - (instantiatedMethodType.getArgumentsAndReturnSizes() >> 2);
        // Every matching method sensor is applied to the same trampoline, in list order.
        for (MethodSensor trans : methodTransformer) {
            trans.transformMethod(trampolineNode, implicitArguments);
        }

        return true;
    }

    private Optional<InstructionSensor> findInstructionTransformer(Handle implMethod,
                                                                   ExclusionManager excludeConfig) {
        // Dotted owner name of the implementation method, used for both exclusion and class
        // resolution.
        String invokeClass = Type.getObjectType(implMethod.getOwner()).getClassName();
        if (excludeConfig.filterInvokeInstruction(invokeClass, implMethod.getName(), implMethod.getDesc())) {
            logger.debug("exclude method handle {}#{}{}",
                    invokeClass,
                    implMethod.getName(),
                    implMethod.getDesc());
            return Optional.empty();
        }

        ClassInfo invokeClassInfo;
        try {
            invokeClassInfo = classResolver.resolveClass(invokeClass);
        } catch (Throwable t) {
            logger.info(
                    "skip instruction with unknown method call {}#{}{}, {}",
                    invokeClass,
                    implMethod.getName(),
                    implMethod.getDesc(),
                    t.toString());
            // Rethrown, so an unresolvable implementation owner aborts the transformation of the
            // whole enclosing method.
            throw t;
        }
        return instructionTransformers.stream()
                .filter(t -> t.matchClass(invokeClassInfo))
                .flatMap(t -> t.getSensors().stream())
                .filter(
                        t -> t.matchInstruction(invokeClassInfo, implMethod.getName(), implMethod.getDesc()))
                .findAny();
    }

    private List<MethodSensor> findMethodTransformers(InvokeDynamicInsnNode indyNode, Type samMethodType) {
        // The invokedynamic's return type is the functional interface being created, and its name
        // is the interface method being implemented.
        String returnClass = Type.getType(indyNode.desc).getReturnType().getClassName();

        ClassInfo returnClassInfo;
        try {
            returnClassInfo = classResolver.resolveClass(returnClass);
        } catch (Throwable t) {
            logger.info(
                    "skip unknown NameAndType: type={} name={}, {}",
                    indyNode.desc,
                    indyNode.name,
                    t.toString());
            // Rethrown as in findInstructionTransformer, aborting the enclosing method's
            // transformation.
            throw t;
        }
        // Unlike the instruction lookup, this collects every matching sensor. The interface method
        // is matched by the erased descriptor from samMethodType, with the last argument true
        // where the other instrumentors pass false.
        return methodSensors.stream()
                .filter(t -> t.matchClass(returnClassInfo))
                .flatMap(t -> t.getSensors().stream())
                .filter(t -> t.matchMethod(
                        returnClassInfo,
                        indyNode.name,
                        samMethodType.getDescriptor(),
                        true))
                .collect(Collectors.toList());
    }

    private LambdaConverterData addTrampolineMethod(
            ClassNode classNode,
            InvokeDynamicInsnNode indyNode,
            String trampolineMethodName,
            Handle implMethod,
            Type methodType)
            throws UnknownLambdaTagException {
        Type indyMethodType = Type.getType(indyNode.desc);
        String definingClass = indyMethodType.getReturnType().getClassName();
        String invokeClass = Type.getObjectType(implMethod.getOwner()).getClassName();

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "Detected lambda for method {}#{}{} in class {}. Instrument bootstrap method with method call {}#{}{}",
                    definingClass,
                    indyNode.name,
                    methodType.getDescriptor(),
                    Utils.slashToDot(classNode.name),
                    invokeClass,
                    implMethod.getName(),
                    implMethod.getDesc());
        }

        // The trampoline is built from the implementation handle, the instantiated type and the
        // types of the values the call site captures.
        LambdaConverterData lambdaConverterData =
                Utils.extractLambdaIntoExtraMethod(
                        trampolineMethodName, implMethod, methodType, indyMethodType.getArgumentTypes());
        MethodNode trampolineNode = lambdaConverterData.getMethodNode();

        logger.debug(
                "New method {}#{}{} created in {}",
                definingClass,
                trampolineNode.name,
                trampolineNode.desc,
                Utils.slashToDot(classNode.name));

        // The method has to be added because the handle created below refers to it by this class's
        // name, the trampoline name and its descriptor.
        classNode.methods.add(trampolineNode);

        Handle trampolineMethod =
                new Handle(
                        Opcodes.H_INVOKESTATIC,
                        classNode.name,
                        trampolineMethodName,
                        trampolineNode.desc,
                        false);
        // Replacing the implementation handle makes the lambda call the static trampoline, while
        // the other two static arguments are kept.
        indyNode.bsmArgs[1] = trampolineMethod;
        return lambdaConverterData;
    }

}
