package com.dynatrace.android.instrumentation.shared;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * shouldBeInstrumented decides whether a class is handled at all. transformClass and
 * transformMethod return true only when they actually inserted sensor code, at class level or for
 * one method.
 */
public interface SubTransformer {

    /**
     * The name of the sensor.
     *
     * @return the name of the sensor.
     */
    String getName();

    /**
     * Checks whether the given class should be instrumented by the current sensor.
     *
     * @param classInfo the info related to the current class.
     * @return {@code true} if the class should be instrumented, {@code false} otherwise.
     */
    boolean shouldBeInstrumented(ClassInfo classInfo);

    /**
     * Transform the given class node to add the sensor inline.
     *
     * @param classInfo the info related to the current class to transform.
     * @param clazz the class to transform.
     * @param exclusionManager the exclusion manager.
     * @return {@code true} if the class has been instrumented.
     */
    boolean transformClass(ClassInfo classInfo, ClassNode clazz, ExclusionManager exclusionManager);

    /**
     * Transform the given method to add the sensor inline.
     *
     * @param classInfo the info related to the current class to transform.
     * @param clazz the class containing the method.
     * @param methodNode the current method to transform.
     * @param exclusionManager the exclusion manager.
     * @return {@code true} if the method has been instrumented.
     */
    boolean transformMethod(ClassInfo classInfo, ClassNode clazz, MethodNode methodNode, ExclusionManager exclusionManager);
}
