package com.dynatrace.tools.android;

/**
 * Produces the dependency strings needed for configurations
 */
public final class DependencyProducer {

    private DependencyProducer() {}

    /**
     * provides the dependency to the mobile agent with the correct version
     */
    public static String mobileAgent() {
        // All three coordinates share the same version from Version.getVersion(), so the agent
        // artifacts carry one matching version.
        return "com.dynatrace.agent:agent-android:" + Version.getVersion();
    }

    /**
     * provides the dependency to the agent version with session replay features with correct version
     */
    public static String sessionReplay() {
        return "com.dynatrace.agent:android-replay-agent:" + Version.getVersion();
    }

    /**
     * provides the dependency to the agent version without session replay features with correct version
     */
    public static String sessionReplayNoop() {
        return "com.dynatrace.agent:android-replay-agent-noop:" + Version.getVersion();
    }
}
