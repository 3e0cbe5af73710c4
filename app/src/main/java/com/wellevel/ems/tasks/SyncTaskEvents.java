/*
 * Task that runs an event sync over a date range through one TaskExecutor. It adds the batched LGU
 * event synchronizer, the holiday synchronizer, and one Google event worker for each stored
 * calendar of each stored "com.google" account. The range and the optional user id list are fixed
 * when the task is constructed. After the run, onComplete refreshes reminders and calendar
 * widgets.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.synchronizer.SyncWorkerGoogleEvent;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.receiver.ReceiverReminder;

import java.util.List;

import org.threeten.bp.LocalDate;

public class SyncTaskEvents extends Task<Void> {

    private final Context context;
    private final List<String> targetUserIds;
    private final LocalDate start;
    private final LocalDate end;

    public SyncTaskEvents(Context context) {
        this(context, null);
    }

    /**
     * The range is read from CalendarManager here, at construction, so a later change to the
     * manager's range does not affect this instance.
     */
    public SyncTaskEvents(Context context, List<String> targetUserIds) {
        this.context = context;
        this.targetUserIds = targetUserIds;

        CalendarManager calendarManager = CalendarManager.getInstance(context);
        start = calendarManager.getRangeMin();
        end = calendarManager.getRangeMax();
    }

    public SyncTaskEvents(Context context, LocalDate start, LocalDate end) {
        this(context, null, start, end);
    }

    /**
     * If either date is null, both bounds come from CalendarManager. A caller cannot supply only
     * one end and have the other filled in.
     */
    public SyncTaskEvents(Context context, List<String> targetUserIds, LocalDate start, LocalDate end) {
        this.context = context;
        this.targetUserIds = targetUserIds;
        if (start == null || end == null) {
            CalendarManager calendarManager = CalendarManager.getInstance(context);
            this.start = calendarManager.getRangeMin();
            this.end = calendarManager.getRangeMax();
        } else {
            this.start = start;
            this.end = end;
        }
    }

    @Override
    protected Void doInBackground() {
        AppDatabase database = AppDatabase.getInstance(context);
        TaskExecutor executor = new TaskExecutor("SyncTaskEvents");
        // A null or empty list selects the synchronizer constructor that builds its own targets:
        // the logged-in user plus the stored favourite users. Passing an empty list to the other
        // constructor would give a request with no users.
        if(targetUserIds == null || targetUserIds.isEmpty()) {
            executor.addTask(new SynchronizerLGUEventParallels(context, start, end));
        } else {
            executor.addTask(new SynchronizerLGUEventParallels(context, targetUserIds, start, end));
        }
        executor.addTask(new SynchronizerLGUHoliday(context, start, end));

        // Google event workers are per calendar. Each calendar row stored for an account, keyed by
        // the account name, gets its own worker.
        List<Account> accounts = database.getExternalAccountDAO().selectAccountsByType("com.google");
        for (Account account : accounts) {
            List<GoogleCalendarEntity> googleCalendars = database.getGoogleCalendarDAO().selectAll(account.name);
            for (GoogleCalendarEntity googleCalendar : googleCalendars) {
                executor.addTask(new SyncWorkerGoogleEvent(context, account, googleCalendar.getId()));
            }
        }
        executor.execute(false);
        return null;
    }

    /**
     * super.onComplete() runs first. The reminder refresh and widget update then run after every
     * sync run, including runs in which a synchronizer wrote nothing.
     */
    @Override
    protected void onComplete() {
        super.onComplete();
        ReceiverReminder.refresh(context);
        CalendarManager.getInstance(context).updateWidgets();
    }
}
