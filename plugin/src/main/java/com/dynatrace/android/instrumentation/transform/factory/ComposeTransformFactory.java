/*
 * Builds the bytecode sub-transformer that instruments a set of Compose library methods, plus one
 * method in the agent's own ComposeDependencyChecker class. Each sensor group pairs a predicate on
 * the class name with one MethodSensor, and each MethodSensor pairs a MethodInfo (method name, JVM
 * descriptor, access flags) with a MethodTransformation. generateTransformer resolves the Compose
 * UI version through the ClassResolver and reads the flags in Sensors to decide which groups to
 * add. The version picks between transformation variants. The dependency-checker group is always
 * appended last, and the finished list goes to a DefaultSubTransformer. Sensors is an immutable,
 * serializable flag set that only its Builder can create.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeAccessibilityNodeTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeAccessibilityNodeTransformation_1_5;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeAccessibilityNodeTransformation_1_6;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeAccessibilityNodeTransformation_1_7;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeCheckboxTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeClickTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeCombinedClickTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeDependencyCheckerTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeNodeTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeNodeTransformation_1_5;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposePullRefreshTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeRangeSliderTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeSliderTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeSwipeTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeToggleTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeToggleTransformation_1_7;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposeTriToggleTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUiVersion;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.objectweb.asm.Opcodes.ACC_FINAL;
import static org.objectweb.asm.Opcodes.ACC_PUBLIC;
import static org.objectweb.asm.Opcodes.ACC_STATIC;

/**
 * The only instance state is the flag set, so one factory can serve several ClassResolvers. Each
 * generateTransformer call resolves the version again and builds new sensor and transformation
 * objects.
 */
public class ComposeTransformFactory implements TransformerFactory {

    /**
     * Each target is described by a dotted class name, compared with String.equals against
     * classInfo.getName() in a group predicate, and by a method name and JVM descriptor that go
     * into MethodInfo unchanged.
     */
    private static final String CLICK_SOURCE = "androidx.compose.foundation.ClickableKt";
    private static final String CLICK_FUNCTION_NAME = "clickable-O2vRcR0";
    /**
     * Per the JVM descriptor format, the parameters are a Modifier, MutableInteractionSource,
     * Indication, boolean, String, Role and Function0, and the method returns a Modifier.
     */
    private static final String CLICK_DESCRIPTION = "(Landroidx/compose/ui/Modifier;Landroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/foundation/Indication;ZLjava/lang/String;Landroidx/compose/ui/semantics/Role;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/Modifier;";

    /**
     * This is the same class as CLICK_SOURCE, so ClickableKt is matched by two separate groups,
     * each carrying its own method.
     */
    private static final String COMBINED_CLICK_SOURCE = "androidx.compose.foundation.ClickableKt";
    private static final String COMBINED_CLICK_FUNCTION_NAME = "combinedClickable-XVZzFYc";
    /**
     * This differs from the plain click descriptor by an extra String and two more Function0
     * parameters, ten parameters in all.
     */
    private static final String COMBINED_CLICK_DESCRIPTION = "(Landroidx/compose/ui/Modifier;Landroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/foundation/Indication;ZLjava/lang/String;Landroidx/compose/ui/semantics/Role;Ljava/lang/String;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/Modifier;";

    /**
     * Unlike the Modifier-returning targets, this method returns void (V) and ends with a Composer
     * and two int parameters.
     */
    private static final String CHECKBOX_SOURCE = "androidx.compose.material.CheckboxKt";
    private static final String CHECKBOX_FUNCTION_NAME = "Checkbox";
    private static final String CHECKBOX_DESCRIPTION = "(ZLkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;ZLandroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/material/CheckboxColors;Landroidx/compose/runtime/Composer;II)V";

    /**
     * This shares ToggleableKt with TOGGLE_SOURCE. Its second parameter is a ToggleableState and
     * its callback is a Function0, where the plain toggle has a boolean and a Function1.
     */
    private static final String TRI_TOGGLE_SOURCE = "androidx.compose.foundation.selection.ToggleableKt";
    private static final String TRI_TOGGLE_FUNCTION_NAME = "triStateToggleable-O2vRcR0";
    private static final String TRI_TOGGLE_DESCRIPTION = "(Landroidx/compose/ui/Modifier;Landroidx/compose/ui/state/ToggleableState;Landroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/foundation/Indication;ZLandroidx/compose/ui/semantics/Role;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/Modifier;";

