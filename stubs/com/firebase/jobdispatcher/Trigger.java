// Stand-in for firebase-jobdispatcher's Trigger (not served): the execution window in seconds.
package com.firebase.jobdispatcher;

public final class Trigger {
    final int windowStart, windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) throw new IllegalArgumentException("bad window");
        return new Trigger(windowStart, windowEnd);
    }
}
