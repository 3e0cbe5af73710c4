package com.dynatrace.tools.android.api;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Utility class to verify the correctness of the user provided configuration. */
public final class VerificationUtil {

  /**
   * The logger is named by a plain string. In this class it only emits deprecation warnings.
   */
  private static final Logger logger = LoggerFactory.getLogger("VerificationUtil");

  private VerificationUtil() {
      /* not called */
  }

  /**
   * Verifies if the string value is not empty or null.
   *
   * @param value the value which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   */
  private static void verifyStringValue(String value, String prefix, String propertyName) {
    // Whitespace-only input counts as missing: "  " fails exactly like null or "".
    if (value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException(
          prefix + "Invalid value for property '" + propertyName + "'");
    }
  }

  /**
   * Verifies if the exclusion filter property value is not empty or null.
   *
   * @param value the value which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   * @param index the index of the respective exclusion filter context when using collections. The
   *              index is useful to identify the problematic exclusion filter.
   */
  private static void verifyFilterStringValue(String value, String prefix,
                                              String propertyName, int index) {
    // Blank means invalid, as above. The index is the filter's zero-based position in
    // getFilters().
    if (value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException(
          prefix
              + "The exclusion filter at index "
              + index
              + " has an invalid value for property '"
              + propertyName
              + "'");
    }
  }

  /**
   * Verifies if the collection is not null and the collection size is greater than 0.
   *
   * @param values the values which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   */
  private static void verifyStringValues(List<String> values, String prefix, String propertyName) {
    // Null and empty lists get different messages; after that, each entry is checked individually.
    if (values == null) {
      throw new IllegalArgumentException(
          prefix + "Invalid value for property '" + propertyName + "'");
    } else if (values.size() == 0) {
      throw new IllegalArgumentException(
          prefix + "Empty collection for property '" + propertyName + "'");
    }
    verifyListContent(values, prefix, propertyName);
  }

  /**
   * Verifies if the collection is not null.
   *
   * @param values the values which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   */
  private static void verifyOptionalStringValues(List<String> values, String prefix,
                                                 String propertyName) {
    // An empty list passes. Only a null list, or null or blank entries, fail.
    if (values == null) {
      throw new IllegalArgumentException(
          prefix + "Invalid value for property '" + propertyName + "'");
    }
    verifyListContent(values, prefix, propertyName);
  }

  /**
   * Verifies if each list entry is valid.
   *
   * @param values the values which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   */
  private static void verifyListContent(List<String> values, String prefix, String propertyName) {
    for (String item : values) {
      // The first null or blank entry stops the check. The message names the property but not the
      // entry's position.
      if (item == null || item.trim().isEmpty()) {
        throw new IllegalArgumentException(
            prefix + "Property '" + propertyName + "' contains an invalid value");
      }
    }
  }

  /**
   * Verifies if the integer property is in a specific interval.
   *
   * @param value the value which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   * @param min the lowest accepted value
   * @param max the highest accepted value
   */
  private static void verifyIntValue(int value, String prefix, String propertyName, int min,
      int max) {
    // Both bounds are inclusive: with 100..5000, the values 100 and 5000 pass and 99 fails.
    if (value < min) {
      throw new IllegalArgumentException(
          prefix + "For property '" + propertyName + "' values below " + min
              + " are not accepted");
    } else if (value > max) {
      throw new IllegalArgumentException(
          prefix + "For property '" + propertyName + "' values above " + max
              + " are not accepted");
    }
  }

  /**
   * Verifies if the property value is a valid http(s) URL without query and fragment. If a
   * path is required but not defined, it will be considered as invalid.
   *
   * @param value the value which should be a valid URL which will be validated
   * @param prefix contains the directive for the variant which contains the configuration
   * @param propertyName the property name which will be used in error message
   * @param withPath whether the URL must contain a path.
   */
  private static void verifyUrlValue(
      String value, String prefix, String propertyName, boolean withPath) {
    // This runs first, so null or blank input gets the generic message rather than a URL parse
    // error.
    verifyStringValue(value, prefix, propertyName);
    try {
      URL url = new URL(value);
      // Only http and https are accepted. Other schemes that URL can parse, such as ftp, fail
      // here.
      boolean validProtocol = url.getProtocol().equals("https") || url.getProtocol().equals("http");
      // With withPath set, a URL with nothing after the host fails because getPath() is empty. A
      // trailing "/" gives path "/" and passes.
      boolean validPath = !withPath || (url.getPath().length() > 0);
      // Any query or fragment rejects the URL, for example a trailing "?x=1" or "#top".
      if (!validProtocol || !validPath || url.getQuery() != null || url.getRef() != null) {
        throw new IllegalArgumentException(
            prefix + "Invalid URL value for property '" + propertyName + "'");
      }
    } catch (MalformedURLException e) {
      // The parse failure is kept as the cause of the thrown exception.
      throw new IllegalArgumentException(
          prefix + "Invalid URL value for property '" + propertyName + "'", e);
    }
  }

  /**
   * Verifies if the filter defines at least one rule other than the wildcard.
   *
   * @param options contains the settings which will be validated
   * @param index the index of the filter within the option list
   * @param prefix contains the directive for the variant which contains the configuration
   */
  private static void verifyFilterNotEmpty(
      ExcludeFilterOptions options, int index, String prefix) {
    // A filter whose three fields are all ".*" would match every method, so at least one field
    // must be narrower.
    if (ExcludeFilterOptionsDefaults.CLASS_NAME.equals(options.getClassName())
        && ExcludeFilterOptionsDefaults.METHOD_NAME.equals(options.getMethodName())
        && ExcludeFilterOptionsDefaults.METHOD_DESCRIPTION.equals(
            options.getMethodDescription())) {
      throw new IllegalArgumentException(
          prefix
              + "The exclusion filter at index "
              + index
              + " has not defined any valid filter rules");
    }
  }

