/*
 * Builds the sub-transformer that rewrites the agent's configuration classes. generateTransformer
 * collects three method sensor groups and wraps them in a DefaultSubTransformer: one for a
 * constructor of the configuration builder class, one for the static getConfiguration method of
 * the configuration factory class, and one from ConfigurationPresetSensorFactory. The builder
 * configuration chooses between the auto-start and manual-start rewrites of getConfiguration,
 * while the preset configuration goes only to the preset sensor. mandatoryClasses lists the
 * factory, builder and preset class names.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.agent.AutoStartTransformation;
import com.dynatrace.android.instrumentation.sensor.agent.ConfigurationBuilderTransformation;
import com.dynatrace.android.instrumentation.sensor.agent.ConfigurationPresetSensorFactory;
import com.dynatrace.android.instrumentation.sensor.agent.ManualStartTransformation;
import com.dynatrace.android.instrumentation.sensor.agent.PresetConfiguration;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.Opcodes;

public class AgentConfigurationTransformerFactory implements TransformerFactory {

    private static final String CONFIG_FACTORY_CLASS = "com.dynatrace.android.agent.conf.ConfigurationFactory";
    private static final String CONFIG_BUILDER_CLASS = "com.dynatrace.android.agent.conf.ConfigurationBuilder";
    private static final String CONFIG_CLASS = "com.dynatrace.android.agent.conf.Configuration";
    private static final String AGENT_MODE_CLASS = "com.dynatrace.android.agent.conf.AgentMode";
    /**
     * Null selects the manual-start rewrite of getConfiguration, and any other value selects
     * auto-start.
     */
    private final AutoStartTransformation.BuilderConfiguration builderConfig;
    private final PresetConfiguration presetConfig;

    public AgentConfigurationTransformerFactory(AutoStartTransformation.BuilderConfiguration builderConfig, PresetConfiguration presetConfig) {
        this.builderConfig = builderConfig;
        this.presetConfig = presetConfig;
    }

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> methodSensors = new ArrayList<>();
        methodSensors.add(generateConfigurationBuilderSensor());
        methodSensors.add(generateConfigurationFactorySensor());
        methodSensors.add(new ConfigurationPresetSensorFactory(presetConfig).generateConfigurationPresetSensor());

        // The instruction sensor list is empty, so the instruction instrumentor gets no sensors
        // and DefaultSubTransformer.shouldBeInstrumented returns true for every class.
        return new DefaultSubTransformer("AgentConfigurationTransformer", new ArrayList<>(), methodSensors, classResolver);
    }

    @Override
    public List<String> mandatoryClasses() {
        return Arrays.asList(CONFIG_FACTORY_CLASS, CONFIG_BUILDER_CLASS, "com.dynatrace.android.agent.conf.ConfigurationPreset");
    }

    private SensorGroup<MethodSensor> generateConfigurationFactorySensor() {
        // Method descriptors use slash-separated internal names, so the dotted constant is
        // converted before it goes into the descriptor. The result describes a no-argument method
        // that returns the configuration type, with public static access flags.
        String configClassPath = Utils.dotToSlash(CONFIG_CLASS);
        MethodInfo methodInfo = new MethodInfo("getConfiguration",
                "()L" + configClassPath + ";",
                Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC,
                null,
                new ArrayList<>());

        // The predicate uses exact string equality with the dotted factory constant, so it only
        // matches when ClassInfo.getName returns the name in dotted form.
        SensorGroupImpl<MethodSensor> group = new SensorGroupImpl<>(
                ci -> CONFIG_FACTORY_CLASS.equals(ci.getName()),
                new MethodSensor[] {
                        new MethodSensorImpl(methodInfo, builderConfig != null ? new AutoStartTransformation(builderConfig) : new ManualStartTransformation())
                });
        return group;
    }

    private SensorGroup<MethodSensor> generateConfigurationBuilderSensor() {
        String agentsModePath = Utils.dotToSlash(AGENT_MODE_CLASS);
        // Describes the constructor that takes an agent mode and two strings and returns void; its
        // access flags are given as 0.
        MethodInfo constructorInfo = new MethodInfo("<init>",
                "(L" + agentsModePath + ";Ljava/lang/String;Ljava/lang/String;)V",
                0,
                null,
                new ArrayList<>());

        // Matched the same way as the factory group, by exact equality with the dotted builder
        // class name.
        SensorGroupImpl<MethodSensor> group = new SensorGroupImpl<MethodSensor>(
                ci -> CONFIG_BUILDER_CLASS.equals(ci.getName()),
                new MethodSensor[] {
                        new MethodSensorImpl(constructorInfo, new ConfigurationBuilderTransformation())
                });
        return group;
    }

}
