/*
 * Instruments the androidx Fragment class with three method sensors. onViewCreated gets a static
 * InstrumentorApi.fragmentViewCreated call at its start, which receives the fragment, the View and
 * the Bundle. ReplaceInsnListTransformation discards the bodies of onCreateAnimation and
 * onCreateAnimator. It replaces each with a delegation to a static InstrumentorApi method that
 * receives the fragment, the three animation arguments and the fragment's Context, and that
 * method's result is returned directly. All three sensors share one sensor group, which is passed
 * as method sensors to DefaultSubTransformer.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionReplayFragmentTransformerFactory implements TransformerFactory {

    private static final Logger logger = LoggerFactory.getLogger("SessionReplayFragmentTransformerFactory");

    private static final String ANDROID_FRAGMENT = "androidx.fragment.app.Fragment";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> sensorGroups = new ArrayList<>();

        sensorGroups.add(generateAndroidxFragmentSensors());

        return new DefaultSubTransformer("SessionReplayFragmentTransformer", new ArrayList<>(), sensorGroups, classResolver);

    }

    private SensorGroup<MethodSensor> generateAndroidxFragmentSensors() {
        // Slash forms are needed for owner names in bytecode, while the dotted ANDROID_FRAGMENT is
        // still used for the class-name match below.
        final String fragmentClass = Utils.dotToSlash(ANDROID_FRAGMENT);
        final String instrumentor = Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi");

        // pushes this, the three (int, boolean, int) parameters and this.getContext()
        ParameterInstructionProvider animationParameterInstructionProvider = (insnList, nextIndex) -> {
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // Reads slots nextIndex to nextIndex + 2. With this in slot 0, a nextIndex of 1 picks
            // up the int, boolean and int in slots 1, 2 and 3. ILOAD also serves the boolean
            // because the JVM stores booleans as ints in locals.
            insnList.add(new VarInsnNode(Opcodes.ILOAD, nextIndex));
            insnList.add(new VarInsnNode(Opcodes.ILOAD, nextIndex + 1));
            insnList.add(new VarInsnNode(Opcodes.ILOAD, nextIndex + 2));
            // A second this is the receiver for getContext, and its Context result becomes the
            // last argument. This gives the stack order Object, I, Z, I, Context that both static
            // descriptors expect.
            insnList.add(new VarInsnNode(Opcodes.ALOAD, 0));
            insnList.add(Utils.generateMethodInstructionNode(MethodInstruction.createPublicMethodInstruction(fragmentClass, "getContext", "()Landroid/content/Context;")));
        };

        MethodInfo onViewCreated = new MethodInfo("onViewCreated", "(Landroid/view/View;Landroid/os/Bundle;)V", Opcodes.ACC_PUBLIC, null, new ArrayList<>());
        MethodInfo onCreateAnimation = new MethodInfo("onCreateAnimation", "(IZI)Landroid/view/animation/Animation;", Opcodes.ACC_PUBLIC, null, new ArrayList<>());
        MethodInfo onCreateAnimator = new MethodInfo("onCreateAnimator", "(IZI)Landroid/animation/Animator;", Opcodes.ACC_PUBLIC, null, new ArrayList<>());

        // The group applies only to a class whose name equals ANDROID_FRAGMENT exactly, with no
        // class resolver involved, which is why this method takes no parameters.
        return new SensorGroupImpl<>(classInfo -> ANDROID_FRAGMENT.equals(classInfo.getName()),
                new MethodSensorImpl(onViewCreated, new StartMethodTransformation(MethodInstruction.createStaticMethodInstruction(instrumentor,
                        "fragmentViewCreated", "(Ljava/lang/Object;Landroid/view/View;Landroid/os/Bundle;)V"), ParameterInstructionProvider.withThisAndAllParameters
                        ("(Landroid/view/View;Landroid/os/Bundle;)V"))),
                new MethodSensorImpl(onCreateAnimation, new ReplaceInsnListTransformation(MethodInstruction.createStaticMethodInstruction(instrumentor,
                        "onCreateFragmentAnimation", "(Ljava/lang/Object;IZILandroid/content/Context;)Landroid/view/animation/Animation;"), animationParameterInstructionProvider)),
                new MethodSensorImpl(onCreateAnimator, new ReplaceInsnListTransformation(MethodInstruction.createStaticMethodInstruction(instrumentor,
                        "onCreateFragmentAnimator", "(Ljava/lang/Object;IZILandroid/content/Context;)Landroid/animation/Animator;"), animationParameterInstructionProvider))
        );
    }

    /**
     * Discards a method's whole body and makes it return the result of one static call. It fits
     * only methods that return a reference, since it always ends with ARETURN.
     */
    private static class ReplaceInsnListTransformation implements MethodTransformation {

        private final MethodInstruction instrumentedMethod;
        private final ParameterInstructionProvider paramInstructionProvider;

        public ReplaceInsnListTransformation(MethodInstruction instrumentedMethod, ParameterInstructionProvider paramInstructionProvider) {
            this.instrumentedMethod = instrumentedMethod;
            this.paramInstructionProvider = paramInstructionProvider;
        }


        @Override
        public void transformMethod(MethodNode method, int stackSize) {

            InsnList insnList = method.instructions;

            // Drops every original instruction, so none of the method's own code runs after the
            // rewrite.
            insnList.clear();

            // stackSize is forwarded as nextIndex, the local slot where the provider starts
            // reading parameters.
            paramInstructionProvider.addParameterInstructions(insnList, stackSize);

            insnList.add(Utils.generateMethodInstructionNode(instrumentedMethod));
            // ARETURN hands back the reference the static call left on the stack, whose declared
            // type matches the method's Animation or Animator return type.
            insnList.add(new InsnNode(Opcodes.ARETURN));
        }

    }
}
