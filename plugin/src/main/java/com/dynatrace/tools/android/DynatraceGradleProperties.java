/*
 * Holds two Gradle project property values for the plugin: the instrumentation flavor and whether
 * Compose session replay instrumentation is on. Instances are immutable and built only through the
 * nested PropertyFactory. The factory starts from defaults, can read both values from a Project,
 * and copies them in build().
 */
package com.dynatrace.tools.android;

import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;

import org.gradle.api.GradleException;
import org.gradle.api.Project;

public class DynatraceGradleProperties {

    private final InstrumentationFlavor instrumentationFlavor;
    private final boolean sessionReplayComposeEnabled;

    private DynatraceGradleProperties(final PropertyFactory builder) {
        this.instrumentationFlavor = builder.instrumentationFlavor;
        this.sessionReplayComposeEnabled = builder.sessionReplayComposeEnabled;
    }

    @Override
    public String toString() {
        return "DynatraceGradleProperties{" +
            "instrumentationFlavor=" + instrumentationFlavor +
            ", sessionReplayComposeEnabled=" + sessionReplayComposeEnabled +
            '}';
    }

    public InstrumentationFlavor getInstrumentationFlavor() {
        return instrumentationFlavor;
    }

    public boolean isSessionReplayComposeEnabled() {
        return sessionReplayComposeEnabled;
    }

    public static class PropertyFactory {

        private static final String INSTRUMENTATION_FLAVOR = "dynatrace.instrumentationFlavor";
        private static final String ENABLE_SESSION_REPLAY_COMPOSE_INSTRUMENTATION = "dynatrace.instrumentSessionReplayCompose";

        /**
         * These defaults stay in place unless a with-method or fromProject changes them: the PLAIN
         * flavor and Compose instrumentation turned off.
         */
        private InstrumentationFlavor instrumentationFlavor = InstrumentationFlavor.PLAIN;
        private boolean sessionReplayComposeEnabled = false;

        public PropertyFactory withInstrumentationFlavor(final InstrumentationFlavor instrumentationFlavor) {
            // A null flavor falls back to PLAIN, so a built instance never holds a null flavor.
            this.instrumentationFlavor = instrumentationFlavor == null ? InstrumentationFlavor.PLAIN : instrumentationFlavor;
            return this;
        }

        public PropertyFactory withSessionReplayComposeEnabled(final boolean sessionReplayComposeEnabled) {
            this.sessionReplayComposeEnabled = sessionReplayComposeEnabled;
            return this;
        }

        public PropertyFactory fromProject(final Project project) {
            try {
                // A parse failure surfaces as IllegalArgumentException and is rethrown as a
                // GradleException naming the property, which stops the build.
                this.withInstrumentationFlavor(new InstrumentationFlavorParser()
                    .parse((String) project.findProperty(INSTRUMENTATION_FLAVOR)));
            } catch (IllegalArgumentException exception) {
                throw new GradleException("Can't parse value from property '" + INSTRUMENTATION_FLAVOR + "'", exception);
            }
            // Boolean.parseBoolean yields true only for a case-insensitive "true"; a missing
            // property (null) or any other text yields false.
            this.withSessionReplayComposeEnabled(
                Boolean.parseBoolean((String) project.findProperty(ENABLE_SESSION_REPLAY_COMPOSE_INSTRUMENTATION)));
            return this;
        }

        public DynatraceGradleProperties build() {
            return new DynatraceGradleProperties(this);
        }

    }
}
