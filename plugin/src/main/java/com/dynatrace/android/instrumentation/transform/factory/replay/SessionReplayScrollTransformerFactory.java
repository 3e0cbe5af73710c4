/*
 * Hooks scroll reporting into three widget types. Calls to AbsListView.setOnScrollListener are
 * rewritten at each call site into a static InstrumentorApi.setOnScrollListener call. For
 * NestedScrollView, the listener given to setOnScrollChangeListener is wrapped before the method
 * body runs, and the listener field is wrapped again after the three-argument constructor
 * finishes. For RecyclerView, a static RecyclerViewCallback.addOnScrollListener(this) runs at the
 * exit of both the three-argument constructor and clearOnScrollListeners. The call-site group and
 * the two method-sensor groups go into separate slots of one DefaultSubTransformer.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.ReplaceInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.method.ExitConstructorTransformation;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.shared.TransformerUtils;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionReplayScrollTransformerFactory implements TransformerFactory {

    private static final Logger logger = LoggerFactory.getLogger("SessionReplayScrollTransformerFactory");
    private static final String RECYCLER_VIEW = "androidx.recyclerview.widget.RecyclerView";
    private static final String CONTEXT = "android.content.Context";
    private static final String ATTRIBUTE_SET = "android.util.AttributeSet";
    private static final String ABS_LIST_VIEW = "android.widget.AbsListView";
    private static final String NESTED_SCROLL_VIEW = "androidx.core.widget.NestedScrollView";

    /**
     * Concatenates to (Landroid/content/Context;Landroid/util/AttributeSet;I)V when dotToSlash
     * turns each dot into a slash. This is the same constructor descriptor that is written out
     * literally for NestedScrollView.
     */
    private static final String RECYCLER_VIEW_DESCRIPTOR = "(L" + Utils.dotToSlash(CONTEXT) + ";L" + Utils.dotToSlash(ATTRIBUTE_SET) + ";I)V";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> sensorGroups = new ArrayList<>();
        // Collections.singletonList gives an immutable list holding the one call-site group; it is
        // passed on as is and never appended to.
        List<SensorGroup<InstructionSensor>> instructionSensorGroups = Collections.singletonList(generateListViewSensor(classResolver));

        sensorGroups.add(generateRecyclerViewSensor());
        sensorGroups.add(generateNestedScrollViewSensor());

        // Call-site groups go in the second argument and method-sensor groups in the third.
        return new DefaultSubTransformer("SessionReplayScrollTransformer", instructionSensorGroups, sensorGroups, classResolver);

    }

    private SensorGroup<InstructionSensor> generateListViewSensor(ClassResolver classResolver) {
        // The static replacement takes the AbsListView first and the listener second, matching the
        // receiver-then-argument stack that the instance call leaves behind.
        InstructionSensor setOnScrollListener = new ReplaceInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(ABS_LIST_VIEW), "setOnScrollListener", "(Landroid/widget/AbsListView$OnScrollListener;)V"),
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"), "setOnScrollListener",
                        "(Landroid/widget/AbsListView;Landroid/widget/AbsListView$OnScrollListener;)V"));

        return new SensorGroupImpl<>(classResolver.resolveClass(ABS_LIST_VIEW), setOnScrollListener);
    }

    private SensorGroup<MethodSensor> generateNestedScrollViewSensor() {
        MethodInstruction onScrollChangedListenerTransformation = MethodInstruction.createStaticMethodInstruction(
                Utils.dotToSlash("com.dynatrace.android.internal.api.nestedscrollview.callback.NestedScrollViewCallback"), "wrapOnScrollChangeListener",
                "(Landroidx/core/widget/NestedScrollView$OnScrollChangeListener;)Landroidx/core/widget/NestedScrollView$OnScrollChangeListener;");

        // Slot 0 holds this and slot 1 holds the listener argument. Loading the listener, passing
        // it through wrapOnScrollChangeListener and storing the result back into slot 1 means the
        // original body sees only the wrapped listener.
        MethodTransformation beforeMethodTransformation = (method, stackSize) -> TransformerUtils.insertAtMethodStart(method, insnList -> {
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 1));
            insnList.add(Utils.generateMethodInstructionNode(onScrollChangedListenerTransformation));
            insnList.add(new VarInsnNode(Opcodes.ASTORE, 1));
        });

        // Runs only at each normal exit, so nothing is inserted on an exceptional path. Stack
        // trace: ALOAD 0 gives [this], DUP gives [this, this], GETFIELD reads the field into
        // [this, listener], the wrapper yields [this, wrapped], and PUTFIELD stores it, leaving
        // the stack empty.
        MethodTransformation afterMethodTransformation = ((method, stackSize) -> TransformerUtils.insertAtMethodExitWithoutExceptionHandling(method, insnList -> {
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 0));
            insnList.add(new InsnNode(Opcodes.DUP));
            // Whatever the field holds at constructor exit is what gets passed to the wrapper.
            insnList.add(new FieldInsnNode(Opcodes.GETFIELD, Utils.dotToSlash(NESTED_SCROLL_VIEW), "mOnScrollChangeListener", "Landroidx/core/widget/NestedScrollView$OnScrollChangeListener;"));
            insnList.add(Utils.generateMethodInstructionNode(onScrollChangedListenerTransformation));
            insnList.add(new FieldInsnNode(Opcodes.PUTFIELD, Utils.dotToSlash(NESTED_SCROLL_VIEW), "mOnScrollChangeListener", "Landroidx/core/widget/NestedScrollView$OnScrollChangeListener;"));
        }));

        MethodInfo nestedScrollViewConstructor = new MethodInfo("<init>", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", Opcodes.ACC_PUBLIC, null, new ArrayList<>());

        MethodInfo setOnScrollChangeListener = new MethodInfo("setOnScrollChangeListener",
                "(Landroidx/core/widget/NestedScrollView$OnScrollChangeListener;)V", Opcodes.ACC_PUBLIC, null, new ArrayList<>());

        // The constructor gets the after-exit transformation and the setter gets the before-start
        // one; both use the same wrapper instruction.
        SensorGroup<MethodSensor> sensorGroup = new SensorGroupImpl<>(classInfo -> NESTED_SCROLL_VIEW.equals(classInfo.getName()),
                new MethodSensorImpl(nestedScrollViewConstructor, afterMethodTransformation),
                new MethodSensorImpl(setOnScrollChangeListener, beforeMethodTransformation));

        return sensorGroup;

    }

    private SensorGroup<MethodSensor> generateRecyclerViewSensor() {
        // Takes the RecyclerView itself, which withThis supplies at each hooked exit.
        MethodInstruction methodInstruction = MethodInstruction.createStaticMethodInstruction(
                Utils.dotToSlash("com.dynatrace.android.internal.api.recyclerview.callback.RecyclerViewCallback"), "addOnScrollListener",
                "(Landroidx/recyclerview/widget/RecyclerView;)V");

        MethodInfo recyclerViewConstructor = new MethodInfo("<init>", RECYCLER_VIEW_DESCRIPTOR, Opcodes.ACC_PUBLIC, null, new ArrayList<>());
        // ExitConstructorTransformation is applied here to an ordinary method as well, so
        // addOnScrollListener(this) is called again right after clearOnScrollListeners finishes.
        MethodInfo clearOnScrollListeners = new MethodInfo("clearOnScrollListeners", "()V", Opcodes.ACC_PUBLIC, null, new ArrayList<>());

        // Matches only a class named RECYCLER_VIEW exactly, and both sensors share one
        // MethodInstruction.
        return new SensorGroupImpl<>(classInfo -> RECYCLER_VIEW.equals(classInfo.getName()),
                new MethodSensorImpl(recyclerViewConstructor, new ExitConstructorTransformation(methodInstruction, ParameterInstructionProvider.withThis())),
                new MethodSensorImpl(clearOnScrollListeners, new ExitConstructorTransformation(methodInstruction, ParameterInstructionProvider.withThis()))
        );
    }
}
