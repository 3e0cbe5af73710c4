/*
 * Synchronizes one Google account's calendar list. When canUpdate allows, it loads the calendars
 * with the stored sync token. In the transaction it upserts the returned calendars and saves the
 * response's next sync token under type googleCalendar, keyed by the account name.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.google.ResponseGoogleCalendarList;
import com.wellevel.ems.network.loader.GoogleLoaderCalendar;

import java.io.IOException;

public class SynchronizerGoogleCalendar extends Synchronizer<ResponseGoogleCalendarList> {

    public static final String SYNC_TYPE = "googleCalendar";

    private final Account account;

    public SynchronizerGoogleCalendar(Context context, Account account) {
        super(context, "SynchronizerGoogleCalendar");
        this.account = account;
    }

    @Override
    protected ResponseGoogleCalendarList performBackground(AppDatabase database) throws IOException {
        if (canUpdate()) {
            SyncInfo syncInfo = getSyncInfo();
            // With no stored row the token is null, so the loader is given no token on the first
            // sync for an account.
            String syncToken = syncInfo != null ? syncInfo.getToken() : null;
            return new GoogleLoaderCalendar(getContext(), account, syncToken)
                    .load();
        } else {
            return null;
        }
    }

    @Override
    protected void performDatabase(AppDatabase database, ResponseGoogleCalendarList body) {
        database.getGoogleCalendarDAO().insertOrUpdate(body.getCalendars());
        // The token is stored per account name, so each account's next load starts from its own
        // token.
        database.getSyncInfoDAO().update(SYNC_TYPE, account.name, body.getNextSyncToken());
    }

    @Override
    protected SyncInfo getSyncInfo() {
        return getDatabase().getSyncInfoDAO().select(SYNC_TYPE, account.name);
    }
}
