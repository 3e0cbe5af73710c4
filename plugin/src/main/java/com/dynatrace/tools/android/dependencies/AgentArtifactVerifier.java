/*
 * Checks each resolved dependency component. For the two agent artifacts in the expected group it
 * requires a version string exactly equal to the plugin's full version. A mismatch fails the build
 * with GradleException, and a match is logged at debug level.
 */
package com.dynatrace.tools.android.dependencies;

import com.dynatrace.tools.android.Version;

import java.util.function.Consumer;

import org.gradle.api.GradleException;
import org.gradle.api.artifacts.ModuleVersionIdentifier;
import org.gradle.api.artifacts.result.ResolvedComponentResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentArtifactVerifier implements Consumer<ResolvedComponentResult> {
  private static final Logger logger = LoggerFactory.getLogger("AgentArtifactVerifier");

  private static final String GROUP_ID = "com.dynatrace.agent";
  private static final String MOBILE_AGENT = "agent-android";
  private static final String SESSION_REPLAY = "android-replay-agent";

  @Override
  public void accept(ResolvedComponentResult result) {
    ModuleVersionIdentifier module = result.getModuleVersion();
    // Components without a module version, and any outside the group, are skipped silently.
    if (module == null) {
      return;
    }
    if (!GROUP_ID.equals(module.getGroup())) {
      return;
    }
    // Other artifact names in the group pass without any check.
    if (MOBILE_AGENT.equals(module.getName())) {
      verify("OneAgent", module.getVersion());
    } else if (SESSION_REPLAY.equals(module.getName())) {
      verify("Session Replay", module.getVersion());
    }
  }

  private void verify(String artifactName, String version) {
    // Equality is exact, so a null version also fails here.
    if (!Version.getFullVersion().equals(version)) {
      throw new GradleException(
          "Dynatrace Android Gradle plugin version "
              + Version.getFullVersion()
              + " and "
              + artifactName
              + " version "
              + version
              + " are not compatible");
    }
    logger.debug(artifactName + " version " + version + " confirmed");
  }
}
