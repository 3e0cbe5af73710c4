/*
 * Rewrites every construction of a Checkbox lambda class so the new object is immediately wrapped
 * in a callback object. It scans the method once, inserting 'NEW callback; DUP' before each
 * matching NEW and the callback's constructor call right after the lambda's constructor. The
 * wrapper then takes the lambda's place on the operand stack. The target lambda and the wrapper
 * class depend on the Compose UI version given to the constructor.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUiVersion;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ComposeCheckboxTransformation implements MethodTransformation {

    /**
     * Internal name of the lambda class whose instances are wrapped; it is matched against both
     * NEW types and constructor owners.
     */
    private final String instrumentedClassInstruction;
    private final String checkBoxCallback;

    public ComposeCheckboxTransformation(ComposeUiVersion composeUiVersion){
        // Only V1_7 picks the '$1$1' lambda and the 1.7 callback; any other value, including null,
        // takes the '$2$1' lambda and the wrapping toggleable callback.
        if(composeUiVersion == ComposeUiVersion.V1_7){
            instrumentedClassInstruction = "androidx/compose/material/CheckboxKt$Checkbox$1$1";
            checkBoxCallback = "com/dynatrace/android/compose/CheckBoxComposeCallback_1_7";
        } else {
            instrumentedClassInstruction = "androidx/compose/material/CheckboxKt$Checkbox$2$1";
            checkBoxCallback = "com/dynatrace/android/compose/WrappingToggleableComposeCallback";
        }
    }

    /**
     * The transformation adds an additional callback
     * Each created instance of instrumentedClassInstruction is wrapped into a new checkBoxCallback instance,
     * which also gets the Function1 from local slot 1 and the boolean from local slot 0
     */
    @Override
    public void transformMethod(MethodNode mn, int access) {
        InsnList insnList = mn.instructions;
        for (final var it = insnList.iterator(); it.hasNext(); ) {
            final var insnNode = it.next();
            final var newInsnList = new InsnList();
            // Pushing the wrapper's uninitialized reference twice before the lambda's NEW puts
            // both copies below the lambda, ready for the wrapper constructor once the lambda
            // exists.
            if(insnNode instanceof TypeInsnNode && insnNode.getOpcode() == Opcodes.NEW) {
                if (((TypeInsnNode) insnNode).desc.equals(instrumentedClassInstruction)) {
                    newInsnList.add(new TypeInsnNode(Opcodes.NEW, checkBoxCallback));
                    newInsnList.add(new InsnNode(Opcodes.DUP));
                    insnList.insertBefore(insnNode,newInsnList);
                }
            }
            if(insnNode instanceof MethodInsnNode && insnNode.getOpcode() == Opcodes.INVOKESPECIAL){
                MethodInsnNode ist = (MethodInsnNode) insnNode;
                if (ist.name.equals("<init>") && ist.owner.equals(instrumentedClassInstruction)) {
                    // Stack here: wrapper, wrapper, lambda. Adding the Function1 and the boolean
                    // lets the wrapper constructor consume wrapper, lambda, Function1 and boolean,
                    // leaving one initialized wrapper where the lambda was.
                    newInsnList.add(new VarInsnNode(Opcodes.ALOAD,1));
                    newInsnList.add(new VarInsnNode(Opcodes.ILOAD, 0));
                    newInsnList.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, checkBoxCallback, "<init>", "(Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function1;Z)V"));
                    // Inserted nodes never match again, because the wrapper's NEW and constructor
                    // name checkBoxCallback, not instrumentedClassInstruction.
                    insnList.insert(insnNode, newInsnList);
                }
            }
        }
    }
}
