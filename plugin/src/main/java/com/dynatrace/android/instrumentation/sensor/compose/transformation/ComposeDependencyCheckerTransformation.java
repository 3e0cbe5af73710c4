/*
 * Discards the method's existing instructions and makes it return the boolean from
 * DependencyChecker.INSTANCE.check().
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * The transformation replaces the whole body of the method with
 * 'return DependencyChecker.INSTANCE.check();'
 */
public class ComposeDependencyCheckerTransformation implements MethodTransformation {

    @Override
    public void transformMethod(MethodNode mn, int access) {
        // Everything is removed first, so the original logic never runs; the method must return
        // boolean for the final IRETURN to verify.
        mn.instructions.clear();
        InsnList insnList = new InsnList();
        insnList.add(new FieldInsnNode(Opcodes.GETSTATIC,"com/dynatrace/android/compose/DependencyChecker","INSTANCE","Lcom/dynatrace/android/compose/DependencyChecker;"));
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "com/dynatrace/android/compose/DependencyChecker", "check", "()Z", false));
        insnList.add(new InsnNode(Opcodes.IRETURN));
        // Built in a separate list and inserted into the now-empty instructions, leaving exactly
        // three instructions.
        mn.instructions.insert(insnList);
    }

}
