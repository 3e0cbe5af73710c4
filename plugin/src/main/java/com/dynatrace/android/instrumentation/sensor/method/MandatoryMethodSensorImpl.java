/*
 * Creates a method that a class lacks and instruments it with the same transformations the
 * inherited MethodSensorImpl applies to existing methods. Utils builds the synthetic method from
 * the class's superclass internal name and the stored MethodInfo, and transformMethod then runs
 * over it.
 */
package com.dynatrace.android.instrumentation.sensor.method;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class MandatoryMethodSensorImpl extends MethodSensorImpl implements MandatoryMethodSensor {

    private final MethodInfo methodInfo;

    public MandatoryMethodSensorImpl(MethodInfo methodInfo, MethodTransformation... transformations) {
        super(methodInfo, transformations);
        this.methodInfo = methodInfo;
    }

    @Override
    public MethodNode transformForMissingMethod(ClassNode clazz, ClassInfo superClassInfo) {
        final String superInternalName = clazz.superName;
        MethodNode destination = Utils.generateSyntheticMethod(superInternalName, methodInfo, methodInfo.getMethodName(), true);
        // Slot 0 holds this in instance methods, so parameters start at 1; in static methods they
        // start at 0.
        final int varIndexOffset;
        if ((destination.access & Opcodes.ACC_STATIC) != 0) {
            varIndexOffset = 0;
        } else {
            varIndexOffset = 1;
        }
        transformMethod(destination, varIndexOffset);

        return destination;
    }
}
