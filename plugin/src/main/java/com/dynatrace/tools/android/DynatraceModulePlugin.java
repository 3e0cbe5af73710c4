package com.dynatrace.tools.android;

import com.dynatrace.tools.android.util.Utils;

import javax.inject.Inject;

import org.gradle.api.GradleException;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.ObjectConfigurationAction;
import org.gradle.internal.reflect.Instantiator;

/**
 * This plugin will instrument the build result of the module which it is applied to.
 *
 * @see DynatracePlugin
 */
public class DynatraceModulePlugin implements Plugin<Project> {

    private final Instantiator instantiator;

    @Inject
    public DynatraceModulePlugin(final Instantiator instantiator) {
        this.instantiator = instantiator;
    }

    @Override
    public void apply(final Project project) {
        // First check that no longer supported Gradle and AGP versions are not used
        Utils.verifyGradleVersion();
        // Unsupported Gradle and AGP versions fail before any other check or setup.
        LegacyAgpVersionVerifier.verifyLegacyAgpVersion();

        // Only apply if the project has the application plugin applied or is a dynamic-feature module
        if (project.getPlugins().hasPlugin("com.android.application")
            || project.getPlugins().hasPlugin("com.android.dynamic-feature")) {
            if (Utils.isOldPluginApplied()) {
                throw new GradleException(
                    "Your build script classpath also contains an older version of the Dynatrace Android Gradle plugin. You must remove the old version from your build script classpath.");
            }
            // A root project that applies the project-wide plugin would instrument this module a
            // second time, so the combination is rejected.
            if (project.getRootProject().getPlugins().hasPlugin("com.dynatrace.instrumentation")) {
                throw new GradleException(
                    "It is not possible to use both Dynatrace plugins ('com.dynatrace.instrumentation' and 'com.dynatrace.instrumentation.module') for the same module.");
            }

            // The extension is created first so it exists when InstrumentationPlugin is applied.
            DynatracePlugin.createExtension(project, instantiator);
            project.apply((ObjectConfigurationAction o) -> o.plugin(InstrumentationPlugin.class));
        } else {
            throw new GradleException(
                "The Dynatrace Android Gradle Plugin can only be applied to Android application or dynamic-feature modules");
        }
    }

}
