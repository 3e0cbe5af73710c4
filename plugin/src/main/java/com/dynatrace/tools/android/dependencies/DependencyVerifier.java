/*
 * Attaches artifact version checks to a named Gradle configuration so that they run each time its
 * dependencies are resolved, not when this method is called.
 */
package com.dynatrace.tools.android.dependencies;

import org.gradle.api.Project;
import org.gradle.api.artifacts.ResolvableDependencies;
import org.gradle.api.artifacts.UnknownConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DependencyVerifier {
  private static final Logger logger = LoggerFactory.getLogger("DependencyVerifier");

  private final Project project;

  public DependencyVerifier(Project project) {
    this.project = project;
  }

  public void configureAgentArtifactVerification(String configurationName) {
    try {
      // getByName throws for an unknown name; that case only logs a warning and leaves the
      // configuration unchecked instead of failing the build. Each resolution applies a fresh
      // verifier to every component.
      project
          .getConfigurations()
          .getByName(configurationName)
          .getIncoming()
          .afterResolve(
              (ResolvableDependencies dependencies) ->
                  dependencies
                      .getResolutionResult()
                      .getAllComponents()
                      .forEach(new AgentArtifactVerifier()));
    } catch (UnknownConfigurationException e) {
      logger.warn("Could not verify agent artifacts in configuration '" + configurationName + "'");
      logger.debug("Agent artifact verification canceled because of error: ", e);
    }
  }
}
