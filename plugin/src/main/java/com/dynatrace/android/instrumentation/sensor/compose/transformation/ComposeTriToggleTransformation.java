/*
 * Injects bytecode at the start of a method that wraps the callback in local slot 6 in a tracking
 * wrapper, unless it already is a ToggleableDataProvider. The constructor picks the wrapper class
 * name once from the Compose UI version. transformMethod then uses that name for both the NEW and
 * the <init> call, so the two always name the same class.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUiVersion;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ComposeTriToggleTransformation implements MethodTransformation {

    /**
     * Simple class name under com/dynatrace/android/compose/ of the wrapper, fixed for the
     * lifetime of this transformation.
     */
    private final String triToggleableComposeCallback;


    public ComposeTriToggleTransformation(ComposeUiVersion version) {
        // Only V1_7 gets the _1_7 variant; V1_6, V1_5 and V1_4 all use the plain wrapper class.
        if(version == ComposeUiVersion.V1_7) {
            triToggleableComposeCallback = "TriToggleableComposeCallback_1_7";
        } else {
            triToggleableComposeCallback = "TriToggleableComposeCallback";
        }
    }

    @Override
    public void transformMethod(MethodNode method, int argLocalVarIndex) {
//     transform:
//        if(!(onClick instanceof ToggleableDataProvider)) {
//           onClick = new TriToggleableComposeCallback(onClick, state)
//        }
        TransformerUtils.insertAtMethodStart(method, insnList -> {
            // Slot 6 holds the onClick callback and slot 1 the ToggleableState; these indexes are
            // hard-coded rather than taken from argLocalVarIndex.
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 6));
            insnList.add(new TypeInsnNode(Opcodes.INSTANCEOF, "com/dynatrace/android/compose/ToggleableDataProvider"));
            LabelNode origLabel = new LabelNode();
            // IFNE jumps when instanceof pushed 1, so a callback that is already a
            // ToggleableDataProvider is left as is and never wrapped twice.
            insnList.add(new JumpInsnNode(Opcodes.IFNE, origLabel));

            // create new onClick callback
            insnList.add(new TypeInsnNode(Opcodes.NEW, "com/dynatrace/android/compose/" + triToggleableComposeCallback));
            // DUP keeps a second reference because INVOKESPECIAL consumes one as the <init>
            // receiver, leaving the other for ASTORE.
            insnList.add(new InsnNode(Opcodes.DUP));
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 6));
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 1));
            // The descriptor takes (Function0, ToggleableState), matching the loads from slot 6
            // then slot 1 above.
            insnList.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "com/dynatrace/android/compose/" + triToggleableComposeCallback, "<init>", "(Lkotlin/jvm/functions/Function0;Landroidx/compose/ui/state/ToggleableState;)V", false));
            insnList.add(new VarInsnNode(Opcodes.ASTORE, 6));

            // Both paths meet here with an empty operand stack, so the original method body runs
            // unchanged.
            insnList.add(origLabel);
        });
    }

}
