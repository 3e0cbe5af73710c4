/*
 * Applies mandatory method sensors at class level by handing the whole class node and its
 * exclusion manager to one MandatoryMethodInstrumentor built from the given sensor groups.
 * Method-level transformation always reports no change, so all work happens in transformClass.
 */
package com.dynatrace.android.instrumentation.transform;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.method.MandatoryMethodSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.instrumentor.MandatoryMethodInstrumentor;

import java.util.List;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class LifecycleSubTransformer implements SubTransformer {

    private final MandatoryMethodInstrumentor methodInstrumentor;
    private final String name;

    public LifecycleSubTransformer(String name, List<SensorGroup<MandatoryMethodSensor>> sensors) {
        this.name = name;
        methodInstrumentor = new MandatoryMethodInstrumentor(sensors);
    }

    @Override
    public boolean transformClass(ClassInfo classInfo, ClassNode classNode, ExclusionManager exclusionManager) {
        return methodInstrumentor.transformClass(classInfo, classNode, exclusionManager);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean shouldBeInstrumented(ClassInfo classInfo) {
        // Always true, so this transformer itself excludes no class.
        return true;
    }

    @Override
    public boolean transformMethod(ClassInfo classInfo, ClassNode classNode, MethodNode mn, ExclusionManager exclusionManager) {
        // Always false, because the sensors here act only through transformClass.
        return false;
    }
}
