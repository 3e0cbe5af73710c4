package com.dynatrace.tools.android.manifest;

import com.dynatrace.tools.android.InstrumentationException;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Responsible for setting the Dynatrace application class into an AndroidManifest.xml file.
 */
public class ManifestInstrumentor {

  private static final String ANDROID_APPLICATION_CLASS = "android.app.Application";
  private static final String DT_APPLICATION_CLASS = "com.dynatrace.android.app.Application";
  private static final String KEY_ANDROID_APPLICATION = "android:name";
  private static final String REGEX = "(<application\\s*(?:\\w*(?::\\w*)?=\".*\"\\s+)*\\s*" +
      "android:name\\s*=\\s*)\"([\\w.]*)\"";

  private static final Logger LOGGER = LoggerFactory.getLogger("ManifestInstrumentor");
  private static final Pattern REGEX_PATTERN = Pattern.compile(REGEX);

  /**
   * Insert the Dynatrace application class into the merged manifest.
   * Add it to the merged manifest as an attribute of the <pre>{@code <application>}</pre> element.
   *
   * @param manifest the AndroidManifest.xml file as a string
   * @return String of the updated file
   */
  public String instrumentManifest(String manifest) {
    Document document;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      document = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(manifest)));
    } catch (Exception e) {
      throw new InstrumentationException("Failed to parse manifest XML", e);
    }
    NodeList applicationNodes = document.getElementsByTagName("application");
    if (applicationNodes.getLength() != 1) {
      throw new InstrumentationException("Expected one application node but got " + applicationNodes.getLength());
    }
    Node applicationNode = document
        .getElementsByTagName("application")
        .item(0);

    Node applicationItem = applicationNode.getAttributes()
        .getNamedItem(KEY_ANDROID_APPLICATION);

    // Nothing to do if there is a custom Application class other than the base implementation
    if (null == applicationItem) {
      LOGGER.debug("Inserting the Dynatrace application class into the Android manifest");
      return manifest.replaceAll("<application",
          "<application " + KEY_ANDROID_APPLICATION + "=\"" + DT_APPLICATION_CLASS + "\" ");
    } else if (ANDROID_APPLICATION_CLASS.equals(applicationItem.getNodeValue())) {
      Matcher matcher = REGEX_PATTERN.matcher(manifest);
      if (matcher.find()) {
        LOGGER.debug("Replacing the existing Android application class with the Dynatrace application class in the Android manifest");
        return matcher.replaceAll("$1\"" + DT_APPLICATION_CLASS + "\"");
      } else {
        throw new InstrumentationException("Could not parse application tag in: " + manifest);
      }
    }

    // default class is something already implemented by the developer
    return manifest;
  }
}
