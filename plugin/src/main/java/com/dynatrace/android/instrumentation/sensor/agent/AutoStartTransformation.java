/*
 * Replaces a method's whole body with code that constructs a DynatraceConfigurationBuilder from
 * the stored application id and beacon URL, then returns the result of its buildConfiguration
 * call. transformMethod clears the existing instructions and appends the list from
 * getConfigurationInsn, so the target method must return a Configuration-compatible reference.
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

/**
 * Class which replaces the body of the transformed method so that it returns the configuration built by
 * `DynatraceConfigurationBuilder` from the configured application id and beacon url.
 */
public class AutoStartTransformation implements MethodTransformation {
    /**
     * The owner is ConfigurationBuilder, so buildConfiguration is invoked through that type on the
     * DynatraceConfigurationBuilder instance left by the constructor.
     */
    private static final MethodInstruction BUILD_CONFIGURATION = MethodInstruction.createPublicMethodInstruction(
            "com/dynatrace/android/agent/conf/ConfigurationBuilder",
            "buildConfiguration",
            "()Lcom/dynatrace/android/agent/conf/Configuration;"
    );

    /**
     * The descriptor takes two Strings; the generated code pushes the application id first and the
     * beacon URL second to match.
     */
    private static final MethodInstruction DYNATRACE_CONFIG_BUILDER_CTOR = MethodInstruction.createConstructorInstruction(
            "com/dynatrace/android/agent/conf/DynatraceConfigurationBuilder",
            "(Ljava/lang/String;Ljava/lang/String;)V"
    );

    private final BuilderConfiguration builderConfig;
    private final MethodInstruction builderConstructor;

    public AutoStartTransformation(BuilderConfiguration builderConfig) {
        this.builderConfig = builderConfig;
        this.builderConstructor = DYNATRACE_CONFIG_BUILDER_CTOR;
    }

    private InsnList getConfigurationInsn() {
        InsnList instructions = new InsnList();

        // Stack trace: NEW leaves [builder]; DUP gives [builder, builder]; the two pushes give
        // [builder, builder, id, url]; the constructor consumes three, leaving [builder];
        // buildConfiguration replaces it with [config]; ARETURN returns that value. Without the
        // DUP, no reference would remain after the constructor call.
        instructions.add(new TypeInsnNode(Opcodes.NEW, builderConstructor.getClassName()));
        instructions.add(new InsnNode(Opcodes.DUP));
        Utils.pushValueToStack(instructions, builderConfig.applicationId);
        Utils.pushValueToStack(instructions, builderConfig.beaconUrl);

        instructions.add(Utils.generateMethodInstructionNode(builderConstructor));
        instructions.add(Utils.generateMethodInstructionNode(BUILD_CONFIGURATION));
        instructions.add(new InsnNode(Opcodes.ARETURN));

        return instructions;
    }

    @Override
    public void transformMethod(MethodNode methodNode, int lowerBounds) {
        methodNode.instructions.clear();
        methodNode.instructions.add(getConfigurationInsn());
    }

    public static class BuilderConfiguration {
        public final boolean isSaas;
        public final String applicationId;
        public final String beaconUrl;

        public BuilderConfiguration(String applicationId, String beaconUrl, boolean isSaas) {
            this.isSaas = isSaas;
            this.applicationId = applicationId;
            this.beaconUrl = beaconUrl;
        }
    }
}
