package com.dynatrace.tools.android;

import com.dynatrace.android.instrumentation.ClassLoaderClassResolver;
import com.dynatrace.android.instrumentation.Instrumentor;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;
import com.dynatrace.tools.android.api.Configuration;
import com.dynatrace.tools.android.api.ExcludeOptions;
import com.dynatrace.tools.android.classpath.ClassPathAnalyzer;
import com.dynatrace.tools.android.transformation.BuildHandler;
import com.dynatrace.tools.android.transformation.InstrumentedBuild;
import com.dynatrace.tools.android.transformation.NonInstrumentedBuild;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the different transformations offered during the build-process.
 * <p>
 * Performs checks and instantiates the {@link Instrumentor} with the needed values based on a given configuration.
 *
 * @param <T> The type of the build artifact which instances of the BaseTransformer class handle
 */
public abstract class BaseTransformer<T> {


    private static final Logger logger = LoggerFactory.getLogger(BaseTransformer.class.getSimpleName());

    /**
     * Handles the transformation of the provided build-artifact
     *
     * @param buildArtifact The build artifact that is the subject of the transformation
     * @throws InstrumentationException Indicates an instrumentation error
     * @throws IOException              If an I/O error occurs
     */
    public void transform(final T buildArtifact, final boolean incremental)
        throws InstrumentationException, IOException {
        // A null configuration and a disabled one are treated alike. Both take the
        // non-instrumented path below.
        Configuration configuration = determineConfiguration(buildArtifact);

        if (configuration != null) {
            logger.debug("{}", configuration);

            if (!configuration.isEnabled()) {
                logger.debug("Instrumentation is disabled");
                // set configuration to null to disable instrumentation
                configuration = null;
            }
        }

        final String incrementalType = incremental ? "incremental" : "non-incremental";
        logger.debug("Start " + incrementalType + " transformation");

        transform(buildArtifact, incremental, configuration);
    }

    protected void transform(final T buildArtifact, final boolean incremental, final Configuration configuration)
        throws InstrumentationException, IOException {
        // Outputs are deleted before a full rebuild so files from an earlier run do not remain.
        if (!incremental) {
            logger.debug("Delete all files for non-incremental build");
            deleteOutputFiles(buildArtifact);
        }

        // Without a configuration, the artifact still passes through the transformer, just
        // unchanged.
        if (configuration == null) {
            generateBuildArtifactTransformer(new NonInstrumentedBuild(), incremental)
                .handleTransformation(buildArtifact);
        } else {
            final Supplier<URL[]> classPathGenerator = getClassPathGenerator(buildArtifact);
            // With a null parent, the loader sees only the generated class path plus the bootstrap
            // classes, not the plugin's own classes. The loader is closed when this block ends, so
            // the transformation must finish inside it.
            try (URLClassLoader classLoader = URLClassLoader.newInstance(classPathGenerator.get(), null)) {
                logger.debug("classLoader content " + Arrays.toString(classLoader.getURLs()));

                final ClassPathAnalyzer classPathAnalyzer = new ClassPathAnalyzer(classLoader);
                // How strictly the class path is checked depends on whether session replay is
                // enabled.
                classPathAnalyzer.verifyClassPath(configuration.getSessionReplay().isEnabled());
                final ExcludeOptions excludeOptions = configuration.getExclude();
                final ExclusionManager exclusionManager =
                    new ExclusionManager(excludeOptions.getClassLevelFilter(), excludeOptions.getMethodLevelFilter());

                logger.debug("Setup instrumentor using configuration {}", configuration);
                Instrumentor instrumentor;
                // Any failure while setting up the instrumentor is wrapped, so callers only see
                // InstrumentationException or IOException.
                try {
                    instrumentor = new InstrumentorConfigurator(configuration, getInstrumentationFlavor(buildArtifact),
                        false)
                        .generateVariantSpecificInstrumentor(new ClassLoaderClassResolver(classLoader),
                            exclusionManager);
                } catch (Exception e) {
                    throw new InstrumentationException("Unable to instantiate instrumentor. Please open a support ticket", e);
                }
                generateBuildArtifactTransformer(new InstrumentedBuild(instrumentor), incremental)
                    .handleTransformation(buildArtifact);
            }
        }
    }

    abstract protected InstrumentationFlavor getInstrumentationFlavor(T buildArtifact);

    /**
     * Determines configuration for the Dynatrace instrumentation from the Dynatrace configuration DSL
     *
     * @return Configuration object
     */
    abstract protected Configuration determineConfiguration(T buildArtifact);

    abstract protected BuildArtifactTransformer<T> generateBuildArtifactTransformer(final BuildHandler buildHandler, final boolean incremental);

    abstract protected void deleteOutputFiles(final T buildArtifact) throws IOException;

    abstract protected Supplier<URL[]> getClassPathGenerator(T buildArtifact);

}
