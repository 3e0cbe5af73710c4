/*
 * Ensures that each sensor in a group whose class filter accepts the class gets the method it asks
 * for instrumented. If a matching method with a body exists, it is transformed in place. If none
 * exists, the sensor may build one, which is then appended to the class. Exclusion rules apply to
 * both existing and created methods, and the result tells whether any method was transformed or
 * added.
 */
package com.dynatrace.android.instrumentation.transform.instrumentor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.method.MandatoryMethodSensor;

import java.util.List;
import java.util.Optional;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Instruments methods that have to be present if the class matches */
public class MandatoryMethodInstrumentor {
    private static final Logger logger = LoggerFactory.getLogger("MandatoryMethodInstrumentor");

    private final List<SensorGroup<MandatoryMethodSensor>> sensors;

    public MandatoryMethodInstrumentor(List<SensorGroup<MandatoryMethodSensor>> sensors) {
        this.sensors = sensors;
    }

    public boolean transformClass(
            ClassInfo classInfo, ClassNode classNode, ExclusionManager excludeConfig) {
        boolean instrumented = false;

        for (SensorGroup<MandatoryMethodSensor> sensorGroup : sensors) {
            if (!sensorGroup.matchClass(classInfo)) continue;
            for (MandatoryMethodSensor sensor : sensorGroup.getSensors()) {
                // Only one matching method per sensor is used. Methods appended by earlier sensors
                // are already in classNode.methods and can be matched here.
                Optional<MethodNode> methodNode =
                        classNode.methods.stream()
                                .filter(
                                        m ->
                                                sensor.matchMethod(
                                                        classInfo, m.name, m.desc, false))
                                .findAny();
                if (methodNode.isPresent()) {
                    MethodNode mNode = methodNode.get();
                    // Abstract and native methods have no instructions to transform.
                    if (mNode.instructions == null || mNode.instructions.size() == 0) {
                        // methods without a body are left untouched
                        logger.debug(
                                "Ignore method with empty instruction list: {}#{}{}",
                                classInfo.getName(),
                                mNode.name,
                                mNode.desc);
                        continue;
                    }
                    // Exclusion rules take the dotted class name, so "com/example/Foo" is passed
                    // as "com.example.Foo".
                    if (excludeConfig.filterMethod(classNode.name.replaceAll("/", "."), mNode.name, mNode.desc)) continue;
                    logger.debug(
                            "Instrumented method {}#{}{}",
                            classInfo.getName(),
                            mNode.name,
                            mNode.desc);
                    // An instance method keeps this in local slot 0, so the sensor is told one
                    // implicit parameter; a static method has none.
                    int implicitParameter = (mNode.access & Opcodes.ACC_STATIC) == 0 ? 1 : 0;
                    sensor.transformMethod(mNode, implicitParameter);
                } else {
                    // A null result means the sensor adds nothing for this class, and the flag is
                    // left as it is.
                    MethodNode mNode = sensor.transformForMissingMethod(classNode, classInfo);
                    if (mNode == null
                            || excludeConfig.filterMethod(classNode.name.replaceAll("/", "."), mNode.name, mNode.desc)) continue;
                    logger.debug(
                            "Added method {}#{}{}",
                            classInfo.getName(),
                            mNode.name,
                            mNode.desc);
                    classNode.methods.add(mNode);
                }
                // Reached only when a method was transformed or added; every skipped path
                // continues before this line.
                instrumented = true;
            }
        }

        return instrumented;
    }
}
