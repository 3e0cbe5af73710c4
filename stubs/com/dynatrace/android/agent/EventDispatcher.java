// Stand-in for the Dynatrace agent's event dispatcher and beacon (agent library and server not served): each event is
// enriched with the application id and the formatted basic metrics and kept (the last MAX_EVENTS) and written to the
// app's log.
package com.dynatrace.android.agent;

import com.dynatrace.agent.metrics.SessionInformationMetrics;
import com.dynatrace.android.agent.util.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class EventDispatcher {
    static final int MAX_EVENTS = 500;

    private final String applicationId;
    private final Supplier<?> metricsFormatter;
    private final List<Event> events = new ArrayList<>();

    EventDispatcher(String applicationId, Supplier<?> metricsFormatter) {
        this.applicationId = applicationId;
        this.metricsFormatter = metricsFormatter;
    }

    public void dispatchEvent(JSONObject event, SessionInformationMetrics sessionInfo, Long timestamp) {
        Event dispatched = new Event(applicationId, event, sessionInfo, metricsFormatter.get(),
                timestamp == null ? System.currentTimeMillis() : timestamp);
        synchronized (events) {
            if (events.size() == MAX_EVENTS) {
                events.remove(0);
            }
            events.add(dispatched);
        }
        Utility.devLog("dtxEventDispatcher", dispatched.toString());
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class Event {
        public final String applicationId;
        public final JSONObject payload;
        public final SessionInformationMetrics session;
        public final Object metrics;
        public final long timestamp;

        Event(String applicationId, JSONObject payload, SessionInformationMetrics session, Object metrics, long timestamp) {
            this.applicationId = applicationId;
            this.payload = payload;
            this.session = session;
            this.metrics = metrics;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "app=" + applicationId + " session=" + session.getSessionId() + " instance=" + session.getInstanceId()
                    + " time=" + timestamp + " event=" + payload + " metrics=" + metrics;
        }
    }
}