    private static final String TOGGLE_SOURCE = "androidx.compose.foundation.selection.ToggleableKt";
    private static final String TOGGLE_FUNCTION_NAME = "toggleable-O2vRcR0";
    private static final String TOGGLE_DESCRIPTION = "(Landroidx/compose/ui/Modifier;ZLandroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/foundation/Indication;ZLandroidx/compose/ui/semantics/Role;Lkotlin/jvm/functions/Function1;)Landroidx/compose/ui/Modifier;";

    /**
     * The target is a method on SwipeableState taking a float and a Continuation and returning
     * Object, not a top-level function.
     */
    private static final String SWIPE_SOURCE = "androidx.compose.material.SwipeableState";
    private static final String SWIPE_FUNCTION_NAME = "performFling";
    private static final String SWIPE_DESCRIPTION = "(FLkotlin/coroutines/Continuation;)Ljava/lang/Object;";

    /**
     * This shares SliderKt with the range slider. Slider's first parameter is a float, while
     * RangeSlider's is a ClosedFloatingPointRange.
     */
    private static final String SLIDER_SOURCE = "androidx.compose.material.SliderKt";
    private static final String SLIDER_FUNCTION_NAME = "Slider";
    private static final String SLIDER_DESCRIPTION = "(FLkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;ZLkotlin/ranges/ClosedFloatingPointRange;ILkotlin/jvm/functions/Function0;Landroidx/compose/foundation/interaction/MutableInteractionSource;Landroidx/compose/material/SliderColors;Landroidx/compose/runtime/Composer;II)V";

    private static final String RANGE_SLIDER_SOURCE = "androidx.compose.material.SliderKt";
    private static final String RANGE_SLIDER_FUNCTION_NAME = "RangeSlider";
    private static final String RANGE_SLIDER_DESCRIPTION = "(Lkotlin/ranges/ClosedFloatingPointRange;Lkotlin/jvm/functions/Function1;Landroidx/compose/ui/Modifier;ZLkotlin/ranges/ClosedFloatingPointRange;ILkotlin/jvm/functions/Function0;Landroidx/compose/material/SliderColors;Landroidx/compose/runtime/Composer;II)V";

    /**
     * NODE_FUNCTION_NAME and NODE_DESCRIPTION are reused by three sensors. NODE_SOURCE itself is
     * only used by the V1_4 branch.
     */
    private static final String NODE_SOURCE = "androidx.compose.ui.node.BackwardsCompatNode";
    private static final String NODE_FUNCTION_NAME = "onPointerEvent-H0pRuoY";
    private static final String NODE_DESCRIPTION = "(Landroidx/compose/ui/input/pointer/PointerEvent;Landroidx/compose/ui/input/pointer/PointerEventPass;J)V";

    /**
     * The target takes two ints and a Bundle and returns boolean. All four versioned accessibility
     * sensors use this same class, name and descriptor, and differ only in the transformation.
     */
    private static final String ACCESSIBILITY_NODE_SOURCE = "androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat";
    private static final String ACCESSIBILITY_NODE_FUNCTION_NAME = "performActionHelper";
    private static final String ACCESSIBILITY_NODE_DESCRIPTION = "(IILandroid/os/Bundle;)Z";

    /**
     * This class is listed by mandatoryClasses and is the target of the unconditional dependency
     * sensor. Its method takes no arguments and returns boolean.
     */
    private static final String DEPENDENCY_SOURCE = "com.dynatrace.android.agent.conf.ComposeDependencyChecker";
    private static final String DEPENDENCY_FUNCTION_NAME = "hasComposeDependency";
    private static final String DEPENDENCY_FUNCTION_DESCRIPTION = "()Z";
    /**
     * For V1_5, V1_6 and V1_7, these two classes are targeted with the NODE name and descriptor in
     * place of NODE_SOURCE.
     */
    private static final String CLICKABLE_NODE_SOURCE = "androidx.compose.foundation.AbstractClickableNode";
    private static final String DRAGGABLE_NODE_SOURCE = "androidx.compose.foundation.gestures.DraggableNode";

