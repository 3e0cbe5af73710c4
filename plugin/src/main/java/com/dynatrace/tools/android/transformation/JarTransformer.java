package com.dynatrace.tools.android.transformation;

import java.io.IOException;
import java.nio.file.Path;

/** Functional interface for transferring all information to transform a jar file. */
public interface JarTransformer {
  /**
   * Transforms the input jar file.
   *
   * @param jar Path to the jar file to be transformed.
   * @param transformedJar Path to the location of the transformed jar file.
   */
  void transformJar(Path jar, Path transformedJar) throws IOException;
}
