/*
 * Schedules and fires calendar event reminders through AlarmManager. refresh() asks the database
 * for the next event time, and reserve() sets one exact wake-up alarm that many reminder minutes
 * earlier. When that alarm's broadcast arrives, notifyEvents() loads the due events and posts a
 * notification for each one that belongs to the current user. There is one shared instance, and it
 * re-runs refresh() whenever the reminder-minutes setting changes. Only one reminder alarm is
 * pending at a time, because every alarm uses the same request code and intent action.
 */
package com.wellevel.ems.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.reminder.ReminderInfo;
import com.wellevel.ems.notification.NotiUtil;
import com.wellevel.ems.plugins.EmsCoreSettingConst;
import com.wellevel.ems.plugins.SettingPref;
import com.wellevel.ems.receiver.ReceiverReminder;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.OnFailureListener;
import com.wellevel.ems.tasks.OnSuccessListener;
import com.wellevel.ems.tasks.Task;
import com.wellevel.ems.tasks.TaskDatabaseGetNextEventTime;
import com.wellevel.ems.tasks.TaskDatabaseGetNextReminders;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.Date;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

import timber.log.Timber;

public class ReminderManager {

    private static final String TAG = "ReminderManager";

    /**
     * A reminder alarm is identified by this request code together with the receiver component and
     * action from createIntent, so a new reservation replaces the old one.
     */
    private static final int RC_EVENT_REMINDER = 1;
    /**
     * Bundle key read by from(); a bundle without it yields null.
     */
    private static final String EXTRA_REMINDERS = "reminders";

    private static ReminderManager INSTANCE;

