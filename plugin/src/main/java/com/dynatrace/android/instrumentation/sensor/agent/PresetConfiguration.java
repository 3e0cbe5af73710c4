/*
 * Holds a fixed set of agent configuration values, built only through the nested Builder, whose
 * private fields start at preset defaults and are overwritten by chained with... calls. build
 * checks that neither domain array is null and then hands the builder to the private constructor,
 * which reads each field once. Afterwards the instance exposes the values through plain getters
 * and has no setters. Because the constructor reads the builder's current state, one Builder can
 * produce several instances, each a snapshot taken when build was called.
 */
package com.dynatrace.android.instrumentation.sensor.agent;

@SuppressWarnings({"PMD.ExcessivePublicCount", "PMD.AvoidFieldNameMatchingMethodName", "PMD.GodClass"})
public class PresetConfiguration {
    // All fields are final and set once in the constructor; graceTime and waitTime carry whatever
    // int the builder held, with no range check.
    private final boolean certificateValidation;
    private final int graceTime;
    private final int waitTime;
    private final boolean sendEmptyActions;
    private final boolean namePrivacy;
    private final boolean applicationMonitoring;
    private final boolean activityMonitoring;
    private final boolean crashReporting;
    private final boolean webRequestTiming;
    // These hold the array references taken from the builder; build guarantees they are non-null,
    // and an empty array is the default.
    private final String[] monitoredDomains;
    private final String[] monitoredHttpsDomains;
    private final boolean hybridApp;
    private final boolean fileDomainCookies;
    private final boolean debugLogLevel;
    private final boolean autoStart;
    private final boolean userOptIn;
    private final boolean startupLoadBalancing;
    private final InstrumentationFlavor instrumentationFlavor;
    private final boolean isSessionReplayEnabled;
    private final boolean rageTapDetection;

    // Only reachable from Builder.build, which has already rejected null domain arrays, so this
    // constructor does no checks of its own.
    private PresetConfiguration(final Builder builder) {
        this.certificateValidation = builder.certificateValidation;
        this.graceTime = builder.graceTime;
        this.waitTime = builder.waitTime;
        this.sendEmptyActions = builder.sendEmptyActions;
        this.namePrivacy = builder.namePrivacy;
        this.applicationMonitoring = builder.applicationMonitoring;
        this.activityMonitoring = builder.activityMonitoring;
        this.crashReporting = builder.crashReporting;
        this.webRequestTiming = builder.webRequestTiming;
        this.monitoredDomains = builder.monitoredDomains;
        this.monitoredHttpsDomains = builder.monitoredHttpsDomains;
        this.hybridApp = builder.hybridApp;
        this.fileDomainCookies = builder.fileDomainCookies;
        this.debugLogLevel = builder.debugLogLevel;
        this.autoStart = builder.autoStart;
        this.userOptIn = builder.userOptIn;
        this.startupLoadBalancing = builder.startupLoadBalancing;
        this.instrumentationFlavor = builder.instrumentationFlavor;
        this.isSessionReplayEnabled = builder.isSessionReplayEnabled;
        this.rageTapDetection = builder.rageTapDetection;
    }

    public int getGraceTime() {
        return this.graceTime;
    }

    public InstrumentationFlavor getInstrumentationFlavor() {
        return this.instrumentationFlavor;
    }

    // Returns the stored array reference itself, never null for an instance made by build; the
    // default is a zero-length array.
    public String[] getMonitoredDomains() {
        return this.monitoredDomains;
    }

    public String[] getMonitoredHttpsDomains() {
        return this.monitoredHttpsDomains;
    }

    public int getWaitTime() {
        return this.waitTime;
    }

    public boolean isActivityMonitoring() {
        return this.activityMonitoring;
    }

    public boolean isApplicationMonitoring() {
        return this.applicationMonitoring;
    }

    public boolean isAutoStart() {
        return this.autoStart;
    }

    public boolean isCertificateValidation() {
        return this.certificateValidation;
    }

    public boolean isCrashReporting() {
        return this.crashReporting;
    }

    public boolean isDebugLogLevel() {
        return this.debugLogLevel;
    }

    public boolean isFileDomainCookies() {
        return this.fileDomainCookies;
    }

    public boolean isHybridApp() {
        return this.hybridApp;
    }

    public boolean isNamePrivacy() {
        return this.namePrivacy;
    }

    public boolean isRageTapDetection() {
        return rageTapDetection;
    }

    public boolean isSendEmptyActions() {
        return this.sendEmptyActions;
    }

    public boolean isSessionReplayEnabled() {
        return isSessionReplayEnabled;
    }

    public boolean isStartupLoadBalancing() {
        return this.startupLoadBalancing;
    }

    public boolean isUserOptIn() {
        return this.userOptIn;
    }

    public boolean isWebRequestTiming() {
        return this.webRequestTiming;
    }

    // Fluent builder: each with... method assigns one field and returns this, so calls can be
    // chained in any order, and a later call for the same field overrides an earlier one.
    @SuppressWarnings({"PMD", "checkstyle:OperatorWrap"})
    public static class Builder {
        // Defaults: certificate validation, empty-action sending, both monitoring switches, crash
        // reporting, web request timing, hybrid app, file domain cookies, debug log level, auto
        // start, user opt-in, startup load balancing and rage tap detection start true; name
        // privacy and session replay start false.
        private boolean certificateValidation = true;

