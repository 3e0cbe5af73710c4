/*
 * Gradle plugin entry point that wires Dynatrace instrumentation into each Android variant. apply
 * reads the Gradle properties, finds the Dynatrace extension (root project first), checks the
 * Android Gradle Plugin version and registers a printVariantAffiliation task. It then registers a
 * callback that runs once per variant. The callback resolves and validates the variant's
 * configuration and records it for the print task. When that configuration is enabled, it also
 * sets up a manifest transform (application projects only), agent artifact verification and an ASM
 * class transformation. Application projects also get the mobile agent dependency, plus
 * per-variant session replay dependencies when any configuration enables replay.
 */
package com.dynatrace.tools.android;

import com.android.build.api.AndroidPluginVersion;
import com.android.build.api.artifact.SingleArtifact;
import com.android.build.api.instrumentation.FramesComputationMode;
import com.android.build.api.instrumentation.InstrumentationScope;
import com.android.build.api.variant.AndroidComponentsExtension;
import com.android.build.api.variant.ApplicationVariant;
import com.android.build.api.variant.Variant;
import com.dynatrace.tools.android.api.VerificationUtil;
import com.dynatrace.tools.android.dependencies.DependencyVerifier;
import com.dynatrace.tools.android.dsl.DynatraceExtension;
import com.dynatrace.tools.android.dsl.VariantConfiguration;
import com.dynatrace.tools.android.dsl.VariantConfigurationUtil;
import com.dynatrace.tools.android.manifest.ManifestTransformationTask;
import com.dynatrace.tools.android.transformation.AsmVariantConfigurator;
import com.dynatrace.tools.android.transformation.AsmVariantConfiguratorFactory;
import com.dynatrace.tools.android.transformation.DynatraceClassVisitorFactory;
import com.dynatrace.tools.android.util.Utils;

import java.util.Optional;

import kotlin.Unit;

