/*
 * Checks a class loader's contents before the build goes on. It rejects a class path that holds
 * either of the two listed agent classes and requires the agent SDK and the instrumentation
 * library classes. The replay SDK is checked only on request, and each SDK must report a version
 * equal to the plugin's own full version string. Class probes load classes without initializing
 * them, while version lookups initialize the class and call its static getFullVersion
 * reflectively.
 */
package com.dynatrace.tools.android.classpath;

import com.dynatrace.tools.android.Version;

import java.lang.reflect.Method;

public class ClassPathAnalyzer {
  private final ClassLoader classLoader;

  public ClassPathAnalyzer(ClassLoader classLoader) {

    this.classLoader = classLoader;
  }

  /**
   * Returns true only if every name resolves; the first missing class ends the loop with false,
   * and an empty argument list yields true. Passing false to forName loads each class without
   * running its static initializers.
   */
  private boolean containsClasses(String... classNames) {
    try {
      for (String c : classNames) {
        Class.forName(c, false, classLoader);
      }
    } catch (ClassNotFoundException e) {
      return false;
    }
    return true;
  }

  public boolean containsCompuwareAgent() {
    return containsClasses("com.compuware.android.app.Activity")
        || containsClasses("com.compuware.apm.uem.mobile.android.CompuwareUEM");
  }

  public boolean containsInstrumentationLibraries() {
    return containsClasses("com.dynatrace.android.callback.Callback");
  }

  String determineAgentVersion() {
    return determineVersion("com.dynatrace.android.agent.Version");
  }

  String determineReplayAgentVersion() {
    return determineVersion("com.dynatrace.android.internal.api.SessionReplayVersion");
  }

  private String determineVersion(String className) {
    try {
      // Initialization is requested here because the static method is invoked next.
      Class<?> versionClass = Class.forName(className, true, classLoader);
      Method getFullVersionMethod = versionClass.getDeclaredMethod("getFullVersion");
      return (String) getFullVersionMethod.invoke(null);
    } catch (Exception e) {
      return null; // ignore errors, just return null
    }
  }

  /**
   * The checks run in a fixed order, so the first failure decides the message: listed agent
   * classes, agent version, instrumentation libraries, and the replay version only when replay is
   * true.
   */
  public void verifyClassPath(boolean replay) {
    if (containsCompuwareAgent()) {
      throw new IllegalClassPathException("Invalid agent version detected");
    }
    verifyArtifactVersion(determineAgentVersion(), "OneAgent SDK");
    if (!containsInstrumentationLibraries()) {
      throw new IllegalClassPathException("Instrumentation libraries are missing");
    }
    if (replay) {
      verifyArtifactVersion(determineReplayAgentVersion(), "SessionReplay SDK");
    }
  }

  private void verifyArtifactVersion(String version, String artifactName) {
    if (version == null) {
      throw new IllegalClassPathException(artifactName + " missing");
    }
    if (!Version.getFullVersion().equals(version)) {
      throw new IllegalClassPathException(
          artifactName
              + " version "
              + version
              + " does not match Dynatrace Android Gradle plugin version "
              + Version.getFullVersion());
    }
  }
}
