/*
 * Runs per-method instrumentation for a named set of sensor groups. The constructor gives the
 * instruction sensor groups to both the instruction and lambda instrumentors, and the method
 * sensor groups to both the method and lambda instrumentors. Each transformMethod call passes one
 * method through all three instrumentors. Class-level transformation does nothing here, so every
 * change happens method by method, and shouldBeInstrumented screens classes against the
 * instruction sensor groups.
 */
package com.dynatrace.android.instrumentation.transform;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.instrumentor.InstructionInstrumentor;
import com.dynatrace.android.instrumentation.transform.instrumentor.LambdaInstrumentor;
import com.dynatrace.android.instrumentation.transform.instrumentor.MethodInstrumentor;

import java.util.List;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class DefaultSubTransformer implements SubTransformer {

    private final InstructionInstrumentor instructionInstrumentor;
    private final List<SensorGroup<InstructionSensor>> instructionSensors;
    private final MethodInstrumentor methodInstrumentor;
    private final List<SensorGroup<MethodSensor>> methodSensors;
    private final LambdaInstrumentor lambdaInstrumentor;
    private final String name;

    public DefaultSubTransformer(String name, List<SensorGroup<InstructionSensor>> instructionSensors, List<SensorGroup<MethodSensor>> methodSensors, ClassResolver classResolver) {
        this.name = name;
        this.instructionSensors = instructionSensors;
        this.methodSensors = methodSensors;

        instructionInstrumentor = new InstructionInstrumentor(classResolver, instructionSensors);
        methodInstrumentor = new MethodInstrumentor(methodSensors);
        lambdaInstrumentor = new LambdaInstrumentor(classResolver, instructionSensors, methodSensors);
    }

    @Override
    public boolean transformMethod(ClassInfo classInfo, ClassNode classNode, MethodNode mn, ExclusionManager exclusionManager) {
        // The non-short-circuit | makes all three instrumentors run on every method, even after
        // one has reported a change. The result is true when at least one of them changed the
        // method.
        return instructionInstrumentor.transformMethod(classInfo, mn, exclusionManager)
                | methodInstrumentor.transformMethod(classInfo, mn)
                | lambdaInstrumentor.transformMethod(classNode, mn, exclusionManager);
    }

    @Override
    public boolean shouldBeInstrumented(ClassInfo classInfo) {
        // True only when no instruction sensor group matches the class. With an empty list
        // anyMatch is false, so every class passes.
        return !instructionSensors.stream().anyMatch(sg -> sg.matchClass(classInfo));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean transformClass(ClassInfo classInfo, ClassNode classNode, ExclusionManager exclusionManager) {
        // Always false, because this transformer has no class-level step.
        return false;
    }
}
