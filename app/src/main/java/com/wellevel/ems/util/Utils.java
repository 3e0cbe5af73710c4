/*
 * Drives the sync manager and then refreshes the reminder manager, each through its context-bound
 * singleton.
 */
package com.wellevel.ems.util;

import android.content.Context;

import com.wellevel.ems.reminder.ReminderManager;
import com.wellevel.ems.sync.SyncManager;

public class Utils {
    public static void awakeJobs(Context context) {
        SyncManager.getInstance(context).drive();
        ReminderManager.getInstance(context).refresh();
    }
}
