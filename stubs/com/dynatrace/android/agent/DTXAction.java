// Stand-in for the Dynatrace agent's DTXAction (agent library not served): a user action, reported with its duration
// when it is left (once).
package com.dynatrace.android.agent;

import android.os.SystemClock;

public class DTXAction {
    private final String name;
    private final long startTime = System.currentTimeMillis();
    private final long startClock = SystemClock.elapsedRealtime();
    private boolean left;

    DTXAction(String name) {
        this.name = name;
    }

    public synchronized void leaveAction() {
        if (left) return;
        left = true;
        Core.reportEvent(startTime, "event.kind", "user_action", "action.name", name,
                "duration", SystemClock.elapsedRealtime() - startClock);
    }
}