    /**
     * The parameters are a boolean, a Function0, two floats, a Composer and two ints. The method
     * returns a PullRefreshState.
     */
    private static final String PULL_REFRESH_SOURCE = "androidx.compose.material.pullrefresh.PullRefreshStateKt";
    private static final String PULL_REFRESH_FUNCTION_NAME = "rememberPullRefreshState-UuyPYSY";
    private static final String PULL_REFRESH_DESCRIPTION = "(ZLkotlin/jvm/functions/Function0;FFLandroidx/compose/runtime/Composer;II)Landroidx/compose/material/pullrefresh/PullRefreshState;";

    /**
     * This is the flag set chosen at construction. It is read on every generateTransformer call
     * and never modified.
     */
    private final Sensors definedSensors;

    public ComposeTransformFactory(Sensors definedSensors) {
        this.definedSensors = definedSensors;
    }

    /**
     * The list holds exactly one entry, the class that generateDependencySensor targets.
     */
    @Override
    public List<String> mandatoryClasses() {
        // List.of returns an unmodifiable list, so callers cannot add entries to it.
        return List.of(DEPENDENCY_SOURCE);
    }

    /**
     * The order of groups follows the flag checks. For example, with only composeSwipeable set,
     * the list becomes [swipe(composeSemantics=false), dependency], but the version is still
     * resolved first.
     */
    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {

        // The version is resolved before any flag is checked, so it is looked up even when no
        // version-dependent sensor is enabled. Any exception from the lookup propagates through
        // the declared throws clause.
        ComposeUiVersion version = ComposeUi.getVersion(classResolver);

        // Groups are added in insertion order and passed to DefaultSubTransformer in that order.
        List<SensorGroup<MethodSensor>> sensors = new ArrayList<>();

        // This adds five groups. The checkbox, tri-toggle and toggle groups depend on the resolved
        // version, while the two click groups do not.
        if (definedSensors.composeClickable) {
            sensors.add(generateClickableSensor());
            sensors.add(generateCombinedClickableSensor());
            sensors.add(generateCheckboxSensor(version));
            sensors.add(generateTriToggleableSensor(version));
            sensors.add(generateToggleableSensor(version));
        }

        if (definedSensors.composeSwipeable) {
            // The swipe transformation is told whether semantics sensors are also enabled, so its
            // behaviour can depend on a flag other than composeSwipeable.
            sensors.add(generateSwipeableSensor(definedSensors.composeSemantics));
        }

        if (definedSensors.composeSemantics) {
            // Each supported version adds one accessibility group plus node groups. V1_4 adds a
            // single BackwardsCompatNode group, while V1_5 and later add separate clickable and
            // draggable node groups.
            if (version == ComposeUiVersion.V1_7) {
                sensors.add(generateAccessibilitySemanticsNodeSensor_1_7());
                sensors.add(generateClickableSemanticsNodeSensor());
                sensors.add(generateDraggableSemanticsNodeSensor());
            } else if (version == ComposeUiVersion.V1_6) {
                sensors.add(generateAccessibilitySemanticsNodeSensor_1_6());
                sensors.add(generateClickableSemanticsNodeSensor());
                sensors.add(generateDraggableSemanticsNodeSensor());
            } else if (version == ComposeUiVersion.V1_4) {
                sensors.add(generateAccessibilitySemanticsNodeSensor_1_4());
                sensors.add(generateSemanticsNodeSensor());
            } else if (version == ComposeUiVersion.V1_5) {
                sensors.add(generateAccessibilitySemanticsNodeSensor_1_5());
                sensors.add(generateClickableSemanticsNodeSensor());
                sensors.add(generateDraggableSemanticsNodeSensor());
            } else {
                // This is only reached when composeSemantics is true and the version is none of
                // the four handled values. With semantics off, an unhandled version does not stop
                // the transformer from being built here.
                throw new UnsupportedOperationException("Please add logic into ComposeVersion");
            }
        }

        // Both slider transformations also receive composeSemantics, read from the field inside
        // their helpers.
        if (definedSensors.composeSlider) {
            sensors.add(generateSliderSensor());
            sensors.add(generateRangeSliderSensor());
        }

        if (definedSensors.composePullRefresh){
            sensors.add(generatePullRefreshSensor());
        }

        // This group is added regardless of every flag. With all five flags false, the list
        // contains only this group.
        sensors.add(generateDependencySensor());

        // The SubTransformer is named "ComposeTransformer" and receives an empty list as its
        // second argument, along with the sensors and the same resolver used for version lookup.
        return new DefaultSubTransformer("ComposeTransformer", new ArrayList<>(), sensors, classResolver);
    }

