/*
 * A root-project Gradle plugin that registers the "dynatrace" extension and applies
 * InstrumentationPlugin to each subproject that uses the Android application or dynamic-feature
 * plugin. apply first runs the Gradle version, legacy AGP and old-plugin checks. Unless the ignore
 * property is true, it then checks where the plugin is applied. Only after that does it create the
 * extension and wire up the subprojects.
 */
package com.dynatrace.tools.android;

import com.dynatrace.tools.android.dsl.DynatraceExtension;
import com.dynatrace.tools.android.util.Utils;

import javax.inject.Inject;

import org.gradle.api.Action;
import org.gradle.api.GradleException;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.AppliedPlugin;
import org.gradle.api.plugins.ObjectConfigurationAction;
import org.gradle.api.plugins.PluginManager;
import org.gradle.internal.reflect.Instantiator;

/**
 * This plugin will instrument the build result of all application modules in the project.
 * The plugin has to be declared in the root build.gradle
 *
 * @see DynatraceModulePlugin
 */
public class DynatracePlugin implements Plugin<Project> {

    private final Instantiator instantiator;
    private static final String IGNORE_BUILD_WARNING = "dynatrace.ignoreBuildWarning";
    private static final String ERROR_MSG =
        " If you are sure that the plugin is applied correctly, you can deactivate the build checks with the " +
            "Gradle project property '-Pdynatrace.ignoreBuildWarning=true'.";

    @Inject
    public DynatracePlugin(final Instantiator instantiator) {
        this.instantiator = instantiator;
    }

    /**
     * DynatraceModulePlugin also calls this, on the module project itself. It registers
     * DynatraceExtension under the name "dynatrace", passing the project and instantiator as
     * constructor arguments.
     */
    static DynatraceExtension createExtension(final Project project, final Instantiator instantiator) {
        return project.getExtensions()
            .create("dynatrace", DynatraceExtension.class, project, instantiator);
    }

    public static String agentDependency() {
        return DependencyProducer.mobileAgent();
    }

    @Override
    public void apply(final Project project) {
        // First check that no longer supported Gradle and AGP versions are not used
        Utils.verifyGradleVersion();
        LegacyAgpVersionVerifier.verifyLegacyAgpVersion();

        if (Utils.isOldPluginApplied()) {
            throw new GradleException(
                "Your build script classpath also contains an older version of the Dynatrace Android Gradle plugin. You must remove the old version from your build script classpath.");
        }

        // check for user-defined property dynatrace.ignoreBuildWarning to detect wrong usage of plugin
        boolean ignoreBuildWarning = Boolean.parseBoolean((String) project.findProperty(IGNORE_BUILD_WARNING));
        // Setting -Pdynatrace.ignoreBuildWarning=true skips both placement checks below; any other
        // value, or no value, keeps them.
        if (!ignoreBuildWarning) {
            // Applying the plugin to any project other than the root fails at once.
            if (project != project.getRootProject()) {
                throw new GradleException(
                    "The Dynatrace Android Gradle plugin must be applied in the top-level build.gradle (or build" +
                        ".gradle.kts) file." + ERROR_MSG);
            }
            // This action throws whenever it runs. withPlugin runs it right away if a listed
            // plugin is already applied on the root, or later when one is applied. Either way, a
            // root project that is itself an Android or Java library module fails.
            Action<AppliedPlugin> applyOnCommonModule = p -> {
                throw new GradleException(
                    "The Dynatrace Android Gradle plugin can't be directly applied to a Java- or Android-related module."
                        + " It must be applied in the top-level build.gradle (or build.gradle.kts)"
                        + " file (see https://developer.android.com/studio/build#build-files )."
                        + ERROR_MSG);
            };
            PluginManager pm = project.getPluginManager();
            detectCommonModules(pm, applyOnCommonModule);
        }

        createExtension(project, instantiator);

        Action<ObjectConfigurationAction> configureAction =
            objectConfigurationAction -> objectConfigurationAction.plugin(InstrumentationPlugin.class);
        // withPlugin defers applying InstrumentationPlugin until the application or
        // dynamic-feature plugin is applied to the subproject. This works whatever order the
        // module's build script applies its plugins in.
        project.subprojects(subproject -> {
            subproject.getPluginManager()
                .withPlugin("com.android.application", p -> subproject.apply(configureAction));
            subproject.getPluginManager()
                .withPlugin("com.android.dynamic-feature", p -> subproject.apply(configureAction));
        });

    }

    /**
     * Registers the failing action for each plugin id that marks a Java- or Android-related
     * module, including the instant-app ids handled below.
     */
    private void detectCommonModules(final PluginManager pm, final Action<AppliedPlugin> p) {
        pm.withPlugin("com.android.application", p);
        pm.withPlugin("com.android.library", p);
        pm.withPlugin("com.android.dynamic-feature", p);
        detectInstantAppModules(pm, p);
        pm.withPlugin("java-library", p);
    }

    /**
     * Covers the instant-app and feature plugin ids; either of them on the root also triggers the
     * failing action.
     */
    @Deprecated
    private void detectInstantAppModules(final PluginManager pm, final Action<AppliedPlugin> p) {
        pm.withPlugin("com.android.instantapp", p);
        pm.withPlugin("com.android.feature", p);
    }
}
