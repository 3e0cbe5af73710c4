/*
 * Handles reminder alarms. A notify broadcast shows the reminders for the start time it carries,
 * but only while the schedule alarm setting is on. Every broadcast, whatever its action, ends by
 * refreshing the reminder schedule.
 */
package com.wellevel.ems.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevel.ems.plugins.SettingPref;
import com.wellevel.ems.reminder.ReminderManager;

import timber.log.Timber;

public class ReceiverReminder extends BroadcastReceiver {

    public static final String ACTION_NOTIFY = "com.wellevel.ems.receiver.action.NOTIFY";

    public static void refresh(Context context) {
        ReminderManager.getInstance(context.getApplicationContext()).refresh();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: " + intent.getAction());
        if (ACTION_NOTIFY.equals(intent.getAction()) && SettingPref.getInstance(context).getAlarmSchedule()) {
            // A missing start time extra is read as 0.
            ReminderManager.getInstance(context.getApplicationContext()).notifyEvents(intent.getLongExtra("startEpochTime", 0));
        }
        // Runs even when the action differs or the alarm setting is off, so the schedule is
        // rebuilt on every broadcast.
        refresh(context);
    }
}
