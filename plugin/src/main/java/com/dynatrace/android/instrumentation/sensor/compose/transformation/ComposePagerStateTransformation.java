/*
 * Adds page-change reporting to the Compose PagerState class by giving it a callback field, a
 * previous-page field and a setter, then patching three of its methods. In each patched method, if
 * the callback is set, the code calls invoke(current, previous) and then stores the current page
 * as the previous page. As a result, each report describes the move since the last recorded page.
 * For scrollToPage, the requested page is reported at method start. Swipes are reported when
 * scrolling stops, and after a measure result is applied while no scroll is in progress. The
 * fields that the patched code reads and writes are added only by transformClass.
 */
package com.dynatrace.android.instrumentation.sensor.compose.transformation;

import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.transform.compose.ComposeTransformation;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ComposePagerStateTransformation implements ComposeTransformation {

    /**
     * Uses the dotted form because exactClassForInstrumentation compares it with equals against
     * the name it receives; the instruction owners below use the slash form instead.
     */
    private static final String CLASS_NAME = "androidx.compose.foundation.pager.PagerState";

    private static final String UPDATE_ON_SCROLL_METHOD_NAME = "updateOnScrollStopped$foundation_release";
    private static final String UPDATE_ON_SCROLL_METHOD_DESCRIPTION = "()V";

    private static final String SCROLL_TO_PAGE_METHOD_NAME = "scrollToPage";
    private static final String SCROLL_TO_PAGE_METHOD_DESCRIPTION = "(IFLkotlin/coroutines/Continuation;)Ljava/lang/Object;";

    private static final String APPLY_METHOD_NAME = "applyMeasureResult$foundation_release";
    private static final String APPLY_METHOD_DESCRIPTION = "(Landroidx/compose/foundation/pager/PagerMeasureResult;)V";

    /**
     * Adds both fields and the setter and returns true without checking anything about the class.
     */
    @Override
    public boolean transformClass(ClassNode classNode) {
        addPageChangedCallbackField(classNode);
        addPreviousPageField(classNode);
        addPageChangedCallbackSetMethod(classNode);
        return true;
    }

    /**
     * A method is patched only when both its name and its descriptor match; any other method
     * returns false and is left untouched.
     */
    @Override
    public boolean transformMethod(MethodNode method) {
        if (method.name.equals(UPDATE_ON_SCROLL_METHOD_NAME) && method.desc.equals(UPDATE_ON_SCROLL_METHOD_DESCRIPTION)) {
            transformUpdateOnScrollStopped(method);
            return true;
        }
        if (method.name.equals(SCROLL_TO_PAGE_METHOD_NAME) && method.desc.equals(SCROLL_TO_PAGE_METHOD_DESCRIPTION)) {
            transformScrollToPage(method);
            return true;
        }
        if (method.name.equals(APPLY_METHOD_NAME) && method.desc.equals(APPLY_METHOD_DESCRIPTION)) {
            transformApply(method);
            return true;
        }
        return false;
    }

    @Override
    public boolean exactClassForInstrumentation(String instrumentedClass) {
        return CLASS_NAME.equals(instrumentedClass);
    }

    private void addPageChangedCallbackField(ClassNode classNode) {
        classNode.visitField(
                ACC_PRIVATE | ACC_SYNTHETIC,
                "dyn$pageChangedCallback",
                "Lcom/dynatrace/android/compose/pager/PageChangedCallback;",
                null,
                null
        ).visitEnd();
    }

    /**
     * The initial 0 equals the JVM default for an int field, so the previous page starts at 0 and
     * the first report after construction compares against page 0.
     */
    private void addPreviousPageField(ClassNode classNode) {
        classNode.visitField(
                ACC_PRIVATE | ACC_SYNTHETIC,
                "dyn$previousPage",
                "I",
                null,
                0
        ).visitEnd();
    }

    /**
     * The generated setter stores its argument in dyn$pageChangedCallback; visitMaxs(2, 2) covers
     * the two stacked references and the two locals, this and the callback. Passing null turns
     * reporting off, because the injected report code tests the field for null before calling it.
     */
    private void addPageChangedCallbackSetMethod(ClassNode classNode) {
        MethodVisitor visitor = classNode.visitMethod(
                ACC_PUBLIC | ACC_FINAL | ACC_SYNTHETIC,
                "dyn$setPageChangedCallback",
                "(Lcom/dynatrace/android/compose/pager/PageChangedCallback;)V",
                null,
                null
        );
        visitor.visitCode();
        visitor.visitVarInsn(ALOAD, 0);
        visitor.visitVarInsn(ALOAD, 1);
        visitor.visitFieldInsn(
                PUTFIELD,
                "androidx/compose/foundation/pager/PagerState",
                "dyn$pageChangedCallback",
                "Lcom/dynatrace/android/compose/pager/PageChangedCallback;"
        );
        visitor.visitInsn(RETURN);
        visitor.visitMaxs(2, 2);
        visitor.visitEnd();
    }

    /**
     * Reads the page through getCurrentPage at the start of
     * updateOnScrollStopped$foundation_release. For example, with a previous page of 0 and a swipe
     * that settled on page 2, the callback receives invoke(2, 0) and dyn$previousPage becomes 2.
     */
    private void transformUpdateOnScrollStopped(MethodNode method) {
        TransformerUtils.insertAtMethodStart(method, instructions -> {
            InsnList getCurrentPage = new InsnList();
            getCurrentPage.add(new VarInsnNode(ALOAD, 0));
            getCurrentPage.add(
                    new MethodInsnNode(
                            INVOKEVIRTUAL,
                            "androidx/compose/foundation/pager/PagerState",
                            "getCurrentPage",
                            "()I",
                            false
                    )
            );

            addPageChangedCallbackInstructions(instructions, getCurrentPage, getUpdatePreviousPageFieldForSwipe());
        });
    }

    /**
     * IFNE jumps to end while isScrollInProgress returns true, so nothing is reported during a
     * scroll and dyn$previousPage is left unchanged. When the page did not change, the callback
     * still receives equal values, for example invoke(3, 3).
     */
    private void transformApply(MethodNode method) {
        TransformerUtils.insertAtMethodExit(method, instructions -> {
            instructions.add(new VarInsnNode(ALOAD, 0));
            instructions.add(
                    new MethodInsnNode(
                            INVOKEVIRTUAL,
                            "androidx/compose/foundation/pager/PagerState",
                            "isScrollInProgress",
                            "()Z",
                            false
                    )
            );

            LabelNode end = new LabelNode();
            instructions.add(new JumpInsnNode(Opcodes.IFNE, end));

            InsnList getCurrentPage = new InsnList();
            getCurrentPage.add(new VarInsnNode(ALOAD, 0));
            getCurrentPage.add(
                    new MethodInsnNode(
                            INVOKEVIRTUAL,
                            "androidx/compose/foundation/pager/PagerState",
                            "getCurrentPage",
                            "()I",
                            false
                    )
            );

            addPageChangedCallbackInstructions(instructions, getCurrentPage, getUpdatePreviousPageFieldForSwipe());

            instructions.add(end);
        });
    }

    /**
     * ILOAD 1 reads the int first parameter of scrollToPage, the requested page, instead of
     * calling getCurrentPage, so the report is made before the scroll itself runs. For example,
     * with a previous page of 2, scrollToPage(5, ...) gives invoke(5, 2) and then sets
     * dyn$previousPage to 5.
     */
    private void transformScrollToPage(MethodNode method) {
        TransformerUtils.insertAtMethodStart(method, instructions -> {
            InsnList getCurrentPage = new InsnList();
            getCurrentPage.add(new VarInsnNode(ILOAD, 1));

            addPageChangedCallbackInstructions(instructions, getCurrentPage, getUpdatePreviousPageFieldForScroll());
        });
    }

    /**
     * Expects getCurrentPage to push exactly one int and updatePreviousPageField to leave the
     * stack as it found it. ASM's InsnList.add(InsnList) moves the nodes and empties the source
     * list, which is why each caller builds fresh lists instead of reusing one.
     */
    private void addPageChangedCallbackInstructions(InsnList insnList, InsnList getCurrentPage,
            InsnList updatePreviousPageField) {
        insnList.add(new VarInsnNode(Opcodes.ALOAD, 0));
        insnList.add(new FieldInsnNode(
                GETFIELD,
                "androidx/compose/foundation/pager/PagerState",
                "dyn$pageChangedCallback",
                "Lcom/dynatrace/android/compose/pager/PageChangedCallback;"
        ));

        LabelNode end = new LabelNode();
        // A null callback skips only the invoke. The field update after end runs either way, so
        // the previous page keeps being tracked even before a callback is set.
        insnList.add(new JumpInsnNode(IFNULL, end));

        insnList.add(new VarInsnNode(Opcodes.ALOAD, 0));
        insnList.add(new FieldInsnNode(
                GETFIELD,
                "androidx/compose/foundation/pager/PagerState",
                "dyn$pageChangedCallback",
                "Lcom/dynatrace/android/compose/pager/PageChangedCallback;"
        ));

        // The stack here holds callback, current page, previous page, matching invoke(II)V with
        // the current page as the first argument.
        insnList.add(getCurrentPage);

        insnList.add(new VarInsnNode(Opcodes.ALOAD, 0));
        insnList.add(new FieldInsnNode(
                GETFIELD,
                "androidx/compose/foundation/pager/PagerState",
                "dyn$previousPage",
                "I"
        ));

        insnList.add(new MethodInsnNode(
                INVOKEVIRTUAL,
                "com/dynatrace/android/compose/pager/PageChangedCallback",
                "invoke",
                "(II)V",
                false
        ));

        insnList.add(end);

        insnList.add(updatePreviousPageField);
    }

    /**
     * Loads this twice: one copy is the PUTFIELD target and the other is the receiver of
     * getCurrentPage, whose result becomes the stored value.
     */
    private InsnList getUpdatePreviousPageFieldForSwipe() {
        InsnList updatePreviousPageField = new InsnList();
        updatePreviousPageField.add(new VarInsnNode(ALOAD, 0));
        updatePreviousPageField.add(new VarInsnNode(ALOAD, 0));
        updatePreviousPageField.add(
                new MethodInsnNode(
                        INVOKEVIRTUAL,
                        "androidx/compose/foundation/pager/PagerState",
                        "getCurrentPage",
                        "()I",
                        false
                )
        );
        updatePreviousPageField.add(new FieldInsnNode(
                PUTFIELD,
                "androidx/compose/foundation/pager/PagerState",
                "dyn$previousPage",
                "I"
        ));
        return updatePreviousPageField;
    }

    /**
     * Stores the int first parameter of scrollToPage, the requested page, without calling back
     * into PagerState.
     */
    private InsnList getUpdatePreviousPageFieldForScroll() {
        InsnList updatePreviousPageField = new InsnList();
        updatePreviousPageField.add(new VarInsnNode(ALOAD, 0));
        updatePreviousPageField.add(new VarInsnNode(ILOAD, 1));
        updatePreviousPageField.add(new FieldInsnNode(
                PUTFIELD,
                "androidx/compose/foundation/pager/PagerState",
                "dyn$previousPage",
                "I"
        ));
        return updatePreviousPageField;
    }
}
