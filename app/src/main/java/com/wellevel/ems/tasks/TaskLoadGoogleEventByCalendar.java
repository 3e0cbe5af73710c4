/*
 * Loads the Google events of one calendar of one account between min and max, passing along a sync
 * token when one is given. The load runs synchronously inside doInBackground through
 * GoogleLoaderEvent, and its response is the task result.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.model.calendar.google.ResponseGoogleEventList;
import com.wellevel.ems.network.loader.GoogleLoaderEvent;

import java.io.IOException;

import org.threeten.bp.LocalDate;

public class TaskLoadGoogleEventByCalendar extends Task<ResponseGoogleEventList> {

    /**
     * The same string is used as the sync type by the parallel loader tasks, which look up sync
     * tokens under keys of the form account name plus "#" plus calendar id.
     */
    public static final String SYNC_TYPE = "googleEvent";

    private final Context context;
    private final Account account;
    private final String calendarId;
    private final LocalDate min;
    private final LocalDate max;
    /**
     * May be null, as when the parallel loader finds no stored SyncInfo for the calendar.
     */
    private final String syncToken;

    public TaskLoadGoogleEventByCalendar(Context context,
                                         Account account,
                                         String calendarId,
                                         LocalDate min,
                                         LocalDate max,
                                         String syncToken) {
        this.context = context;
        this.account = account;
        this.calendarId = calendarId;
        this.syncToken = syncToken;
        this.min = min;
        this.max = max;
    }

    @Override
    protected ResponseGoogleEventList doInBackground() {
        try {
            return new GoogleLoaderEvent(context, account, calendarId,
                    min, max, syncToken).load();
        } catch (IOException e) {
            // The checked IOException is wrapped in an unchecked exception so it can leave
            // doInBackground.
            throw new IllegalStateException(e);
        }
    }
}
