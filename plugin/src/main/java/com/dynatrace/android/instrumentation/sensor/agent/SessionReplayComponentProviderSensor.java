package com.dynatrace.android.instrumentation.sensor.agent;

import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Replaces the body of `ConfigurationPreset.getSessionReplayComponentProvider()` so that it returns the component
 * provider of the session replay agent, which is added as dependency when session replay is enabled.
 */
public class SessionReplayComponentProviderSensor implements MethodTransformation {
    private static final MethodInstruction COMPONENT_PROVIDER_CTOR = MethodInstruction.createConstructorInstruction(
            "com/dynatrace/android/sessionreplay/SessionReplayComponentProviderImpl",
            "()V"
    );

    @Override
    public void transformMethod(MethodNode methodNode, int lowerBounds) {
        methodNode.instructions.clear();
        methodNode.instructions.add(new TypeInsnNode(Opcodes.NEW, COMPONENT_PROVIDER_CTOR.getClassName()));
        methodNode.instructions.add(new InsnNode(Opcodes.DUP));
        methodNode.instructions.add(Utils.generateMethodInstructionNode(COMPONENT_PROVIDER_CTOR));
        methodNode.instructions.add(new InsnNode(Opcodes.ARETURN));
    }
}
