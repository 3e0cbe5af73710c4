// Stand-in for the Dynatrace agent's Session (agent library not served): the visitor's current session. A session ends
// after IDLE_TIMEOUT without events (the next one gets a new id) and is split after MAX_DURATION (same id, next sequence).
package com.dynatrace.android.agent.data;

public final class Session {
    static final long IDLE_TIMEOUT = 30 * 60 * 1000L;
    static final long MAX_DURATION = 6 * 60 * 60 * 1000L;

    private static Session current;
    private static long currentVisitorId;
    private static boolean capture;

    public final long visitorId;
    public final long sessionId;
    public final int sequenceNumber;
    private final long startTime;
    private final boolean grailEventsShouldBeCaptured;
    private long lastActivity;

    private Session(long visitorId, long sessionId, int sequenceNumber, boolean grailEventsShouldBeCaptured) {
        this.visitorId = visitorId;
        this.sessionId = sessionId;
        this.sequenceNumber = sequenceNumber;
        this.grailEventsShouldBeCaptured = grailEventsShouldBeCaptured;
        this.startTime = this.lastActivity = System.currentTimeMillis();
    }

    /** Starts a new session for the visitor (agent start). */
    public static synchronized void startNew(long visitorId, boolean captureEvents) {
        currentVisitorId = visitorId;
        capture = captureEvents;
        current = new Session(visitorId, current == null ? 1 : current.sessionId + 1, 1, captureEvents);
    }

    public static synchronized Session determineActiveSessionForInternalEvent() {
        long now = System.currentTimeMillis();
        if (current == null || now - current.lastActivity > IDLE_TIMEOUT) {
            current = new Session(currentVisitorId, current == null ? 1 : current.sessionId + 1, 1, capture);
        } else if (now - current.startTime > MAX_DURATION) {
            current = new Session(currentVisitorId, current.sessionId, current.sequenceNumber + 1, capture);
        }
        current.lastActivity = now;
        return current;
    }

    public synchronized boolean isActive() {
        return System.currentTimeMillis() - lastActivity <= IDLE_TIMEOUT;
    }

    public boolean isGrailEventsShouldBeCaptured() {
        return grailEventsShouldBeCaptured;
    }
}
