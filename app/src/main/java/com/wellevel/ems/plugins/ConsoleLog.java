/*
 * Gates debug output on CustomerConstants.LOG_VISIBLE, which is set to false, so neither method
 * prints anything while it stays false; the tag only takes part in the null check.
 */
package com.wellevel.ems.plugins;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ConsoleLog {

    public static void printStackTrace(Throwable throwable) {
        if (CustomerConstants.LOG_VISIBLE && throwable != null) {
            throwable.printStackTrace();
        }
    }

    public static void log(String tag, String str) {
        if (CustomerConstants.LOG_VISIBLE && tag != null && str != null) {
            Timber.d(str);
        }
    }
}
