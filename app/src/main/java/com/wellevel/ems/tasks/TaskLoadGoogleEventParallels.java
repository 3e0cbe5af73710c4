/*
 * Works on the Google calendars stored for one account within the calendar range from
 * CalendarManager. For each stored calendar it builds the sync key of account name, "#", then
 * calendar id, and reads that calendar's SyncInfo under SYNC_TYPE.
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

public class TaskLoadGoogleEventParallels extends Task<List<GoogleEventEntity>> {

    public static final String SYNC_TYPE = "googleEvent";

    private final Context context;
    private final Account account;
    private final AppDatabase database;

    private final LocalDate min;
    private final LocalDate max;

    public TaskLoadGoogleEventParallels(Context context, Account account) {
        this.context = context;
        this.account = account;

        this.database = AppDatabase.getInstance(context);

        // Both range bounds are read once in the constructor, so later range changes in
        // CalendarManager do not affect this task.
        this.min = CalendarManager.getInstance(context).getRangeMin();
        this.max = CalendarManager.getInstance(context).getRangeMax();
    }

    @Override
    protected List<GoogleEventEntity> doInBackground() {

        TaskExecutor<ResponseGoogleEventList> executor = new TaskExecutor<>();

        List<GoogleCalendarEntity> calendars =
                database.getGoogleCalendarDAO().selectAll(account.name);
        for (GoogleCalendarEntity calendar : calendars) {
            // For an account named "acct" and a calendar id "cal1" this gives "acct#cal1".
            String syncTarget = account.name + "#" + calendar.getId();

            SyncInfo syncInfo =
                    database.getSyncInfoDAO().select(SYNC_TYPE, syncTarget);
        }

        return null;
    }
}