import org.gradle.api.GradleException;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.tasks.TaskProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentationPlugin implements Plugin<Project> {

    private static final Logger logger = LoggerFactory.getLogger(InstrumentationPlugin.class.getSimpleName());

    @Override
    public void apply(Project project) {
        // The properties are read once here and captured by the variant callback, so all variants
        // share the same flavor and Compose replay settings.
        final DynatraceGradleProperties gradleProperties = new DynatraceGradleProperties.PropertyFactory()
                .fromProject(project)
                .build();

        // An extension on the root project wins over one on this project; null means neither
        // project has one.
        DynatraceExtension dynatraceExtension = determineExtension(project);
        if (dynatraceExtension == null) {
            throw new GradleException("No Dynatrace extension found");
        }
        AndroidComponentsExtension androidComponentsExtension = project.getExtensions().getByType(AndroidComponentsExtension.class);

        // The verified version is passed on to choose the ASM configurator during bytecode setup.
        AndroidPluginVersion agpVersion = new AgpVersionVerifier().verifyAgpVersion(androidComponentsExtension);

        // Only application modules get the manifest transform and the agent and session replay
        // dependencies; other modules still get bytecode instrumentation for enabled variants.
        boolean isAndroidApplicationPlugin = project.getPlugins().hasPlugin("com.android.application");

        if (isAndroidApplicationPlugin) {
            configureMobileAgentDependencies(project);
        }

        TaskProvider<PrintVariantAffiliationTask> printVariantAffiliationTask = createPrintVariantAffiliationTask(project);

        DependencyVerifier dependencyVerifier = new DependencyVerifier(project);

        // Runs once for every variant, since selector().all() matches all of them.
        androidComponentsExtension.onVariants(androidComponentsExtension.selector().all(), variantObject -> {
            final Variant variant = (Variant) variantObject;
            Optional<VariantConfiguration> variantConfiguration = getVerifiedConfiguration(variant, dynatraceExtension);
            logger.debug("Setup transformation for variant '{}' using configuration {}", variant.getName(), variantConfiguration);

            // An absent configuration counts as disabled, so the later calls to
            // variantConfiguration.get() are reached only when a configuration exists.
            boolean variantEnabled = variantConfiguration.map(VariantConfiguration::isEnabled).orElse(false);

            // The task is configured lazily. Its map goes from variant name to configuration name,
            // or to an empty Optional when nothing matched.
            printVariantAffiliationTask.configure(task -> task.getVariantMapping().put(variant.getName(), variantConfiguration.map(VariantConfiguration::getName)));

            if (isAndroidApplicationPlugin) {
                if (variantEnabled) {
                    final ApplicationVariant applicationVariant = (ApplicationVariant) variant;
                    setupManifestInstrumentation(applicationVariant, project);
                }

                // Replay dependencies are added only if some configuration enables session replay.
                // In that case every variant gets the real artifact when the variant is enabled
                // and its own configuration enables replay, and otherwise the no-op artifact. The
                // && short-circuit keeps get() from running on an empty Optional.
                if (dynatraceExtension.getConfigurations().stream().anyMatch(it -> it.getSessionReplay().isEnabled())) {
                    configureSessionReplayDependencies(project, variant.getName(), variantEnabled &&
                            variantConfiguration.get().getSessionReplay().isEnabled());
                }
            }

            if (variantEnabled) {
                // Verifies the agent artifact on the variant's runtime classpath configuration;
                // for example, variant "release" uses "releaseRuntimeClasspath".
                dependencyVerifier.configureAgentArtifactVerification(variant.getName() + "RuntimeClasspath");
                setupBytecodeInstrumentation(variant, variantConfiguration.get(), agpVersion, gradleProperties);
            }
        });
    }

    private TaskProvider<PrintVariantAffiliationTask> createPrintVariantAffiliationTask(Project project) {
        return project.getTasks().register("printVariantAffiliation", PrintVariantAffiliationTask.class, task -> {
            task.setGroup("transformation");
            task.setDescription("Prints which Dynatrace variant configuration is used for each variant");
        });
    }

    /**
     * Resolves the variant's configuration and enforces the strict-mode rules. The
     * empty-configurations check runs first, so strict mode fails even when the plugin is
     * disabled. A disabled plugin then yields empty for every variant. A found configuration is
     * validated, and a missing one is an error only in strict mode.
     */
    private Optional<VariantConfiguration> getVerifiedConfiguration(Variant variant, DynatraceExtension dynatraceExtension) {
        if (dynatraceExtension.isStrictMode() && dynatraceExtension.getConfigurations().isEmpty()) {
            throw new GradleException("No configuration for the Dynatrace Android Gradle plugin found! "
                    + "Please copy the configuration block from the instrumentation wizard to the proper location.");
        }

        if (!dynatraceExtension.isPluginEnabled()) {
            return Optional.empty();
        }

        final Optional<VariantConfiguration> variantConfiguration = VariantConfigurationUtil
                .determineVariantConfiguration(dynatraceExtension, variant.getName());
        if (variantConfiguration.isPresent()) {
            VerificationUtil.verifyVariantConfiguration("Invalid configuration '" + variantConfiguration.get().getName() + "': ", variantConfiguration.get());
        } else if (dynatraceExtension.isStrictMode()) {
            throw new GradleException("No configuration for the Dynatrace"
                    + " Android Gradle plugin found that matches variant: '" + variant.getName() + "'");
        }
        return variantConfiguration;
    }

    private void setupBytecodeInstrumentation(Variant variant, VariantConfiguration variantConfiguration,
                                              AndroidPluginVersion agpVersion, DynatraceGradleProperties gradleProperties) {
        // The factory picks the configurator from the AGP version verified in apply.
        AsmVariantConfigurator asm = new AsmVariantConfiguratorFactory().createAsmVariantConfigurator(agpVersion);

        // Registers DynatraceClassVisitorFactory for all classes, including dependencies
        // (InstrumentationScope.ALL), and fills its parameters. Each disallowChanges call freezes
        // a property right after it is set. The lambda returns Unit.INSTANCE because it implements
        // a Kotlin function type.
        asm.transformClassesWith(
                variant,
                DynatraceClassVisitorFactory.class,
                InstrumentationScope.ALL,
                parameters -> {
                    parameters.getVariantConfiguration().set(variantConfiguration);
                    parameters.getVariantConfiguration().disallowChanges();

                    parameters.getInstrumentationFlavor().set(gradleProperties.getInstrumentationFlavor());
                    parameters.getInstrumentationFlavor().disallowChanges();

                    parameters.getSessionReplayComposeIsInstrumentable().set(gradleProperties.isSessionReplayComposeEnabled());
                    parameters.getSessionReplayComposeIsInstrumentable().disallowChanges();

                    return Unit.INSTANCE;
                });

        // Frames are recomputed only for classes that were instrumented, because inserted bytecode
        // can invalidate their stack map frames.
        asm.setAsmFramesComputationMode(variant, FramesComputationMode.COMPUTE_FRAMES_FOR_INSTRUMENTED_CLASSES);
    }

    /**
     * Registers a task whose name embeds the capitalized variant name. It is wired into the
     * artifact pipeline so it receives the merged manifest, and its output replaces that manifest
     * for later steps.
     */
    private void setupManifestInstrumentation(ApplicationVariant variant, Project project) {
        TaskProvider<ManifestTransformationTask> instrumentVariantManifestTask =
                project.getTasks().register("instrument" + Utils.capitalize(variant.getName()) + "ManifestWithDynatrace", ManifestTransformationTask.class);

        variant.getArtifacts()
                .use(instrumentVariantManifestTask)
                .wiredWithFiles(ManifestTransformationTask::getInputManifest, ManifestTransformationTask::getInstrumentedManifest)
                .toTransform(SingleArtifact.MERGED_MANIFEST.INSTANCE);
    }

    /**
     * withDependencies adds the agent when the api configuration's dependencies are resolved, not
     * at apply time.
     */
    private void configureMobileAgentDependencies(Project project) {
        project.getConfigurations().getByName("api").withDependencies(dependencySet ->
            dependencySet.add(project.getDependencies().create(DependencyProducer.mobileAgent()))
        );
    }

    /**
     * Uses the variant-specific configuration, for example "debugApi" for variant "debug", so each
     * variant can receive a different replay artifact.
     */
    private void configureSessionReplayDependencies(Project project, String variantName, boolean isActive) {
        Configuration configuration = project.getConfigurations().getByName(variantName + "Api");
        if (isActive) {
            configuration.withDependencies(dependencySet ->
                dependencySet.add(project.getDependencies().create(DependencyProducer.sessionReplay()))
            );
        } else {
            configuration.withDependencies(dependencySet ->
                dependencySet.add(project.getDependencies().create(DependencyProducer.sessionReplayNoop()))
            );
        }
    }

    /**
     * Returns null when neither the root project nor this project has a DynatraceExtension.
     */
    static DynatraceExtension determineExtension(Project project) {
        final DynatraceExtension rootExtension = project.getRootProject()
                .getExtensions()
                .findByType(DynatraceExtension.class);

        if (rootExtension != null) {
            return rootExtension;
        }

        return project.getExtensions().findByType(DynatraceExtension.class);
    }

}