        // Example: new Builder().withGraceTime(1000).build() yields getGraceTime() == 1000 while
        // getWaitTime() keeps the default 60000.
        private int graceTime = 500;

        private int waitTime = 60000;

        private boolean sendEmptyActions = true;

        private boolean namePrivacy = false;

        private boolean applicationMonitoring = true;

        private boolean activityMonitoring = true;

        private boolean crashReporting = true;

        private boolean webRequestTiming = true;

        // Default is a zero-length array rather than null, so a builder that never sets domains
        // passes the null checks in build.
        private String[] monitoredDomains = new String[0];

        private String[] monitoredHttpsDomains = new String[0];

        private boolean hybridApp = true;

        private boolean fileDomainCookies = true;

        private boolean debugLogLevel = true;

        private boolean autoStart = true;

        private boolean userOptIn = true;

        private boolean startupLoadBalancing = true;

        // Defaults to PLAIN unless withInstrumentationFlavor replaces it.
        private InstrumentationFlavor instrumentationFlavor = InstrumentationFlavor.PLAIN;

        private boolean isSessionReplayEnabled = false;

        private boolean rageTapDetection = true;

        public Builder() {
        }

        // Validates and creates a new instance on every call; the builder keeps its state, so it
        // can be reused or changed before the next build.
        public PresetConfiguration build() {
            // Null only arises when withMonitoredDomains(null) was called, because the field
            // starts as an empty array; building then fails with IllegalArgumentException and no
            // instance is made.
            if (this.monitoredDomains == null) {
                throw new IllegalArgumentException("The value for monitoredDomains must not be null");
            }

            // Same rule for the HTTPS domain list; this check runs after the first one, so when
            // both are null the message names monitoredDomains.
            if (this.monitoredHttpsDomains == null) {
                throw new IllegalArgumentException("The value for monitoredHttpsDomains must not be null");
            }

            return new PresetConfiguration(this);
        }

        public Builder withActivityMonitoring(final boolean activityMonitoring) {
            this.activityMonitoring = activityMonitoring;
            return this;
        }

        public Builder withApplicationMonitoring(final boolean applicationMonitoring) {
            this.applicationMonitoring = applicationMonitoring;
            return this;
        }

        public Builder withAutoStart(final boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder withCertificateValidation(final boolean certificateValidation) {
            this.certificateValidation = certificateValidation;
            return this;
        }

        public Builder withCrashReporting(final boolean crashReporting) {
            this.crashReporting = crashReporting;
            return this;
        }

        public Builder withDebugLogLevel(final boolean debugLogLevel) {
            this.debugLogLevel = debugLogLevel;
            return this;
        }

        public Builder withFileDomainCookies(final boolean fileDomainCookies) {
            this.fileDomainCookies = fileDomainCookies;
            return this;
        }

        // Any int is stored as given, including zero or negative values.
        public Builder withGraceTime(final int graceTime) {
            this.graceTime = graceTime;
            return this;
        }

        public Builder withHybridApp(final boolean hybridApp) {
            this.hybridApp = hybridApp;
            return this;
        }

        public Builder withInstrumentationFlavor(final InstrumentationFlavor instrumentationFlavor) {
            this.instrumentationFlavor = instrumentationFlavor;
            return this;
        }

        // Stores the given array as is, including null; a null is accepted here and only rejected
        // when build runs.
        public Builder withMonitoredDomains(final String[] monitoredDomains) {
            this.monitoredDomains = monitoredDomains;
            return this;
        }

        public Builder withMonitoredHttpsDomains(final String[] monitoredHttpsDomains) {
            this.monitoredHttpsDomains = monitoredHttpsDomains;
            return this;
        }

        public Builder withNamePrivacy(final boolean namePrivacy) {
            this.namePrivacy = namePrivacy;
            return this;
        }

        public Builder withRageTapDetection(final boolean rageTapDetection) {
            this.rageTapDetection = rageTapDetection;
            return this;
        }

        public Builder withSendEmptyActions(final boolean sendEmptyActions) {
            this.sendEmptyActions = sendEmptyActions;
            return this;
        }

        // Session replay is the one switch, besides name privacy, that stays off unless this is
        // called with true.
        public Builder withSessionReplayEnabled(final boolean isSessionReplayEnabled) {
            this.isSessionReplayEnabled = isSessionReplayEnabled;
            return this;
        }

        public Builder withStartupLoadBalancing(final boolean startupLoadBalancing) {
            this.startupLoadBalancing = startupLoadBalancing;
            return this;
        }

        public Builder withUserOptIn(final boolean userOptIn) {
            this.userOptIn = userOptIn;
            return this;
        }

        // No validation: zero or negative values are stored and returned unchanged by getWaitTime.
        public Builder withWaitTime(final int waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        public Builder withWebRequestTiming(final boolean webRequestTiming) {
            this.webRequestTiming = webRequestTiming;
            return this;
        }
    }
}
