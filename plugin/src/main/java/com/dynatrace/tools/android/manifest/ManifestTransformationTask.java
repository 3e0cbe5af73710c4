/*
 * Defines a Gradle task that reads the merged manifest file, passes its text through
 * ManifestInstrumentor, and writes the result to the declared output file. The input is declared
 * with PathSensitivity.NONE, so only its contents, not its location, matter for up-to-date checks
 * and caching. Both files are read and written as UTF-8. Read or write failures surface as
 * InstrumentationException and stop the task.
 */
package com.dynatrace.tools.android.manifest;

import com.dynatrace.tools.android.InstrumentationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.tasks.InputFile;
import org.gradle.api.tasks.OutputFile;
import org.gradle.api.tasks.PathSensitive;
import org.gradle.api.tasks.PathSensitivity;
import org.gradle.api.tasks.TaskAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ManifestTransformationTask extends DefaultTask {

  private static final Logger LOGGER = LoggerFactory.getLogger("ManifestTransformationTask");

  /**
   * Get instrumented manifest as File
   *
   * @return RegularFileProperty
   */
  @OutputFile
  public abstract RegularFileProperty getInstrumentedManifest();

  /**
   * Get merged manifest as File input
   *
   * @return RegularFileProperty
   */
  @InputFile
  @PathSensitive(PathSensitivity.NONE)
  public abstract RegularFileProperty getInputManifest();

  @TaskAction
  public final void taskAction() {

    Path inputManifest = getInputManifest().getAsFile().get().toPath();
    Path instrumentedManifest = getInstrumentedManifest().getAsFile().get().toPath();
    LOGGER.debug("Transforming the manifest at: " + inputManifest);
    // Read merged manifest file.
    String mergedManifestContents;
    try {
      mergedManifestContents = new String(Files.readAllBytes(inputManifest), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new InstrumentationException("Failed to read merged manifest file");
    }

    // A parse failure or an unmatched application tag throws InstrumentationException here, so
    // nothing is written when the manifest cannot be processed.
    String instrumentedManifestContents = new ManifestInstrumentor().instrumentManifest(mergedManifestContents);

    // Write instrumented merged manifest file.
    try {
      // Files.write creates or truncates the output file, replacing any earlier result.
      Files.write(instrumentedManifest, instrumentedManifestContents.getBytes(StandardCharsets.UTF_8));
      LOGGER.debug("Transformed manifest was written to: " + instrumentedManifest);
    } catch (IOException e) {
      throw new InstrumentationException("Failed to write instrumented manifest file");
    }
  }
}
