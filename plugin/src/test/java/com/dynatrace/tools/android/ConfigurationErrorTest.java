/*
 * Checks that configuration errors are reported. Each case builds the settings of configuration
 * 'c' through GradleHostExample.configure and runs verifiedConfiguration for variant "debug". The
 * test expects a RuntimeException whose message is the plugin's text for that error, prefixed with
 * "Invalid configuration 'c': ". A second test covers the messages for a missing configuration and
 * for a variant that no configuration matches.
 */
package com.dynatrace.tools.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dynatrace.tools.android.example.GradleHostExample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A wrong setting fails the variant's configuration check with the plugin's message. */
public class ConfigurationErrorTest {
    /**
     * Baseline lines for configuration 'c'; every case copies them and appends only its own wrong
     * settings.
     */
    private static final List<String> VALID = List.of("c.autoStart.applicationId = app-id", "c.autoStart.beaconUrl = https://example.com/mbeacon");

    /**
     * Map.of rejects duplicate keys, so each setting appears once, and its iteration order is
     * unspecified, so every case must stand alone.
     */
    @Test
    public void wrongSettingsAreReported() {
        // settings lines separated by ';' and the plugin's message for them
        Map<String, String> messageBySetting = Map.of(
                "c.sessionReplay.enabled = true", "Property 'userOptIn' must be enabled when Session Replay is used",
                "c.autoStart.applicationId = ", "Invalid value for property 'applicationId'",
                "c.autoStart.beaconUrl = https://example.com/mbeacon?x=1", "Invalid URL value for property 'beaconUrl'",
                "c.autoStart.enabled = false", "The agent startup parameters must be defined via the configuration builder in the Dynatrace.startup method",
                "c.userActions.timeout = 99", "For property 'timeout' values below 100 are not accepted",
                "c.userActions.maxDuration = 400", "Property 'maxDuration' must be greater than the property 'timeout'",
                "c.webRequests.sensors.httpUrlConnection = false; c.webRequests.sensors.okHttp = false; c.webRequests.sensors.httpClient = false",
                "Web request monitoring is enabled but all sensors are deactivated",
                "c.lifecycle.sensors.activity = false; c.lifecycle.sensors.application = false",
                "Lifecycle monitoring is enabled but all sensors are deactivated",
                "c.exclude.filter.className = .*", "The exclusion filter at index 0 has not defined any valid filter rules");
        // The key is the assertion message, so a failure names the setting that produced the wrong
        // text.
        for (Map.Entry<String, String> each : messageBySetting.entrySet()) {
            List<String> settings = new ArrayList<>(VALID);
            // split(";") turns a combined key into separate lines, e.g. the three web request
            // sensor lines, all of which are switched off together.
            settings.addAll(List.of(each.getKey().split(";")));
            // Expected text is the configuration prefix plus the map value, e.g. "Invalid
            // configuration 'c': For property 'timeout' values below 100 are not accepted".
            assertEquals(each.getKey(), "Invalid configuration 'c': " + each.getValue(), check(settings, "debug").getMessage());
        }
    }

    @Test
    public void strictModeRequiresAConfigurationForEachVariant() {
        // With no settings at all, no configuration exists, and verifying "debug" fails with the
        // general message.
        assertEquals("No configuration for the Dynatrace Android Gradle plugin found! "
                + "Please copy the configuration block from the instrumentation wizard to the proper location.", check(List.of(), "debug").getMessage());
        List<String> settings = new ArrayList<>(VALID);
        // Restricting 'c' to "release" leaves "debug" unmatched, which yields the variant-specific
        // message instead of an empty result.
        settings.add("c.variantFilter = release");
        assertEquals("No configuration for the Dynatrace Android Gradle plugin found that matches variant: 'debug'",
                check(settings, "debug").getMessage());
    }

    /**
     * assertThrows fails the test if nothing is thrown, so callers can read the message straight
     * from the returned exception.
     */
    private static RuntimeException check(List<String> settings, String variant) {
        return assertThrows(RuntimeException.class,
                () -> GradleHostExample.verifiedConfiguration(GradleHostExample.configure(settings), variant));
    }
}
