/*
 * Rewrites ordinary method calls inside one method body by handing each call site to a matching
 * instruction sensor. transformMethod first snapshots every call instruction. For each call it
 * then skips array owners and excluded targets, resolves the owner class through the class
 * resolver, and picks one sensor from the groups whose class filter accepts that owner. The sensor
 * edits the method's instruction list in place, and the boolean result reports whether any call
 * was handed to a sensor.
 */
package com.dynatrace.android.instrumentation.transform.instrumentor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Instruments invoke instructions in the given method */
public class InstructionInstrumentor {
    private static final Logger logger = LoggerFactory.getLogger("InstructionInstrumentor");

    private final ClassResolver classResolver;
    /**
     * Groups are consulted in list order, and each group filters on the owner class before its
     * sensors are asked about the individual call.
     */
    private final List<SensorGroup<InstructionSensor>> sensors;

    public InstructionInstrumentor(ClassResolver classResolver, List<SensorGroup<InstructionSensor>> sensors) {
        this.classResolver = classResolver;
        this.sensors = sensors;
    }

    public boolean transformMethod(ClassInfo classInfo,
                                   MethodNode methodNode,
                                   ExclusionManager excludeConfig) {
        // First collect all method insn nodes and then instrument them.
        List<MethodInsnNode> methodInsnNodes = new ArrayList<>();

        // The snapshot is taken before any sensor runs, so instructions a sensor inserts while
        // transforming are not themselves visited in this pass.
        Iterator<AbstractInsnNode> next = methodNode.instructions.iterator();
        while (next.hasNext()) {
            AbstractInsnNode insnNode = next.next();
            if (insnNode instanceof MethodInsnNode) {
                methodInsnNodes.add((MethodInsnNode) insnNode);
            }
        }

        boolean instrumented = false;
        for (MethodInsnNode insnNode : methodInsnNodes) {
            // An owner starting with "[" is an array descriptor, as with clone() on a String[]
            // whose owner is "[Ljava/lang/String;", and it is not resolved as a class.
            if (insnNode.owner.startsWith("[")) {
                // skip calls whose owner is an array type
                continue;
            }

            // Converts the internal name to the dotted form used by exclusion rules and the
            // resolver, so "java/lang/String" becomes "java.lang.String".
            String invokeClass = Type.getObjectType(insnNode.owner).getClassName();
            // Exclusion is checked before resolution, so excluded owners are never looked up.
            if (excludeConfig.filterInvokeInstruction(invokeClass, insnNode.name, insnNode.desc)) {
                logger.debug("exclude invoke instruction {}#{}{} in {}#{}{}",
                        invokeClass,
                        insnNode.name,
                        insnNode.desc,
                        classInfo.getName(),
                        methodNode.name,
                        methodNode.desc);
                continue;
            }

            ClassInfo invokeClassInfo;
            try {
                invokeClassInfo = classResolver.resolveClass(invokeClass);
            } catch (Throwable t) {
                logger.info(
                        "skip instruction with unknown method call {}#{}{} in {}#{}{}, {}",
                        invokeClass,
                        insnNode.name,
                        insnNode.desc,
                        classInfo.getName(),
                        methodNode.name,
                        methodNode.desc,
                        t.toString());
                // Rethrown after logging, so an unresolvable owner aborts the whole method rather
                // than skipping only this call, and calls handled earlier in the loop may already
                // have been transformed.
                throw t;
            }
            // At most one sensor is applied per call, even if several groups or sensors match it.
            Optional<InstructionSensor> sensor =
                    sensors.stream()
                            .filter(s -> s.matchClass(invokeClassInfo))
                            .flatMap(s -> s.getSensors().stream())
                            .filter(
                                    s ->
                                            s.matchInstruction(
                                                    invokeClassInfo, insnNode.name, insnNode.desc))
                            .findAny();

            if (sensor.isPresent()) {
                logger.debug(
                        "Instrument method call {}#{} in {}#{}{}",
                        invokeClass,
                        insnNode.name,
                        classInfo.getName(),
                        methodNode.name,
                        methodNode.desc);
                sensor.get().transform(methodNode, insnNode);
                instrumented = true;
            }
        }

        return instrumented;
    }
}
