/*
 * Builds the bytecode prologue shared by the accessibility node transformations. It clears
 * SemanticsManager's configuration and fetches the semantics node for the int id in slot 1 from
 * the current-nodes map. When that node exists and is attached to a coordinator, it stores the
 * node's configuration. Subclasses supply the getter name and descriptors, and may override the
 * map lookup and the configuration step. The generated code uses local slots 4 and 5 as scratch.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * The transformation sets semanticsNode with semantics Config in SemanticsManager component.
 */
public abstract class ComposeBaseAccessibilityNodeTransformation extends ComposeBaseNodeTransformation {

    /**
     * Scratch slot holding the SemanticsNodeWithAdjustedBounds; it is written before the original
     * method body runs.
     */
    private static final int LOCAL_SEM_NODE_ADJ_BOUNDS = 4;
    private static final int NUM_OF_INIT_LOCALS = 3;
    /**
     * Scratch slot holding the outer semantics node; subclasses read it when building the
     * configuration.
     */
    protected static final int LOCAL_SEMANTICS_NODE = 5;

    /**
     * Generated instructions reset the stored configuration, look up the SemanticsNodeWithAdjustedBounds
     * for the id in local slot 1 via the given 'getCurrentSemanticsNodes' method and store its semantics configuration:
     *
     * SemanticsManager.INSTANCE.setConfiguration(null);
     * semanticsNodeWithAdjustedBounds = this.getCurrentSemanticsNodes().get(id);
     * if (semanticsNodeWithAdjustedBounds != null) {
     *     semanticsNode = semanticsNodeWithAdjustedBounds.getSemanticsNode().getOuterSemanticsNode$ui_release();
     *     if (semanticsNode.getNode().getCoordinator$ui_release() != null) {
     *         // configuration of semanticsNode is stored in SemanticsManager
     *     }
     * }
     */
    public void transform(InsnList addList, String methodName, String methodDescription,String outerSemanticsResultTypeDesc){
        // Clearing first means each early exit below (missing id, detached node) leaves
        // SemanticsManager with null rather than a previous node's configuration.
        resetSemanticsConfiguration(addList);
        /* this */
        addList.add(new VarInsnNode(Opcodes.ALOAD, 0));
        // INVOKESPECIAL calls the getter on 'this' without virtual dispatch, so the instrumented
        // class must be AndroidComposeViewAccessibilityDelegateCompat, which declares methodName
        // with methodDescription.
        addList.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "androidx/compose/ui/platform/AndroidComposeViewAccessibilityDelegateCompat",
                methodName, methodDescription, false));

        // Slot 1 must hold the int id argument; the map returned by the getter is already below it
        // on the stack.
        addList.add(new VarInsnNode(Opcodes.ILOAD, 1));
        // Stack in: map, int id; stack out: the raw entry, or null when the id is absent.
        getSemanticsNodeWithAdjustedBounds(addList);
        //stack: rawObject // rawObject is actually SemanticsNodeWithAdjustedBounds
        addList.add(new TypeInsnNode(Opcodes.CHECKCAST, "androidx/compose/ui/platform/SemanticsNodeWithAdjustedBounds"));
        addList.add(new VarInsnNode(Opcodes.ASTORE, LOCAL_SEM_NODE_ADJ_BOUNDS));

        //if(semanticsNodeWithAdjustedBounds != null){
        addList.add(new VarInsnNode(Opcodes.ALOAD, LOCAL_SEM_NODE_ADJ_BOUNDS));
        LabelNode endLabel = new LabelNode();
        // A null entry jumps straight past all remaining steps; the coordinator check below reuses
        // the same label.
        addList.add(new JumpInsnNode(Opcodes.IFNULL, endLabel));

        /*semanticsNodeWithAdjustedBounds.getSemanticsNode()*/
        addList.add(new VarInsnNode(Opcodes.ALOAD, LOCAL_SEM_NODE_ADJ_BOUNDS));
        addList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "androidx/compose/ui/platform/SemanticsNodeWithAdjustedBounds"
                , "getSemanticsNode", "()Landroidx/compose/ui/semantics/SemanticsNode;", false));
        // The JVM resolves methods by exact descriptor, so the return type must match the version:
        // SemanticsModifierNode in the base variant, Modifier$Node in the 1.5 to 1.7 variants.
        addList.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "androidx/compose/ui/semantics/SemanticsNode",
                "getOuterSemanticsNode$ui_release", outerSemanticsResultTypeDesc, false));

        addList.add(new VarInsnNode(Opcodes.ASTORE, LOCAL_SEMANTICS_NODE));
        addList.add(new VarInsnNode(Opcodes.ALOAD, LOCAL_SEMANTICS_NODE));
        // Consumes the stored node and leaves its NodeCoordinator, which is null when the node is
        // not attached.
        loadNodeCoordinatorOntoStack(addList);

        //if(semanticsNode.getNode().getCoordinator$ui_release() != null){
        addList.add(new JumpInsnNode(Opcodes.IFNULL, endLabel));

        // Reached only with slot 5 holding a node whose coordinator is non-null.
        obtainAndStoreConfigurationInSemanticsManager(addList, LOCAL_SEMANTICS_NODE);

        addList.add(endLabel);
    }

    /**
     * Default lookup for Map-based versions: boxes the int id with Integer.valueOf so Map.get
     * receives an Integer key; an entry is found only if its key equals that Integer.
     */
    protected void getSemanticsNodeWithAdjustedBounds(InsnList addList){
        addList.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false));
        addList.add(new MethodInsnNode(Opcodes.INVOKEINTERFACE, "java/util/Map", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", true));
    }


}
