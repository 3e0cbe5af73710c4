/*
 * Rewrites a constructor body so that it forwards its first three arguments, plus a newly created
 * ConfigurationPreset, to the four-argument ConfigurationBuilder constructor and then returns.
 * transformMethod discards the original instructions and installs the list from
 * generateConstructorInstructions.
 */
package com.dynatrace.android.instrumentation.sensor.agent;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ConfigurationBuilderTransformation implements MethodTransformation {
    private static final MethodInstruction CONFIG_PRESET_CONSTRUCTOR = MethodInstruction.createConstructorInstruction(
            "com/dynatrace/android/agent/conf/ConfigurationPreset",
            "()V"
    );

    private static final MethodInstruction CONFIG_BUILDER_CONSTRUCTOR = MethodInstruction.createConstructorInstruction(
            "com/dynatrace/android/agent/conf/ConfigurationBuilder",
            "(Lcom/dynatrace/android/agent/conf/AgentMode;Ljava/lang/String;Ljava/lang/String;Lcom/dynatrace/android/agent/conf/ConfigurationPreset;)V"
    );

    private InsnList generateConstructorInstructions() {
        InsnList instructions = new InsnList();

        // Slot 0 is this, and slots 1 to 3 must hold the AgentMode and the two Strings the builder
        // descriptor expects, so the target must be an instance method with those leading
        // parameters.
        instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        instructions.add(new VarInsnNode(Opcodes.ALOAD, 2));
        instructions.add(new VarInsnNode(Opcodes.ALOAD, 3));

        // NEW, DUP and the no-argument constructor leave one initialised preset on top: the stack
        // goes from [this, a1, a2, a3] to [this, a1, a2, a3, preset], which the builder
        // constructor consumes entirely before RETURN.
        instructions.add(new TypeInsnNode(Opcodes.NEW, CONFIG_PRESET_CONSTRUCTOR.getClassName()));
        instructions.add(new InsnNode(Opcodes.DUP));

        instructions.add(Utils.generateMethodInstructionNode(CONFIG_PRESET_CONSTRUCTOR));
        instructions.add(Utils.generateMethodInstructionNode(CONFIG_BUILDER_CONSTRUCTOR));
        instructions.add(new InsnNode(Opcodes.RETURN));

        return instructions;
    }



    @Override
    public void transformMethod(MethodNode methodNode, int lowerBounds) {
        methodNode.instructions.clear();
        methodNode.instructions.add(generateConstructorInstructions());
    }
}
