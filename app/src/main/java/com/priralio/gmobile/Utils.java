/*
 * Writes an Intent's action, data string, flags and every extra to the debug log under the
 * caller's tag, one line per item.
 */
package com.priralio.gmobile;

import android.content.Intent;
import android.os.Bundle;

import timber.log.Timber;

public class Utils {

    /**
     * Intent 내용(action, data, extras)을 로그로 출력
     */
    public static void debugIntent(String tag, Intent intent) {
        // A null intent logs a single line and stops, so callers can pass whatever they were
        // given.
        if (intent == null) {
            Timber.tag(tag).d("intent = null");
            return;
        }
        // The flags are printed in hex, so a value of 268435456 appears as 0x10000000.
        Timber.tag(tag).d("action = " + intent.getAction() + ", data = " + intent.getDataString() + ", flags = 0x" + Integer.toHexString(intent.getFlags()));
        Bundle extras = intent.getExtras();
        // An intent without extras returns null here, and only the summary line is logged.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Timber.tag(tag).d("extra " + key + " = " + extras.get(key));
            }
        }
    }
}