  /**
   * Verifies the given configuration for a dedicated configuration.
   *
   * @param prefix contains the directive for the variant which contains the configuration
   * @param configuration the configuration to be validated
   */
  public static void verifyVariantConfiguration(String prefix, Configuration configuration) {
    // A disabled variant skips every check below, including the deprecation warnings.
    if (!configuration.isEnabled()) {
      return;
    }

    SessionReplayOptions sessionReplay = configuration.getSessionReplay();
    // Session replay is only accepted together with userOptIn.
    if (sessionReplay.isEnabled() && !configuration.isUserOptIn()) {
      throw new IllegalArgumentException(
              prefix + "Property 'userOptIn' must be enabled when Session Replay is used");
    }

    StartOptions startOptions = configuration.getAutoStart();
    if (!startOptions.isEnabled()) {
      // With auto-start off, setting either applicationId or beaconUrl is an error. The startup
      // parameters must then come from Dynatrace.startup.
      if (startOptions.getApplicationId() != null || startOptions.getBeaconUrl() != null) {
        throw new IllegalArgumentException(
            prefix
                + "The agent startup parameters must be defined "
                + "via the configuration builder in the Dynatrace.startup method");
      }
    } else {
      // With auto-start on, both values are required, and the beacon URL must also have a path.
      verifyStringValue(startOptions.getApplicationId(), prefix, "applicationId");
      verifyUrlValue(startOptions.getBeaconUrl(), prefix, "beaconUrl", true);
    }

    UserActionOptions userActions = configuration.getUserActions();
    if (userActions.isEnabled()) {
      // This covers only the view-based sensors; Compose sensors are checked separately below.
      if (!userActions.getSensors().hasActiveSensors()) {
        throw new IllegalArgumentException(
            prefix + "User action monitoring is enabled but all sensors are deactivated");
      }
      // Both ranges are in milliseconds and inclusive at each end.
      verifyIntValue(userActions.getTimeout(), prefix, "timeout", 100, 5000);
      verifyIntValue(userActions.getMaxDuration(), prefix, "maxDuration", 100, 540000);
      // Equal values pass (for example 5000 and 5000). Only a maxDuration below timeout fails.
      if (userActions.getMaxDuration() < userActions.getTimeout()) {
        throw new IllegalArgumentException(
            prefix + "Property 'maxDuration' must be greater than the property 'timeout'");
      }
      // Compose enabled with no Compose sensor always fails; isComposeSemantics only selects which
      // message is used.
      if (userActions.isComposeEnabled() && !userActions.getSensors().hasComposeActiveSensors()) {
        if (userActions.getSensors().isComposeSemantics()) {
          throw new IllegalArgumentException(
              prefix + "To use semantics information at least one sensor should be enabled");
        }
        throw new IllegalArgumentException(
            prefix
                + "User action monitoring for Jetpack Compose is enabled but all Jetpack Compose "
                + "sensors are deactivated");
      }
    }

    WebRequestOptions webRequests = configuration.getWebRequests();
    // Sensors are only checked when web request monitoring is enabled.
    if (webRequests.isEnabled() && !webRequests.getSensors().hasActiveSensors()) {
      throw new IllegalArgumentException(
          prefix + "Web request monitoring is enabled but all sensors are deactivated");
    }

    LifecycleOptions lifecycle = configuration.getLifecycle();
    // Sensors are only checked when lifecycle monitoring is enabled.
    if (lifecycle.isEnabled() && !lifecycle.getSensors().hasActiveSensors()) {
      throw new IllegalArgumentException(
          prefix + "Lifecycle monitoring is enabled but all sensors are deactivated");
    }

    ExcludeOptions exclude = configuration.getExclude();
    // These lists may be empty but not null, and every entry must be non-blank.
    verifyOptionalStringValues(exclude.getPackages(), prefix, "packages");
    verifyOptionalStringValues(exclude.getClasses(), prefix, "classes");
    verifyOptionalStringValues(exclude.getMethods(), prefix, "methods");
    // Unlike the three lists above, getFilters() gets no null check here, so it must return a
    // list.
    for (int i = 0; i < exclude.getFilters().size(); i++) {
      ExcludeFilterOptions options = exclude.getFilters().get(i);
      verifyFilterStringValue(options.getClassName(), prefix, "className", i);
      verifyFilterStringValue(options.getMethodName(), prefix, "methodName", i);
      verifyFilterStringValue(options.getMethodDescription(), prefix, "methodDescription", i);
      // This runs after the string checks, so all three fields are non-blank at this point.
      verifyFilterNotEmpty(options, i, prefix);
    }

    AgentBehaviorOptions agentBehavior = configuration.getAgentBehavior();
    if (startOptions.isEnabled()) {
      if (startOptions.getBeaconUrl() == null && agentBehavior.isStartupLoadBalancing()) {
        throw new IllegalArgumentException(
            prefix
                + "The property 'startupLoadBalancing' is not available for AppMon");
      }
    }

    DebugOptions debug = configuration.getDebug();
    // Deprecated flags are not rejected. A set flag only logs a warning, and verification
    // continues.
    if (debug.isByteCodeVerification()) {
      logger.warn(
          "Since version 8.245, the property 'byteCodeVerification' is deactivated"
              + " in the Dynatrace Android Gradle plugin. It will be removed in the next major"
              + " version.");
    }
    if (debug.isFailOnWarnings()) {
      logger.warn(
          "Since version 8.249, the property 'failOnWarnings' is deactivated"
              + " in the Dynatrace Android Gradle plugin. It will be removed in the next major"
              + " version.");
    }
  }
}
