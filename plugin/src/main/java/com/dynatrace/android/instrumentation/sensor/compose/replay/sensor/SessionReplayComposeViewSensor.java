/*
 * Picks the Compose AndroidComposeView class and returns method sensors that add static calls into
 * instrumentor API classes at the start of its attach, detach, layout, Android-view and measure
 * methods. The constructor asks ComposeUi once for the resolved instrumentor API class name and
 * the Compose UI version, and getSensors uses both. Some sensors target a fixed compose API class,
 * onAttach and onDetach are hooked for both the fixed and the resolved class, and the
 * onRequestMeasure hook is chosen by version. Two custom parameter providers build the argument
 * stacks where the agent signature differs from the hooked method's own parameters.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUiVersion;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.VarInsnNode;

public class SessionReplayComposeViewSensor implements SensorGroup<MethodSensor> {
    private static final String ANDROID_COMPOSE_VIEW_SOURCE = "androidx.compose.ui.platform.AndroidComposeView";

    private static final String ON_ATTACH_FUNCTION_NAME = "onAttach";
    /**
     * The onAttach, onDetach and onLayoutChange descriptors are the same string: one LayoutNode
     * parameter and a void return.
     */
    private static final String ON_ATTACH_DESCRIPTION = "(Landroidx/compose/ui/node/LayoutNode;)V";

    private static final String ON_DETACH_FUNCTION_NAME = "onDetach";
    private static final String ON_DETACH_DESCRIPTION = "(Landroidx/compose/ui/node/LayoutNode;)V";

    private static final String ON_LAYOUT_CHANGE_FUNCTION_NAME = "onLayoutChange";
    private static final String ON_LAYOUT_CHANGE_DESCRIPTION = "(Landroidx/compose/ui/node/LayoutNode;)V";

    private static final String ADD_ANDROID_VIEW_FUNCTION_NAME = "addAndroidView";
    private static final String ADD_ANDROID_VIEW_DESCRIPTION =
            "(Landroidx/compose/ui/viewinterop/AndroidViewHolder;Landroidx/compose/ui/node/LayoutNode;)V";

    /**
     * Both fields are set once in the constructor from the class resolver and read by getSensors;
     * the version decides which onRequestMeasure signature and agent class are used.
     */
    private final String resolvedInstrumentorApi;

    private final ComposeUiVersion composeUiVersion;

    /**
     * Resolution happens once per sensor group instance, so the values stay fixed for all later
     * getSensors calls.
     */
    public SessionReplayComposeViewSensor(final ClassResolver classResolver) {
        this.resolvedInstrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
        this.composeUiVersion = ComposeUi.getVersion(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        // Exact match on the dotted class name; subclasses or other Compose views are not selected
        // by this check.
        return ANDROID_COMPOSE_VIEW_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        // Always returns nine sensors: eight fixed ones plus exactly one onRequestMeasure sensor
        // from the version branch.
        final List<MethodSensor> listOfSensor = new ArrayList<>();

        listOfSensor.add(generateOnAttachedToWindowSensor());
        listOfSensor.add(generateOnDetachedFromWindowSensor());
        listOfSensor.add(generateOnLayoutChangeSensor());
        listOfSensor.add(generateAddAndroidViewSensor());

        // onAttach and onDetach each get two sensors, one pointing at the fixed compose API class
        // and one at the resolved class.
        listOfSensor.add(generateOnAttachSensor("com.dynatrace.android.internal.api.compose.InstrumentorComposeApi"));
        listOfSensor.add(generateOnDetachSensor("com.dynatrace.android.internal.api.compose.InstrumentorComposeApi"));

        listOfSensor.add(generateOnAttachSensor(resolvedInstrumentorApi));
        listOfSensor.add(generateOnDetachSensor(resolvedInstrumentorApi));

        // Version choice: V1_4 uses the two-boolean signature and the compose14 API; V1_5 uses the
        // three-boolean signature with the compose15 API; every other value, including any later
        // version, falls to the compose17 API.
        if (composeUiVersion == ComposeUiVersion.V1_4) {
            listOfSensor.add(generateOnRequestMeasureSensor_1_4());
        } else if (composeUiVersion == ComposeUiVersion.V1_5) {
            listOfSensor.add(
                    generateOnRequestMeasureSensor_Post_1_4("com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi"));
        } else {
            listOfSensor.add(
                    generateOnRequestMeasureSensor_Post_1_4("com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi"));
        }
        return listOfSensor;
    }

    private MethodSensor generateOnLayoutChangeSensor() {
        final MethodInfo onLayoutChange = new MethodInfo(ON_LAYOUT_CHANGE_FUNCTION_NAME,
                                                         ON_LAYOUT_CHANGE_DESCRIPTION,
                                                         Opcodes.ACC_PUBLIC,
                                                         null,
                                                         new ArrayList<>());
        final MethodInstruction onLayoutChangeAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(resolvedInstrumentorApi),
                                                                "onLayoutChange",
                                                                "(Landroidx/compose/ui/layout/LayoutInfo;)V");
        // The descriptor given to withAllParameters is the onAttach one, which is the same string
        // as this method's own descriptor.
        return new MethodSensorImpl(onLayoutChange,
                                    new StartMethodTransformation(onLayoutChangeAgentMethod,
                                                                  ParameterInstructionProvider.withAllParameters(ON_ATTACH_DESCRIPTION)));
    }

    /**
     * Shared by both onAttach registrations; only the agent class varies, while the method name
     * onAttach and its LayoutInfo descriptor stay fixed.
     */
    private MethodSensor generateOnAttachSensor(final String instrumentorApi) {
        final MethodInfo onAttach = new MethodInfo(ON_ATTACH_FUNCTION_NAME,
                                                   ON_ATTACH_DESCRIPTION,
                                                   Opcodes.ACC_PUBLIC,
                                                   null,
                                                   new ArrayList<>());
        final MethodInstruction onAttachAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi),
                                                                "onAttach",
                                                                "(Landroidx/compose/ui/layout/LayoutInfo;)V");
        return new MethodSensorImpl(onAttach,
                                    new StartMethodTransformation(onAttachAgentMethod,
                                                                  ParameterInstructionProvider.withAllParameters(ON_ATTACH_DESCRIPTION)));
    }

    /**
     * Mirror of generateOnAttachSensor for onDetach, again parameterised only by the agent class
     * name.
     */
    private MethodSensor generateOnDetachSensor(final String instrumentorApi) {
        final MethodInfo onDetach = new MethodInfo(ON_DETACH_FUNCTION_NAME,
                                                   ON_DETACH_DESCRIPTION,
                                                   Opcodes.ACC_PUBLIC,
                                                   null,
                                                   new ArrayList<>());
        final MethodInstruction onDetachAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi),
                                                                "onDetach",
                                                                "(Landroidx/compose/ui/layout/LayoutInfo;)V");
        return new MethodSensorImpl(onDetach,
                                    new StartMethodTransformation(onDetachAgentMethod,
                                                                  ParameterInstructionProvider.withAllParameters(ON_DETACH_DESCRIPTION)));
    }

    private MethodSensor generateAddAndroidViewSensor() {
        // addAndroidView is matched as public final with an AndroidViewHolder and a LayoutNode
        // parameter; getViewProvider turns the holder into its View before the call.
        final MethodInfo addAndroidView = new MethodInfo(ADD_ANDROID_VIEW_FUNCTION_NAME,
                                                         ADD_ANDROID_VIEW_DESCRIPTION,
                                                         Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
                                                         null,
                                                         new ArrayList<>());
        // This sensor and the two window attach/detach sensors always call the fixed compose API
        // class, not the resolved one.
        final MethodInstruction addAndroidViewAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(
                        "com.dynatrace.android.internal.api.compose.InstrumentorComposeApi"),
                                                                "onAddAndroidView",
                                                                "(Landroid/view/View;Landroidx/compose/ui/layout/LayoutInfo;)V");
        return new MethodSensorImpl(addAndroidView,
                                    new StartMethodTransformation(addAndroidViewAgentMethod,
                                                                  getViewProvider()));
    }

    private MethodSensor generateOnAttachedToWindowSensor() {
        // onAttachedToWindow takes no parameters, so getRootProvider builds both agent arguments
        // from this: the view itself and its root LayoutNode.
        final MethodInfo onAttachToWindow =
                new MethodInfo("onAttachedToWindow", "()V", Opcodes.ACC_PROTECTED, null, new ArrayList<>());
        final MethodInstruction onAttachToWindowAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(
                        "com.dynatrace.android.internal.api.compose.InstrumentorComposeApi"),
                                                                "onAttachedToWindow",
                                                                "(Landroid/view/View;Landroidx/compose/ui/layout/LayoutInfo;)V");
        return new MethodSensorImpl(onAttachToWindow,
                                    new StartMethodTransformation(onAttachToWindowAgentMethod, getRootProvider()));
    }

    private MethodSensor generateOnDetachedFromWindowSensor() {
        // The agent signature takes only a View, so pushing this alone is enough.
        final MethodInfo onDetachFromWindow =
                new MethodInfo("onDetachedFromWindow", "()V", Opcodes.ACC_PROTECTED, null, new ArrayList<>());
        final MethodInstruction onDetachFromWindowAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(
                        "com.dynatrace.android.internal.api.compose.InstrumentorComposeApi"),
                                                                "onDetachedFromWindow",
                                                                "(Landroid/view/View;)V");
        return new MethodSensorImpl(onDetachFromWindow,
                                    new StartMethodTransformation(onDetachFromWindowAgentMethod,
                                                                  ParameterInstructionProvider.withThis()));
    }

    private ParameterInstructionProvider getRootProvider() {
        // Operand stack after the lambda runs: this, then the result of getRoot() on this,
        // matching the (View, LayoutInfo) order of the agent call. variableOffset is not needed
        // because the hooked method has no parameters and this is always slot 0 in an instance
        // method.
        return (instructions, variableOffset) -> {
            // Add "this" instruction node
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));

            // Load the AndroidComposeView again and fetch its root LayoutNode
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // Invokes getRoot through a public method instruction built from the slash form of the
            // AndroidComposeView name.
            instructions.add(Utils.generateMethodInstructionNode(
                    MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(ANDROID_COMPOSE_VIEW_SOURCE),
                                                                    "getRoot",
                                                                    "()Landroidx/compose/ui/node/LayoutNode;")));
        };
    }

    private ParameterInstructionProvider getViewProvider() {
        // Operand stack after the lambda runs: the View returned by getView() on the first method
        // parameter, then the second parameter, matching the agent's (View, LayoutInfo) order.
        return (instructions, variableOffset) -> {
            // Add "first parameter" (make space for this & also already monitored first parameter)
            instructions.add(new VarInsnNode(Opcodes.ALOAD, variableOffset));

            // getView is invoked on the holder just loaded, replacing it on the stack with its
            // View.
            instructions.add(Utils.generateMethodInstructionNode(
                    MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(
                            "androidx.compose.ui.viewinterop.AndroidViewHolder"),
                                                                    "getView",
                                                                    "()Landroid/view/View;")));

            // Add (already monitored) second parameter
            instructions.add(new VarInsnNode(Opcodes.ALOAD, variableOffset + 1));
        };
    }

    /**
     * The 1.4 onRequestMeasure has a LayoutNode and two booleans; the provider is built from the
     * onAttach descriptor, which lists only the LayoutNode, matching the agent's single LayoutInfo
     * parameter.
     */
    private MethodSensor generateOnRequestMeasureSensor_1_4() {
        final MethodInfo onRequestMeasure =
                new MethodInfo("onRequestMeasure", "(Landroidx/compose/ui/node/LayoutNode;ZZ)V", Opcodes.ACC_PUBLIC, null,
                               new ArrayList<>());

        final MethodInstruction onRequestMeasureAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(
                        "com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi"), "onRequestMeasure",
                                                                "(Landroidx/compose/ui/layout/LayoutInfo;)V");

        return new MethodSensorImpl(onRequestMeasure,
                                    new StartMethodTransformation(onRequestMeasureAgentMethod,
                                                                  ParameterInstructionProvider.withAllParameters(ON_ATTACH_DESCRIPTION)));
    }

    /**
     * Used for V1_5 and every later or unrecognised version; the hooked method has three booleans
     * after the LayoutNode, and the caller supplies the agent class name.
     */
    private MethodSensor generateOnRequestMeasureSensor_Post_1_4(
            final String instrumentorApi) {
        final MethodInfo onRequestMeasure =
                new MethodInfo("onRequestMeasure",
                               "(Landroidx/compose/ui/node/LayoutNode;ZZZ)V",
                               Opcodes.ACC_PUBLIC,
                               null,
                               new ArrayList<>());

        // Same single-argument agent method name as the 1.4 variant, but in the class passed in.
        final MethodInstruction onRequestMeasureAgentMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi),
                                                                "onRequestMeasure",
                                                                "(Landroidx/compose/ui/layout/LayoutInfo;)V");

        return new MethodSensorImpl(onRequestMeasure,
                                    new StartMethodTransformation(onRequestMeasureAgentMethod,
                                                                  ParameterInstructionProvider.withAllParameters(ON_ATTACH_DESCRIPTION)));
    }
}
