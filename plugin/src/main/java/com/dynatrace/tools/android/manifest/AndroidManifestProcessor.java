/*
 * Rewrites an AndroidManifest.xml file on disk so that the application element names the
 * replacement Application class. It parses the file with secure processing and reads the
 * android:name attribute of the first application element. The new class is set only when that
 * attribute is absent or names the base android.app.Application. Output goes to a separate file
 * when one is given; otherwise the input is overwritten. A manifest with another custom class is
 * copied unchanged. Problems are logged, and they are thrown only when failsOnWarning is set.
 */
package com.dynatrace.tools.android.manifest;

import com.dynatrace.tools.android.InstrumentationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Process the AndroidManifest to insert the Dynatrace application class.
 */
@Deprecated
public class AndroidManifestProcessor {

  private static final String ANDROID_APPLICATION_CLASS = "android.app.Application";
  private static final String DT_APPLICATION_CLASS = "com.dynatrace.android.app.Application";
  private static final String KEY_ANDROID_APPLICATION = "android:name";

  private static final Logger logger = LoggerFactory.getLogger("AndroidManifestProcessor");

  /**
   * When true, every logged problem also stops the build with an exception instead of being
   * skipped.
   */
  private boolean failsOnWarning;

  public AndroidManifestProcessor(boolean failsOnWarning) {
    this.failsOnWarning = failsOnWarning;
  }

  public void instrumentManifest(Path manifestFile) {
    // Passing null as the output path makes the processor edit the input manifest in place.
    instrumentManifest(manifestFile, null);
  }

  public void instrumentManifest(Path manifestFile, Path instrumentedManifestFile) {
    if (manifestFile == null) {
      logger.warn("The AndroidManifest file is null");
      if (failsOnWarning) {
        throw new IllegalArgumentException("The AndroidManifest file is null");
      }
      return;
    }
    // Both paths are made absolute so that the later equals check compares like with like. For
    // example, "a/b" run from "/x" and "/x/a/b" both become "/x/a/b".
    manifestFile = manifestFile.toAbsolutePath();
    if (instrumentedManifestFile != null) {
      instrumentedManifestFile = instrumentedManifestFile.toAbsolutePath();
    }
    logger.debug("Verifying Android manifest at " + manifestFile.toString());

    // Read the AndroidManifest.xml
    Document document;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      document = dbf
          .newDocumentBuilder()
          .parse(Files.newInputStream(manifestFile));
    } catch (Exception e) {
      logWarning("Failed to verify the AndroidManifest file at " + manifestFile.toString(), e);
      // With failsOnWarning false, a parse failure ends processing here and leaves the file
      // untouched.
      return;
    }
    Element applicationElement = (Element) document.getElementsByTagName("application")
        .item(0);

    Node applicationItem = applicationElement.getAttributes()
        .getNamedItem(KEY_ANDROID_APPLICATION);

    try {
      // without a separate output file the input manifest is modified in place
      if (instrumentedManifestFile == null) {
        instrumentedManifestFile = manifestFile;
      } else {
        Files.createDirectories(instrumentedManifestFile.getParent());
      }

      // Instrument the AndroidManifest.xml
      //   Nothing to do if there is a custom Application class other than the base implementation
      if (applicationItem == null || ANDROID_APPLICATION_CLASS.equals(applicationItem.getNodeValue())) {
        logger.info("Inserting the Dynatrace Application class into the Android manifest");
        // Sets or overwrites android:name. The whole document, not just this element, is then
        // serialized to the output.
        applicationElement.setAttribute(KEY_ANDROID_APPLICATION, DT_APPLICATION_CLASS);
        Transformer transform = TransformerFactory.newInstance()
            .newTransformer();
        // indentation
        transform.setOutputProperty(OutputKeys.INDENT, "yes");
        transform.setOutputProperty(OutputKeys.METHOD, "xml");
        // write back to AndroidManifest
        transform.transform(new DOMSource(document), new StreamResult(Files.newOutputStream(instrumentedManifestFile)));
      } else {
        // Reached only when the manifest already names a custom class. Copying keeps a separate
        // output file present, while in-place editing needs no action.
        if (!instrumentedManifestFile.equals(manifestFile)) {
          Files.copy(manifestFile, instrumentedManifestFile, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    } catch (Exception e) {
      logWarning("Failed to write modified manifest file at " + instrumentedManifestFile.toString(), e);
    }
  }

  private void logWarning(String message, Exception e) {
    logger.warn(message, e);
    if (failsOnWarning) {
      throw new InstrumentationException(message, e);
    }
  }
}