    private final AlarmManager alarmManager;
    private final Context context;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, and a
     * listener with no other reference could be garbage-collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    public static ReminderManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ReminderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReminderManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private ReminderManager(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only changes to the AlarmReminderMinutes key in this preferences file lead to a refresh;
        // other keys are just logged.
        SharedPreferences pref = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                Timber.d("onSharedPreferenceChanged: key -> " + s);
                if (EmsCoreSettingConst.SettingKey.AlarmReminderMinutes.toString().equals(s)) {
                    refresh();
                }
            }
        };
        pref.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    public void cancel() {
        // createIntent(0) adds no extra, which still finds the alarm: PendingIntent matching
        // ignores extras, so this cancels the alarm reserved for any event time.
        cancel(RC_EVENT_REMINDER, createIntent(0));
    }

    public void reserve(ZonedDateTime nextEventTime) {
        long nextEpochTime = ThreeTenCompat.toEpochSecond(nextEventTime);
        // Example: with the event at 10:00 and 15 reminder minutes, 15 * 60 = 900 seconds are
        // subtracted, so the alarm is set for 09:45.
        long startEpochTime = nextEpochTime - (getReminderMinutes() * 60L);

        Timber.d("Event reminder next event: " + ThreeTenCompat.toZonedDateTime(nextEpochTime));
        Timber.d("Event reminder reserved  : " + ThreeTenCompat.toZonedDateTime(startEpochTime));
        Timber.d("Event reminder reserved  : " + new Date(startEpochTime * 1000L));

        // The extra carries the event's own time, not the earlier trigger time, while the trigger
        // itself is converted to milliseconds for AlarmManager.
        reserve(RC_EVENT_REMINDER, createIntent(nextEpochTime), startEpochTime * 1000L);
    }

    /**
     * Loads the events due from startEpochTime on the background task, then filters them on
     * completion. The ring and vibrate settings and the user name are read once per completion and
     * shared by every notification.
     */
    public void notifyEvents(final long startEpochTime) {

        new TaskDatabaseGetNextReminders(context, startEpochTime)
                .execute()
                .addOnCompleteListener(new OnCompleteListener<List<Event>>() {
                    @Override
                    public void onComplete(Task<List<Event>> task) {
                        boolean useRing = SettingPref.getInstance(context).getAlarmRing();
                        boolean useVibrator = SettingPref.getInstance(context).getAlarmVibrate();
                        String currentUser = new HeaderPreferences(context).getUserName();

                        if (task.isSuccessful()) {
                            List<Event> reminders = task.getResult();

                            for (Event event: reminders) {
                                if (event.belongsMyCalendar()) {
                                    // An event is notified only when it is in the user's own
                                    // calendar and its target user id equals the stored user name.
                                    if (currentUser.equals(event.getTargetUserId())) {
                                        NotiUtil.notifyEvent(context, event, useRing, useVibrator);
                                    }
                                }
                            }
                        } else {
                            Timber.w("onComplete: failed.");
                        }
                    }
                });
    }

    /**
     * Looks up the next event time and reserves an alarm for it. On failure only a warning is
     * logged, so any alarm already set stays in place.
     */
    public void refresh() {
        new TaskDatabaseGetNextEventTime(context)
                .execute()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Timber.w("onFailure: 다음 시간 가져오기 실패", e);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<ZonedDateTime>() {
                    @Override
                    public void onSuccess(Task<ZonedDateTime> task) {
                        ZonedDateTime nextTime = task.getResult();
                        // Goes through getInstance, which returns this same singleton.
                        ReminderManager.getInstance(context).reserve(nextTime);
                    }
                });
    }

    public int getReminderMinutes() {
        return SettingPref.getInstance(context).getAlarmReminderMinutes();
    }

    private void cancel(int requestCode, Intent intent) {
        // The PendingIntent must already exist to be cancelled, so it is looked up with
        // FLAG_NO_CREATE, which does not create one.
        if (isReserved(requestCode, intent)) {
            Timber.d("cancel: The alarm(" + requestCode + ") will be canceled immediately.");
            PendingIntent operation = createAlarmOperation(requestCode, intent,
                                                           PendingIntent.FLAG_NO_CREATE);
            alarmManager.cancel(operation);

            Timber.d("cancel: The alarm(" + requestCode + ") is canceled.");
        } else {
            Timber.d("cancel: There is nothing to cancel.");
        }
    }

    private void reserve(int requestCode, Intent intent, long triggerAtMillis) {
        Timber.d("reserve: The alarm(" + requestCode + ") will be canceled first if it was reserved.");
        // Cancelling first removes any earlier alarm before the replacement is created.
        cancel(requestCode, intent);

        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent, so the new extras (the
        // new event time) are what the receiver gets.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent operation = createAlarmOperation(requestCode, intent, flags);
        setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);

        Timber.d("reserve: The alarm(" + requestCode + ") is reserved.");
    }

    private boolean isReserved(int requestCode, Intent intent) {
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists,
        // and that null is the test here.
        boolean reserved = createAlarmOperation(requestCode, intent, PendingIntent.FLAG_NO_CREATE) != null;
        Timber.d("isReserved: The alarm(" + requestCode + ") was" + (reserved ? "" : " not") + " reserved.");
        return reserved;
    }

    private void set(int type, long triggerAtMillis, PendingIntent operation) {
        if (isAtLeastMarchmallow()) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    /**
     * Both version helpers return true, so setExactAndAllowWhileIdle is the branch that runs, and
     * it fires even while the device is idle.
     */
    private void setExact(int type, long triggerAtMillis, PendingIntent operation) {
        if (isAtLeastMarchmallow()) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else if (isAtLeastKitkat()) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    protected Intent createIntent(long startEpochTime) {
        Timber.d("createIntent: startEpochSecond -> " + startEpochTime);
        Intent intent = new Intent(context, ReceiverReminder.class);
        intent.setAction("com.wellevel.ems.receiver.action.NOTIFY");
        // Zero means no event time, and the extra is left out.
        if (startEpochTime != 0) {
            intent.putExtra("startEpochTime", startEpochTime);
        }
        return intent;
    }

    protected PendingIntent createAlarmOperation(int requestCode, Intent intent, int flag) {
        return PendingIntent.getBroadcast(context,
                                          requestCode,
                                          intent,
                                          flag);
    }

    public List<ReminderInfo> from(Bundle bundle) {
        return bundle.getParcelableArrayList(EXTRA_REMINDERS);
    }

    private boolean isAtLeastMarchmallow() {
        return true;
    }

    private boolean isAtLeastKitkat() {
        return true;
    }

}
