package com.dynatrace.tools.android.transformation;

/**
 * Chooses how class files and jars get from input to output. InstrumentedBuild rewrites class
 * bytecode, while NonInstrumentedBuild copies bytes unchanged.
 */
public interface BuildHandler {
  /**
   * Returns a function to transform all the given files and return the result in a given directory.
   *
   * @param taskName the name of the task to use as context.
   * @param debugMode boolean value indicating whether the build runs in the debug mode or not.
   * @return the transformation function for the given files.
   */
  FileTransformer getFileTransformer(String taskName, boolean debugMode);

  /**
   * Returns a function to transform the given jar files and transform the result to a given jar.
   *
   * @param taskName the name of the task to use as context.
   * @param debugMode boolean value indicating whether the build runs in the debug mode or not.
   * @return the transformation function for the given jar files.
   */
  JarTransformer getJarTransformer(String taskName, boolean debugMode);
}
