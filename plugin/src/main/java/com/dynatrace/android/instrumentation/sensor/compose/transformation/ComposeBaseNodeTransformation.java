/*
 * Supplies bytecode snippets that Compose transformations splice into instrumented methods, all
 * working through the SemanticsManager singleton. The snippets clear or set its stored
 * SemanticsConfiguration, ask whether a pointer event is a release, and reach a node's
 * coordinator. Subclasses chain these inside their own prologues, and
 * resetSemanticsConfigurationOnFinalEvent adds the matching cleanup before each return. Every
 * snippet assumes fixed local slots in the instrumented method, such as the pointer event in slot
 * 1 and its pass in slot 2.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public abstract class ComposeBaseNodeTransformation implements MethodTransformation {

    private static final int NUM_OF_INIT_LOCALS = 4;
    /**
     * First slot past the assumed initial locals: 4 + 1 = 5, the slot ComposeNodeTransformation
     * uses for its outer semantics node.
     */
    public static final int FREE_LOCAL_SLOT = NUM_OF_INIT_LOCALS + 1;


    /**
     * Needs the PointerEvent in slot 1 and leaves a boolean (0 or 1) on the stack for a following
     * conditional jump.
     */
    public void loadReleaseActionStateOntoStack(InsnList insnList) {
        insnList.add(new FieldInsnNode(Opcodes.GETSTATIC, "com/dynatrace/android/compose/SemanticsManager", "INSTANCE", "Lcom/dynatrace/android/compose/SemanticsManager;"));
        insnList.add(new VarInsnNode(Opcodes.ALOAD, 1));
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "com/dynatrace/android/compose/SemanticsManager", "isReleaseActionState", "(Landroidx/compose/ui/input/pointer/PointerEvent;)Z", false));
    }

    /**
     * Expects a SemanticsModifierNode reference on the stack and replaces it with that node's
     * NodeCoordinator; callers follow it with IFNULL to skip detached nodes.
     */
    public void loadNodeCoordinatorOntoStack(InsnList insnList){
        insnList.add(new MethodInsnNode(Opcodes.INVOKEINTERFACE, "androidx/compose/ui/node/SemanticsModifierNode", "getNode", "()Landroidx/compose/ui/Modifier$Node;", true));
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "androidx/compose/ui/Modifier$Node", "getCoordinator$ui_release", "()Landroidx/compose/ui/node/NodeCoordinator;", false));
    }

    /**
     * The net stack effect is zero, so this can be placed between any other statements.
     */
    public void resetSemanticsConfiguration(InsnList insnList) {
        insnList.add(new FieldInsnNode(Opcodes.GETSTATIC, "com/dynatrace/android/compose/SemanticsManager", "INSTANCE", "Lcom/dynatrace/android/compose/SemanticsManager;"));
        insnList.add(new InsnNode(Opcodes.ACONST_NULL));
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "com/dynatrace/android/compose/SemanticsManager", "setConfiguration", "(Landroidx/compose/ui/semantics/SemanticsConfiguration;)V", false));
    }

    /**
     * Generated instruction are supposed to be inserted right BEFORE each of the 'return' instruction for the method.
     * They are simulating the following code:
     * <p>
     * if(SemanticsManager.INSTANCE.isFinalReleaseActionState(pointerEvent, pass)){
     * SemanticsManager.INSTANCE.setConfiguration(null);
     * }
     *
     */
    public void resetSemanticsConfigurationOnFinalEvent(MethodNode mn){

        TransformerUtils.insertAtMethodExit(mn, insnList -> {
            insnList.add(new FieldInsnNode(Opcodes.GETSTATIC, "com/dynatrace/android/compose/SemanticsManager", "INSTANCE", "Lcom/dynatrace/android/compose/SemanticsManager;"));
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 1));
            // Slot 1 holds the PointerEvent and slot 2 the PointerEventPass, so the instrumented
            // method must take these as its first two arguments after slot 0.
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 2));
            insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "com/dynatrace/android/compose/SemanticsManager", "isFinalReleaseActionState", "(Landroidx/compose/ui/input/pointer/PointerEvent;Landroidx/compose/ui/input/pointer/PointerEventPass;)Z", false));

            // Created inside the lambda, so each run of it builds its own label; a LabelNode can
            // occupy only one position in an InsnList.
            LabelNode endLabel = new LabelNode();
            // IFEQ jumps when the check returned false, so the configuration is cleared only on
            // the final release; other events leave it in place.
            insnList.add(new JumpInsnNode(Opcodes.IFEQ, endLabel));

            resetSemanticsConfiguration(insnList);
            insnList.add(endLabel);
        });
    }

    /**
     * Instruction to extract semantics configuration contain in form:
     * SemanticsManager.INSTANCE.setConfiguration(new SemanticsNode(semanticsNode, true).getConfig())
     */
    public void obtainAndStoreConfigurationInSemanticsManager(InsnList insnList, int localSemanticsNode) {
        // Stack: INSTANCE, then a new uninitialized SemanticsNode duplicated so one copy survives
        // the constructor call.
        insnList.add(new FieldInsnNode(Opcodes.GETSTATIC, "com/dynatrace/android/compose/SemanticsManager", "INSTANCE", "Lcom/dynatrace/android/compose/SemanticsManager;"));
        insnList.add(new TypeInsnNode(Opcodes.NEW, "androidx/compose/ui/semantics/SemanticsNode"));
        insnList.add(new InsnNode(Opcodes.DUP));
        insnList.add(new VarInsnNode(Opcodes.ALOAD, localSemanticsNode));
        insnList.add(new InsnNode(Opcodes.ICONST_1));
        // These three fill Kotlin's synthetic default constructor: null for the LayoutNode
        // parameter, mask 4 (binary 100, bit 2 = third parameter) telling it to use that
        // parameter's default, and null for the marker.
        insnList.add(new InsnNode(Opcodes.ACONST_NULL));
        insnList.add(new InsnNode(Opcodes.ICONST_4));
        insnList.add(new InsnNode(Opcodes.ACONST_NULL));
        insnList.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "androidx/compose/ui/semantics/SemanticsNode", "<init>", "(Landroidx/compose/ui/node/SemanticsModifierNode;ZLandroidx/compose/ui/node/LayoutNode;ILkotlin/jvm/internal/DefaultConstructorMarker;)V", false));
        // After the constructor, the remaining SemanticsNode copy yields its configuration, which
        // setConfiguration consumes together with INSTANCE.
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "androidx/compose/ui/semantics/SemanticsNode", "getConfig", "()Landroidx/compose/ui/semantics/SemanticsConfiguration;", false));
        insnList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "com/dynatrace/android/compose/SemanticsManager", "setConfiguration", "(Landroidx/compose/ui/semantics/SemanticsConfiguration;)V", false));
    }

}
