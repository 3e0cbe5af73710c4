/*
 * Fetches every page of an account's Google calendar list and returns the collected entries with
 * the account name and the last page's sync token. run loops, passing each page's next-page token
 * into next. next builds one calendarList().list() request that carries that page token plus the
 * sync token fixed at construction.
 */
package com.wellevel.ems.network.loader;

import android.accounts.Account;
import android.content.Context;

import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.wellevel.ems.model.calendar.google.ResponseGoogleCalendarList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleLoaderCalendar extends GoogleLoader<ResponseGoogleCalendarList> {

    private static final String TAG = "GoogleLoaderCalendar";

    /**
     * Sync token sent with every page request; the two-argument constructor leaves it null.
     */
    private final String syncToken;

    public GoogleLoaderCalendar(final Context context, final Account account) {
        this(context, account, null);
    }

    public GoogleLoaderCalendar(final Context context, final Account account, final String syncToken) {
        super(context, account);
        this.syncToken = syncToken;
    }


    @Override
    protected ResponseGoogleCalendarList run(final Calendar service, final Account account) throws IOException {

        final List<CalendarListEntry> calendarListEntries = new ArrayList<>();
        // Starts null so the first pass asks for the first page; after the loop it holds the last
        // page, whose next sync token goes into the result.
        CalendarList calendarList = null;

        // One request per page until a page comes back without a next-page token, e.g. three pages
        // where only the third lacks a token means three requests.
        do {

            calendarList = next(service, getNextPageToken(calendarList));

            if (calendarList != null && calendarList.getItems() != null) {
                calendarListEntries.addAll(calendarList.getItems());
            }

        } while (calendarList != null && calendarList.getNextPageToken() != null);

        return new ResponseGoogleCalendarList(
                account.name,
                calendarList.getNextSyncToken(),
                calendarListEntries);
    }

    /**
     * Turns the previous page into the token for the next request, giving null before the first
     * page.
     */
    private String getNextPageToken (final CalendarList calendarList) {
        if (calendarList == null) {
            return null;
        }

        return calendarList.getNextPageToken();
    }

    private CalendarList next(final Calendar service, final String nextPageToken) throws IOException {
        return service.calendarList().list().setPageToken(nextPageToken).setSyncToken(syncToken).execute();
    }

}
