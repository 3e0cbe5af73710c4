/*
 * Implements the build handler by running one shared instrumentor over class bytes. A single class
 * file is read whole and written back instrumented. A jar is rewritten entry by entry into a new
 * zip that holds only instrumented class files. Both paths go through transformContent, which
 * turns every failure into an InstrumentationException.
 */
package com.dynatrace.tools.android.transformation;

import com.dynatrace.android.instrumentation.Instrumentor;
import com.dynatrace.tools.android.InstrumentationException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentedBuild implements BuildHandler {
  private static final Logger logger = LoggerFactory.getLogger("InstrumentedBuild");

  /**
   * The reader and writer abstractions let one transform routine serve both a file on disk and a
   * zip entry stream.
   */
  interface BytesReader {
    byte[] read() throws IOException;
  }

  interface BytesWriter {
    void write(byte[] data) throws IOException;
  }

  private Instrumentor instrumentor;

  public InstrumentedBuild(Instrumentor instrumentor) {
    this.instrumentor = instrumentor;
  }

  /**
   * Reads the stream to its end in memory and leaves it open for the caller to close.
   */
  private static byte[] toByteArray(InputStream input) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copyInputStream(input, output);
    return output.toByteArray();
  }

  /**
   * Copies in 4096-byte chunks until read returns -1; neither stream is flushed or closed here.
   */
  public static void copyInputStream(InputStream src, OutputStream sink) throws IOException {
    byte[] buffer = new byte[4096];
    int n;
    while ((n = src.read(buffer, 0, buffer.length)) != -1) {
      sink.write(buffer, 0, n);
    }
  }

  @Override
  public FileTransformer getFileTransformer(String taskName, boolean debugMode) {
    return (file, outputFile, className) -> transformFile(file, outputFile, className);
  }

  /**
   * Reads the whole file, instruments it and overwrites outputFile; failures surface as
   * InstrumentationException.
   */
  private void transformFile(Path file, Path outputFile, String className) {
    transformContent(() -> Files.readAllBytes(file), content -> Files.write(outputFile, content), className);
  }

  private void transformContent(BytesReader inputByteReader, BytesWriter outputByteWriter, String className) throws InstrumentationException {
    try {
      // The writer is called only after instrument returns, so a failing class never gets partial
      // instrumented bytes.
      byte[] instrumentedContent = instrumentor.instrument(className, inputByteReader.read());
      outputByteWriter.write(instrumentedContent);
    } catch (UnsupportedClassVersionError e) { // thrown when the class targets a newer Java version than the build's runtime
      throw new InstrumentationException("Unable to instrument class " + className + " because it was compiled with a higher Java version than the one used for this build. " +
              "Please adapt your JRE accordingly to https://support.example/shortlink/android-gradle-plugin-overview#requirements", e);
    } catch (IOException e) {
      // Read and write failures get a plain message, and any other throwable, including runtime
      // errors from the instrumentor, gets the generic one.
      throw new InstrumentationException("Unable to instrument class " + className, e);
    } catch (Throwable e) {
      throw new InstrumentationException("Unable to instrument class " + className + ". Please open a support ticket", e);
    }
  }

  @Override
  public JarTransformer getJarTransformer(String taskName, boolean debugMode) {
    return (file, outputFile) -> transformJar(file, outputFile);
  }

  private void transformJar(Path file, Path outputFile) throws IOException {
    // Resources close in reverse order: first the input zip, then the zip stream, which writes the
    // central directory, then the file stream.
    try (FileOutputStream fOutputStream = new FileOutputStream(outputFile.toFile());
         ZipOutputStream zipOutputStream = new ZipOutputStream(fOutputStream);
         ZipFile inputZip = new ZipFile(file.toFile())) {
      Enumeration<? extends ZipEntry> inputEntries = inputZip.entries();
      while (inputEntries.hasMoreElements()) {
        ZipEntry globalEntry = inputEntries.nextElement();
        if (globalEntry == null) {
          continue;
        }
        // Directories, non-class files and anything under META-INF/versions/ are dropped, so the
        // output jar holds only .class entries outside that tree.
        if (globalEntry.isDirectory()) {
          logger.debug("Ignore directory " + globalEntry.getName());
          continue;
        }
        if (!globalEntry.getName().endsWith(".class")) {
          logger.debug("Ignore non class file " + globalEntry.getName());
          continue;
        }
        if(globalEntry.getName().startsWith("META-INF/versions/")) {
          logger.debug("Ignore non Java 8 class " + globalEntry.getName());
          continue;
        }
        logger.debug("Store jar entry " + globalEntry.getName());
        // The entry is opened first because transformContent writes straight into zipOutputStream,
        // which appends to the current entry. The new JarEntry carries only the name, so no time
        // or size comes from the input entry.
        zipOutputStream.putNextEntry(new JarEntry(globalEntry.getName()));
        try (InputStream entryContent = inputZip.getInputStream(globalEntry)) {
          String className = ClassNameUtil.convertFileNameToClassName(globalEntry.getName());
          transformContent(() -> toByteArray(entryContent), zipOutputStream::write, className);
        }
        zipOutputStream.closeEntry();
      }
    }
  }
}
