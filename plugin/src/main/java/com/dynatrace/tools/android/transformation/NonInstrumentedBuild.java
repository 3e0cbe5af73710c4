package com.dynatrace.tools.android.transformation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Passes files through unchanged. Both transformers copy bytes as they are, overwrite any existing
 * output and ignore className, taskName and debugMode.
 */
public class NonInstrumentedBuild implements BuildHandler {
  /**
   * Builds a function to simply copy the files.
   *
   * @param taskName the name of the task to use as context.
   * @param debugMode boolean value indicating whether the build runs in the debug mode or not.
   * @return the transformation function for the given files.
   */
  @Override
  public FileTransformer getFileTransformer(
      @SuppressWarnings("unused") String taskName, @SuppressWarnings("unused") boolean debugMode) {
    return (inputFile, outputFile, className) ->
        Files.copy(inputFile, outputFile, StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Builds a function to simply copy the jars.
   *
   * @param taskName the name of the task to use as context.
   * @param debugMode boolean value indicating whether the build runs in the debug mode or not.
   * @return the transformation function for the given jars.
   */
  @Override
  public JarTransformer getJarTransformer(
      @SuppressWarnings("unused") String taskName, @SuppressWarnings("unused") boolean debugMode) {
    // Copies the jar whole, so resources and META-INF/versions entries survive, unlike in
    // InstrumentedBuild.transformJar.
    return (inputJar, outputJar) ->
        Files.copy(inputJar, outputJar, StandardCopyOption.REPLACE_EXISTING);
  }
}
