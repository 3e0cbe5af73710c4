// Stand-in for the Dynatrace agent's Core (agent library not served): agent start, the guarded event dispatcher,
// and the tag and cookie of the current session for the requests and WebViews the agent monitors.
package com.dynatrace.android.agent;

import android.app.Application;
import android.content.SharedPreferences;

import com.dynatrace.android.agent.conf.Configuration;
import com.dynatrace.android.agent.data.Session;
import com.dynatrace.android.agent.metrics.AndroidMetrics;
import com.dynatrace.android.agent.mixed.SessionInformationGenerator;
import com.dynatrace.android.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Core {
    public static final GuardedEventDispatcher GUARDED_EVENT_DISPATCHER = new GuardedEventDispatcher();
    public static final String TAG_HEADER = "x-dynatrace";

    /** Origins (scheme://host[:port]) of the requests the agent tagged: its cookie is restored for them. */
    static final Set<String> MONITORED_ORIGINS = new CopyOnWriteArraySet<>();

    private static volatile Configuration configuration;

    private Core() {
    }

    static synchronized void startup(Application application, Configuration configuration, Supplier<?> metricsFormatter) {
        SharedPreferences prefs = application.getSharedPreferences("com.dynatrace.android.agent", 0);
        long visitorId = prefs.getLong("visitorId", 0);
        if (visitorId == 0) {
            visitorId = new Random().nextLong() & Long.MAX_VALUE;
            prefs.edit().putLong("visitorId", visitorId).apply();
        }
        AndroidMetrics.getInstance().setContext(application);
        Session.startNew(visitorId, true);
        Core.configuration = configuration;
        GUARDED_EVENT_DISPATCHER.eventDispatcher = new EventDispatcher(configuration.applicationId, metricsFormatter);
        Utility.devLog("dtxAgent", "agent started for " + application.getPackageName() + ", application "
                + configuration.applicationId + ", beacon " + configuration.beaconUrl + ", visitor " + visitorId);
    }

    /** The configuration the agent was started with (null before its start). */
    public static Configuration getConfiguration() {
        return configuration;
    }

    static boolean isStarted() {
        return GUARDED_EVENT_DISPATCHER.eventDispatcher != null;
    }

    /** Dispatches an event of the agent itself (actions, web requests) in the session for internal events. */
    public static void reportEvent(long timestamp, Object... keysAndValues) {
        if (!Dynatrace.getCaptureStatus()) return;
        final JSONObject event = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                event.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Utility.devLog("dtxEventGeneration", "invalid event: " + e);
            return;
        }
        final Session session = Session.determineActiveSessionForInternalEvent();
        GUARDED_EVENT_DISPATCHER.executeWithVerification(session, eventDispatcher ->
                eventDispatcher.dispatchEvent(event, SessionInformationGenerator.generate(session), timestamp));
    }

    /** The value of the x-dynatrace header for a request to the given origin, or null when the agent does not capture. */
    public static String tagRequest(String origin) {
        if (!Dynatrace.getCaptureStatus()) return null;
        MONITORED_ORIGINS.add(origin);
        return "MT_3_" + sessionCookie();
    }

    static String sessionCookie() {
        return SessionInformationGenerator.generate(Session.determineActiveSessionForInternalEvent()).getSessionId();
    }

    public static final class GuardedEventDispatcher {
        private volatile EventDispatcher eventDispatcher;

        /** Runs the action with the dispatcher only when the agent runs and the session may capture events. */
        public void executeWithVerification(Session session, Consumer<EventDispatcher> action) {
            EventDispatcher dispatcher = eventDispatcher;
            if (dispatcher != null && session != null && session.isActive() && session.isGrailEventsShouldBeCaptured()) {
                action.accept(dispatcher);
            }
        }

        public EventDispatcher getEventDispatcher() {
            return eventDispatcher;
        }
    }
}