    /**
     * This creates a group of one sensor that applies only to classes named CLICK_SOURCE. The
     * access flags mark a public static final method.
     */
    private SensorGroup<MethodSensor> generateClickableSensor() {
        MethodInfo clickMethod = new MethodInfo(CLICK_FUNCTION_NAME, CLICK_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(clickMethod, new ComposeClickTransformation())
        };

        return new SensorGroupImpl<>(classInfo -> CLICK_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This is built like the click group but with its own transformation, so ClickableKt gets two
     * independently matched method sensors.
     */
    private SensorGroup<MethodSensor> generateCombinedClickableSensor() {
        MethodInfo combinedClickMethod = new MethodInfo(COMBINED_CLICK_FUNCTION_NAME, COMBINED_CLICK_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(combinedClickMethod, new ComposeCombinedClickTransformation())
        };

        return new SensorGroupImpl<>(classInfo -> COMBINED_CLICK_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * The version is passed into the checkbox transformation, so one sensor definition serves
     * every version while the transformation adapts.
     */
    private SensorGroup<MethodSensor> generateCheckboxSensor(ComposeUiVersion version) {
        MethodInfo checkboxMethod = new MethodInfo(CHECKBOX_FUNCTION_NAME, CHECKBOX_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(checkboxMethod, new ComposeCheckboxTransformation(version))
        };

        return new SensorGroupImpl<>(classInfo -> CHECKBOX_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * As with the checkbox, the version is forwarded to the transformation rather than choosing a
     * different class here.
     */
    private SensorGroup<MethodSensor> generateTriToggleableSensor(ComposeUiVersion version) {
        MethodInfo triToggleMethod = new MethodInfo(TRI_TOGGLE_FUNCTION_NAME, TRI_TOGGLE_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(triToggleMethod, new ComposeTriToggleTransformation(version))
        };

        return new SensorGroupImpl<>(classInfo -> TRI_TOGGLE_SOURCE.equals(classInfo.getName()), sensors);
    }

    private SensorGroup<MethodSensor> generateToggleableSensor(ComposeUiVersion version) {
        // The MethodInfo is the same for every version; only the transformation below varies.
        MethodInfo toggleMethod = new MethodInfo(TOGGLE_FUNCTION_NAME, TOGGLE_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        // Only V1_7 gets the dedicated toggle transformation. V1_4, V1_5, V1_6 and any other value
        // all fall back to ComposeToggleTransformation.
        MethodTransformation transformation = version == ComposeUiVersion.V1_7
                ? new ComposeToggleTransformation_1_7()
                : new ComposeToggleTransformation();

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(toggleMethod, transformation)
        };

        return new SensorGroupImpl<>(classInfo -> TOGGLE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * The flag arrives as a parameter, although it comes from the same definedSensors field the
     * slider helpers read directly.
     */
    private SensorGroup<MethodSensor> generateSwipeableSensor(boolean composeSemantics) {
        // ACC_STATIC is left out here, unlike the function targets, so the entry describes an
        // instance method of SwipeableState.
        MethodInfo swipeMethod = new MethodInfo(SWIPE_FUNCTION_NAME, SWIPE_DESCRIPTION, ACC_PUBLIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(swipeMethod, new ComposeSwipeTransformation(composeSemantics))
        };

        return new SensorGroupImpl<>(classInfo -> SWIPE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This reads composeSemantics from the field, so the slider sensor reflects the semantics flag
     * even though it is enabled by composeSlider.
     */
    private SensorGroup<MethodSensor> generateSliderSensor() {
        MethodInfo sliderMethod = new MethodInfo(SLIDER_FUNCTION_NAME, SLIDER_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(sliderMethod, new ComposeSliderTransformation(definedSensors.composeSemantics))
        };

        return new SensorGroupImpl<>(classInfo -> SLIDER_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This mirrors generateSliderSensor for RangeSlider, with the same SliderKt predicate but a
     * different name, descriptor and transformation.
     */
    private SensorGroup<MethodSensor> generateRangeSliderSensor() {
        MethodInfo rangeSliderMethod = new MethodInfo(RANGE_SLIDER_FUNCTION_NAME, RANGE_SLIDER_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(rangeSliderMethod, new ComposeRangeSliderTransformation(definedSensors.composeSemantics))
        };

        return new SensorGroupImpl<>(classInfo -> RANGE_SLIDER_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This is used only for V1_4. It targets BackwardsCompatNode with flags of ACC_PUBLIC alone,
     * marking an instance method.
     */
    private SensorGroup<MethodSensor> generateSemanticsNodeSensor() {
        MethodInfo nodeMethod = new MethodInfo(NODE_FUNCTION_NAME, NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeNodeTransformation())
        };

        return new SensorGroupImpl<>(classInfo -> NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * The four accessibility helpers build identical MethodInfo and predicates. This V1_4 variant
     * uses the transformation without a version suffix.
     */
    private SensorGroup<MethodSensor> generateAccessibilitySemanticsNodeSensor_1_4() {
        MethodInfo nodeMethod = new MethodInfo(ACCESSIBILITY_NODE_FUNCTION_NAME, ACCESSIBILITY_NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeAccessibilityNodeTransformation())
        };

        return new SensorGroupImpl<>(classInfo -> ACCESSIBILITY_NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This is chosen only in the V1_5 branch, and differs from its siblings only by
     * ComposeAccessibilityNodeTransformation_1_5.
     */
    private SensorGroup<MethodSensor> generateAccessibilitySemanticsNodeSensor_1_5() {
        MethodInfo nodeMethod = new MethodInfo(ACCESSIBILITY_NODE_FUNCTION_NAME, ACCESSIBILITY_NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeAccessibilityNodeTransformation_1_5())
        };

        return new SensorGroupImpl<>(classInfo -> ACCESSIBILITY_NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This is chosen only in the V1_7 branch.
     */
    private SensorGroup<MethodSensor> generateAccessibilitySemanticsNodeSensor_1_7() {
        MethodInfo nodeMethod = new MethodInfo(ACCESSIBILITY_NODE_FUNCTION_NAME, ACCESSIBILITY_NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeAccessibilityNodeTransformation_1_7())
        };

        return new SensorGroupImpl<>(classInfo -> ACCESSIBILITY_NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This is chosen only in the V1_6 branch. Its flags, name and descriptor match the other
     * accessibility sensors.
     */
    private SensorGroup<MethodSensor> generateAccessibilitySemanticsNodeSensor_1_6() {
        MethodInfo nodeMethod = new MethodInfo(ACCESSIBILITY_NODE_FUNCTION_NAME, ACCESSIBILITY_NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeAccessibilityNodeTransformation_1_6())
        };

        return new SensorGroupImpl<>(classInfo -> ACCESSIBILITY_NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * The flags are public and static without final. The predicate matches the same class name
     * that mandatoryClasses reports.
     */
    private SensorGroup<MethodSensor> generateDependencySensor(){
        MethodInfo dependencyMethod = new MethodInfo(DEPENDENCY_FUNCTION_NAME, DEPENDENCY_FUNCTION_DESCRIPTION, ACC_PUBLIC | ACC_STATIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(dependencyMethod, new ComposeDependencyCheckerTransformation())
        };

        return new SensorGroupImpl<>(classInfo -> DEPENDENCY_SOURCE.equals(classInfo.getName()), sensors);

    }

    /**
     * The pull-refresh transformation takes no flags or version, so this group is the same in
     * every configuration where composePullRefresh is set.
     */
    private SensorGroup<MethodSensor> generatePullRefreshSensor() {
        MethodInfo pullRefreshMethod = new MethodInfo(PULL_REFRESH_FUNCTION_NAME, PULL_REFRESH_DESCRIPTION, ACC_PUBLIC | ACC_STATIC | ACC_FINAL, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(pullRefreshMethod, new ComposePullRefreshTransformation())
        };

        return new SensorGroupImpl<>(classInfo -> PULL_REFRESH_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This uses the same node name, descriptor and ComposeNodeTransformation_1_5 type as the
     * draggable sensor, but applies to AbstractClickableNode. Each call creates its own
     * transformation instance.
     */
    private SensorGroup<MethodSensor> generateClickableSemanticsNodeSensor() {
        MethodInfo nodeMethod = new MethodInfo(NODE_FUNCTION_NAME, NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeNodeTransformation_1_5())
        };

        return new SensorGroupImpl<>(classInfo -> CLICKABLE_NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * This differs from generateClickableSemanticsNodeSensor only in the class predicate, which
     * here is DraggableNode.
     */
    private SensorGroup<MethodSensor> generateDraggableSemanticsNodeSensor() {
        MethodInfo nodeMethod = new MethodInfo(NODE_FUNCTION_NAME, NODE_DESCRIPTION, ACC_PUBLIC, null, new ArrayList<>());

        MethodSensor[] sensors = new MethodSensor[]{
                new MethodSensorImpl(nodeMethod, new ComposeNodeTransformation_1_5())
        };

        return new SensorGroupImpl<>(classInfo -> DRAGGABLE_NODE_SOURCE.equals(classInfo.getName()), sensors);
    }

    /**
     * The flags are final and private, and are read only by the enclosing factory. The class holds
     * only booleans, so Java serialization captures its full state.
     */
    public static class Sensors implements Serializable {
        private final boolean composeClickable;
        private final boolean composeSwipeable;
        private final boolean composeSemantics;
        private final boolean composeSlider;
        private final boolean composePullRefresh;

        /**
         * The constructor is private, so instances come only from Builder.build or
         * allSensorsActivated.
         */
        private Sensors(boolean composeClickable, boolean composeSwipeable, boolean composeSemantics, boolean composeSlider, boolean composePullRefresh) {
            this.composeClickable = composeClickable;
            this.composeSwipeable = composeSwipeable;
            this.composeSemantics = composeSemantics;
            this.composeSlider = composeSlider;
            this.composePullRefresh = composePullRefresh;
        }

        /**
         * This is a shortcut that sets all five flags to true through the Builder.
         */
        public static Sensors allSensorsActivated() {
            return new Builder()
                    .withComposeClickable(true)
                    .withComposeSwipeable(true)
                    .withComposeSemantics(true)
                    .withComposeSlider(true)
                    .withComposePullRefresh(true)
                    .build();
        }

        /**
         * All flags start as false, so any flag the caller never sets leaves its sensors out of
         * the transformer.
         */
        public static class Builder {
            private boolean composeClickable;
            private boolean composeSwipeable;
            private boolean composeSemantics;
            private boolean composeSlider;
            private boolean composePullRefresh;

            /**
             * Each call copies the current flag values into a new Sensors. Later setter calls do
             * not change instances already built.
             */
            public Sensors build() {
                return new Sensors(composeClickable, composeSwipeable, composeSemantics, composeSlider, composePullRefresh);
            }

            /**
             * Each setter returns this so calls can be chained. Setting the same flag twice keeps
             * the last value.
             */
            public Builder withComposeClickable(boolean composeClickable) {
                this.composeClickable = composeClickable;
                return this;
            }

            public Builder withComposePullRefresh(boolean composePullRefresh) {
                this.composePullRefresh = composePullRefresh;
                return this;
            }

            public Builder withComposeSemantics(boolean composeSemantics) {
                this.composeSemantics = composeSemantics;
                return this;
            }

            public Builder withComposeSlider(boolean composeSlider) {
                this.composeSlider = composeSlider;
                return this;
            }

            public Builder withComposeSwipeable(boolean composeSwipeable) {
                this.composeSwipeable = composeSwipeable;
                return this;
            }
        }
    }
}
