/*
 * Prepares Google event loads for a list of accounts, using either the CalendarManager range or a
 * range given to the constructor. For each account it reads the stored calendars and, only when
 * doSync is set, looks up each calendar's sync token and adds a TaskLoadGoogleEventByCalendar for
 * that calendar to a TaskExecutor. When doSync is false no load task is created for any calendar.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.google.ResponseGoogleEventList;

import java.util.List;

import org.threeten.bp.LocalDate;

public class TaskLoadGoogleEventParallelsByAccounts
        extends Task<List<GoogleEventEntity>> {

    public static final String SYNC_TYPE = "googleEvent";

    private final Context context;
    private final List<Account> accounts;
    private final AppDatabase database;

    private final LocalDate min;
    private final LocalDate max;

    /**
     * Gates the whole per-calendar step: with false, calendars are only read from the database.
     */
    private final boolean doSync;

    /**
     * Uses the CalendarManager range captured at construction.
     */
    public TaskLoadGoogleEventParallelsByAccounts(Context context,
                                                  List<Account> accounts, boolean doSync) {
        this.context = context;
        this.accounts = accounts;
        this.database = AppDatabase.getInstance(context);

        this.min = CalendarManager.getInstance(context).getRangeMin();
        this.max = CalendarManager.getInstance(context).getRangeMax();

        this.doSync = doSync;
    }

    /**
     * Lets the caller choose the date range instead of the CalendarManager range.
     */
    public TaskLoadGoogleEventParallelsByAccounts(Context context,
                                                  List<Account> accounts,
                                                  LocalDate min,
                                                  LocalDate max, boolean doSync) {
        this.context = context;
        this.accounts = accounts;
        this.database = AppDatabase.getInstance(context);

        this.min = min;
        this.max = max;

        this.doSync = doSync;
    }

    @Override
    protected List<GoogleEventEntity> doInBackground() {

        // Collects one load task per calendar of every account.
        TaskExecutor<ResponseGoogleEventList> executor = new TaskExecutor<>();

        for (Account account : accounts) {
            List<GoogleCalendarEntity> calendars =
                    database.getGoogleCalendarDAO().selectAll(account.name);
            for (GoogleCalendarEntity calendar : calendars) {
                if (doSync) {
                    // The key matches the one TaskLoadGoogleEventParallels builds, so both tasks
                    // read the same SyncInfo rows.
                    String syncTarget = account.name + "#" + calendar.getId();

                    SyncInfo syncInfo =
                            database.getSyncInfoDAO().select(SYNC_TYPE, syncTarget);
                    // A missing SyncInfo row yields a null token, which is passed on to the
                    // per-calendar task unchanged.
                    String syncToken = syncInfo == null ? null : syncInfo.getToken();

                    // Every queued task shares the same min and max range.
                    executor.addTask(new TaskLoadGoogleEventByCalendar(
                            context, account, calendar.getId(), min, max, syncToken));
                }
            }
        }

        return null;
    }
}
