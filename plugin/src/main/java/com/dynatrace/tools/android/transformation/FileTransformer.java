package com.dynatrace.tools.android.transformation;

import java.io.IOException;
import java.nio.file.Path;

/** Functional interface for the information needed to transform a single file or directory. */
@FunctionalInterface
public interface FileTransformer {
  /**
   * Transforms a single file or directory.
   *
   * @param inputPath path of the file or directory to be transformed.
   * @param outputPath path of the transformed file or directory.
   * @param className the class name of the file if the input file is a single class file.
   */
  void transformFile(Path inputPath, Path outputPath, String className) throws IOException;
}
