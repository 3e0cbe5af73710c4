/*
 * Replaces a method's whole body so that it returns the Configuration produced by the static
 * ConfigurationPreset.generateImproperConfiguration call; transformMethod discards the existing
 * instructions and installs a two-instruction body built by getConfigurationInsn.
 */
package com.dynatrace.android.instrumentation.sensor.agent;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;

@SuppressWarnings("unused")
public class ManualStartTransformation implements MethodTransformation {
    private final MethodInstruction method = MethodInstruction.createStaticMethodInstruction("com/dynatrace/android/agent/conf/ConfigurationPreset",
                                                                                             "generateImproperConfiguration",
                                                                                             "()Lcom/dynatrace/android/agent/conf/Configuration;");

    /**
     * Builds the new body: the static call pushes a Configuration reference and ARETURN returns
     * it, so the target method must have an object return type.
     */
    private InsnList getConfigurationInsn() {
        final InsnList instructions = new InsnList();
        instructions.add(Utils.generateMethodInstructionNode(method));
        instructions.add(new InsnNode(Opcodes.ARETURN));
        return instructions;
    }

    @Override
    public void transformMethod(
            final MethodNode mv,
            final int methodAccess) {
        // Clearing first means none of the original code runs afterwards, whatever the method did
        // before.
        mv.instructions.clear();
        mv.instructions.add(getConfigurationInsn());
    }
}
