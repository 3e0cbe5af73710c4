/*
 * Runs each plugin job through GradleHostExample, which stands in for the Gradle host. The shared
 * settings define configuration "sample" for "debug" only, with strict mode off. The tests build
 * the extension from these settings and check the verified configuration per variant, class
 * instrumentation with package exclusion, manifest rewriting on disk, and the printed
 * variant-to-configuration report.
 */
package com.dynatrace.tools.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dynatrace.tools.android.dsl.DynatraceExtension;
import com.dynatrace.tools.android.dsl.VariantConfiguration;
import com.dynatrace.tools.android.example.GradleHostExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each plugin job, run from its entry point by the example that stands in for the Gradle host. */
public class GradleHostExampleTest {
    /**
     * strictMode off makes an unmatched variant yield an empty Optional instead of an error, and
     * the comma-separated package list becomes two entries.
     */
    private static final List<String> SETTINGS = List.of(
            "strictMode = false",
            "sample.variantFilter = debug",
            "sample.autoStart.applicationId = app-id",
            "sample.autoStart.beaconUrl = https://example.com/mbeacon",
            "sample.userActions.timeout = 300",
            "sample.exclude.packages = skip, generated");

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void configurationAppliesTheDslSettingsForMatchingVariants() {
        DynatraceExtension extension = GradleHostExample.configure(SETTINGS);

        // orElseThrow fails the test if "debug" has no matching configuration.
        VariantConfiguration debug = GradleHostExample.verifiedConfiguration(extension, "debug").orElseThrow();
        assertEquals(300, debug.getUserActions().getTimeout());
        assertEquals(List.of("skip", "generated"), debug.getExclude().getPackages());
        // "release" is filtered out by variantFilter, so the result is empty rather than an
        // exception.
        assertEquals(Optional.empty(), GradleHostExample.verifiedConfiguration(extension, "release"));
    }

    @Test
    public void classInstrumentationChangesInstrumentableClassesOnly() {
        // The settings define only "sample", so the first configuration is the one for debug.
        VariantConfiguration debug = GradleHostExample.configure(SETTINGS).getConfigurations().iterator().next();
        // Both classes call getResponseCode, so only the package exclusion "skip" separates them.
        Map<String, byte[]> classes = Map.of("app.Net", TestSupport.callingGetResponseCode("app/Net"),
                "skip.Net", TestSupport.callingGetResponseCode("skip/Net"));

        // Default plugin properties come from an unconfigured PropertyFactory.
        Map<String, byte[]> changed = GradleHostExample.instrumentClasses(debug, new DynatraceGradleProperties.PropertyFactory().build(), classes);

        // Only changed classes are returned; skip.Net is left out because its package is excluded.
        assertEquals(List.of("app.Net"), List.copyOf(changed.keySet()));
    }

    @Test
    public void manifestTransformationWritesTheInstrumentedManifest() throws Exception {
        Path input = folder.newFile("AndroidManifest.xml").toPath();
        Files.writeString(input, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"><application/></manifest>");
        // The output path is resolved but not created, so instrumentManifest has to write it.
        Path output = folder.getRoot().toPath().resolve("instrumented.xml");

        GradleHostExample.instrumentManifest(input, output);

        // The plain application element gains an android:name attribute that points to the agent's
        // Application class.
        assertTrue(Files.readString(output).contains("<application android:name=\"com.dynatrace.android.app.Application\""));
    }

    @Test
    public void variantAffiliationReportNamesTheConfigurationOfEachVariant() {
        // A LinkedHashMap keeps insertion order, so the printed lines appear in a known order.
        Map<String, Optional<VariantConfiguration>> configurations = new LinkedHashMap<>();
        configurations.put("debug", Optional.of(GradleHostExample.configure(SETTINGS).getConfigurations().iterator().next()));
        configurations.put("release", Optional.empty());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer, and the finally block restores it even when printing
        // throws.
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            GradleHostExample.printVariantAffiliation(configurations);
        } finally {
            System.setOut(out);
        }
        // lines() splits the captured output independently of the platform's line separator.
        assertEquals(List.of("Variant 'debug' will use configuration 'sample'", "Variant 'release' has no matching configuration"),
                printed.toString().lines().toList());
    }
}
