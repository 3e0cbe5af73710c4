// Stand-in for the Dynatrace agent's Utility (agent library not served): the agent's developer log.
package com.dynatrace.android.agent.util;

import android.util.Log;

public final class Utility {
    private Utility() {
    }

    public static void devLog(String tag, String message) {
        Log.d(tag, message);
    }
}
