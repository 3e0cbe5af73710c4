/*
 * Applies to one method every method sensor whose group accepts the class and whose own filter
 * accepts the method's name and descriptor. All matching sensors are collected first and then run
 * in list order on the same method node. The result tells whether any sensor matched.
 */
package com.dynatrace.android.instrumentation.transform.instrumentor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;

import java.util.List;
import java.util.stream.Collectors;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Instruments methods */
public class MethodInstrumentor {
    private static final Logger logger = LoggerFactory.getLogger("MethodInstrumentor");

    private final List<SensorGroup<MethodSensor>> sensors;

    public MethodInstrumentor(List<SensorGroup<MethodSensor>> sensors) {
        this.sensors = sensors;
    }

    public boolean transformMethod(ClassInfo classInfo, MethodNode methodNode) {
        List<MethodSensor> instrumentors =
                sensors.stream()
                        .filter(s -> s.matchClass(classInfo))
                        .flatMap(s -> s.getSensors().stream())
                        .filter(
                                s ->
                                        s.matchMethod(
                                                classInfo,
                                                methodNode.name,
                                                methodNode.desc,
                                                false))
                        .collect(Collectors.toList());
        boolean instrumented = instrumentors.size() > 0;
        if (instrumented) {
            logger.debug(
                    "Instrumented method {}#{}{}",
                    classInfo.getName(),
                    methodNode.name,
                    methodNode.desc);

            for (MethodSensor transformer : instrumentors) {
                // One implicit parameter covers the this slot of an instance method, and a static
                // method has none. The value is the same on every pass.
                int implicitParameter = (methodNode.access & Opcodes.ACC_STATIC) == 0 ? 1 : 0;
                transformer.transformMethod(methodNode, implicitParameter);
            }
        }

        return instrumented;
    }
}
