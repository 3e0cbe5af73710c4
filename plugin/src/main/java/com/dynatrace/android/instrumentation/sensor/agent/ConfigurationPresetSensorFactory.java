/*
 * Builds the sensor group that rewrites the getters of the agent's ConfigurationPreset class so
 * each returns a constant taken from a PresetConfiguration. generateConfigurationPresetSensor
 * pairs a name predicate for that one class with a list of MethodSensorImpl entries, each keyed by
 * getter name and descriptor and carrying a MethodTransformation that replaces the getter body
 * through Utils. The lambdas read presetConfig only when a transformation runs, so the
 * configuration object must be fully set up before instrumentation, and it is shared by every
 * sensor. The session replay getter gets a sensor only when that feature is enabled.
 */
package com.dynatrace.android.instrumentation.sensor.agent;

import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * This class contains the sensors needed to transform the getters of ConfigurationPreset
 */
public class ConfigurationPresetSensorFactory {
    /**
     * JVM method descriptors with no parameters and an int, boolean or String[] return; each must
     * equal the target getter's descriptor exactly for its sensor to apply.
     */
    public static final String INT_DESC = "()I";
    public static final String BOOLEAN_DESC = "()Z";
    public static final String STRING_ARRAY_DESC = "()[Ljava/lang/String;";
    public static final String SR_COMPONENT_PROV_DESC = "()Lcom/dynatrace/android/agent/SessionReplayComponentProvider;";
    /**
     * Kept in dotted form because it is also passed through Utils.dotToSlash when the enum getter
     * is rewritten.
     */
    public static final String INSTRUMENTATION_FLAVOR_CLASS = "com.dynatrace.android.agent.conf.InstrumentationFlavor";
    /**
     * Built from the same class name as the enum owner used in the flavor rewrite, so the
     * descriptor and the owner name the same type.
     */
    public static final String INSTR_FLAVOR_DESC = "()L" + Utils.dotToSlash(INSTRUMENTATION_FLAVOR_CLASS) + ";";
    /**
     * Dotted form, compared directly with ClassInfo.getName() in the group predicate.
     */
    public static final String CONFIG_PRESET_CLASS = "com.dynatrace.android.agent.conf.ConfigurationPreset";

    /**
     * Source of every constant returned by the rewritten getters; each lambda calls its getter at
     * transform time instead of storing the value up front.
     */
    private final PresetConfiguration presetConfig;

    public ConfigurationPresetSensorFactory(PresetConfiguration presetConfig) {
        this.presetConfig = presetConfig;
    }

    /**
     * @return a group of {@link MethodSensor}s used to transform the getters of ConfigurationPreset
     */
    public SensorGroup<MethodSensor> generateConfigurationPresetSensor() {
        // The predicate tests exact name equality, so only ConfigurationPreset itself matches and
        // not a subclass; putting the constant first keeps a null name from throwing.
        return new SensorGroupImpl<>(
                info -> CONFIG_PRESET_CLASS.equals(info.getName()),
                getMethodList()
        );
    }

    /**
     * Builds a fresh list on every call; each entry couples a MethodInfo from findGetter with the
     * rewrite for that getter.
     */
    private List<MethodSensor> getMethodList() {
        List<MethodSensor> methodSensorList = new ArrayList<>();
        // The cast fixes the lambda's target type as MethodTransformation; the grace time is read
        // from presetConfig when the getter is transformed, not when this list is built.
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getGraceTime", INT_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.getGraceTime())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getWaitTime", INT_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.getWaitTime())
                )
        );

        // Boolean getters are matched with BOOLEAN_DESC, so a getter with the same name but
        // another return type gets no sensor.
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getApplicationMonitoring", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isApplicationMonitoring())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getActivityMonitoring", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isActivityMonitoring())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getCertificateValidation", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isCertificateValidation())
                )
        );


        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getSendEmptyActions", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isSendEmptyActions())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getNamePrivacy", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isNamePrivacy())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getCrashReporting", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isCrashReporting())
                )
        );


        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getWebRequestTiming", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isWebRequestTiming())
                )
        );

        // The domain lists use STRING_ARRAY_DESC; whatever array presetConfig returns at transform
        // time is what the helper receives.
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getMonitoredDomains", STRING_ARRAY_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.getMonitoredDomains())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getMonitoredHttpsDomains", STRING_ARRAY_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.getMonitoredHttpsDomains())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getHybridApp", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isHybridApp())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getFileDomainCookies", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isFileDomainCookies())
                )
        );

        // Matched with BOOLEAN_DESC, so the target getter must return boolean for this sensor to
        // apply.
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getDebugLogLevel", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isDebugLogLevel())
                )
        );


        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getAutoStart", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isAutoStart())
                )
        );

        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getUserOptIn", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isUserOptIn())
                )
        );
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getStartupLoadBalancing", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isStartupLoadBalancing())
                )
        );

        // Enum getters use a separate helper that takes the enum's slash-separated owner and a
        // constant name; InstrumentationFlavorTranslation turns the configured flavor into that
        // name, e.g. FLUTTER gives "FLUTTER".
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("getInstrumentationFlavor", INSTR_FLAVOR_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceEnumGetterInstructions(methodNode.instructions, Utils.dotToSlash(INSTRUMENTATION_FLAVOR_CLASS),
                                new InstrumentationFlavorTranslation().apply(presetConfig.getInstrumentationFlavor()))
                )
        );

        // When session replay is disabled, this getter gets no sensor here; when it is enabled,
        // SessionReplayComponentProviderSensor does the rewrite instead of a constant helper.
        if (presetConfig.isSessionReplayEnabled()) {
            methodSensorList.add(
                    new MethodSensorImpl(
                            findGetter("getSessionReplayComponentProvider", SR_COMPONENT_PROV_DESC),
                            new SessionReplayComponentProviderSensor()
                    )
            );
        }

        // This getter's name starts with "is" rather than "get"; the MethodInfo name must match
        // the target exactly.
        methodSensorList.add(
                new MethodSensorImpl(
                        findGetter("isRageTapDetectionEnabled", BOOLEAN_DESC),
                        (MethodTransformation) (methodNode, lowerBounds) -> Utils.replaceGetterInstructions(methodNode.instructions, presetConfig.isRageTapDetection())
                )
        );

        // Entries appear in the order they were added, and this is the list held by the returned
        // SensorGroupImpl.
        return methodSensorList;
    }


    /**
     * Searches nothing: it only builds a MethodInfo describing a public method with the given name
     * and descriptor, a null fourth argument and an empty list, which is then passed to
     * MethodSensorImpl.
     */
    private MethodInfo findGetter(String methodName, String desc) {
        return new MethodInfo(methodName, desc, Opcodes.ACC_PUBLIC, null, new ArrayList<>());
    }
}
