/*
 * Collects all events of one Google calendar for an account, following next-page tokens to the
 * last page, and wraps them with the account name, calendar id and the final page's sync token.
 * next builds each events().list(calendarId) request with the page token, the stored sync token
 * and, when both dates are set, a time window. isPageable and getNextPageToken read the previous
 * page to decide whether and how to continue. The shorter constructors chain to the six-argument
 * one, leaving unset dates or sync token null.
 */
package com.wellevel.ems.network.loader;

import android.accounts.Account;
import android.content.Context;

import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.wellevel.ems.model.calendar.google.ResponseGoogleEventList;
import com.wellevel.ems.util.ThreeTenCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

public class GoogleLoaderEvent extends GoogleLoader<ResponseGoogleEventList> {

    private static final String TAG = "GoogleLoaderCalendar";

    private final String syncToken;
    /**
     * Inclusive date window, applied to requests only when both min and max are non-null.
     */
    private LocalDate min;
    private LocalDate max;

    private String calendarId;

    public GoogleLoaderEvent(final Context context, final Account account, final String calendarId) {
        this(context, account, calendarId, (String) null);
    }

    public GoogleLoaderEvent(final Context context, final Account account, final String calendarId, final String syncToken) {
        this(context, account, calendarId, null, null, syncToken);
    }

    public GoogleLoaderEvent(final Context context, final Account account, final String calendarId, final LocalDate min, final LocalDate max) {
        this(context, account, calendarId, min, max, (String) null);
    }

    public GoogleLoaderEvent(final Context context, final Account account, final String calendarId, final LocalDate min, final LocalDate max, final String syncToken) {
        super(context, account);
        this.syncToken = syncToken;
        this.calendarId = calendarId;
        this.min = min;
        this.max = max;
    }

    @Override
    protected ResponseGoogleEventList run(final Calendar service, final Account account) throws IOException {

        final List<Event> eventEntries = new ArrayList<>();
        // Null on the first pass, so getNextPageToken yields null and the first page is requested.
        Events events = null;

        do {

            events = next(service, getNextPageToken(events));

            if (events != null && events.getItems() != null) {
                eventEntries.addAll(events.getItems());
            }

        } while (isPageable(events));

        return new ResponseGoogleEventList(
                account.name,
                calendarId,
                events.getNextSyncToken(),
                eventEntries);
    }

    /**
     * Paging continues only while the latest page exists and names a following page.
     */
    private boolean isPageable(final Events events) {
        return events != null && events.getNextPageToken() != null;
    }

    private String getNextPageToken(final Events events) {
        if (events == null) {
            return null;
        }

        return events.getNextPageToken();
    }

    private Events next(final Calendar service, final String nextPageToken) throws IOException {
        final Calendar.Events.List builder = service
                .events()
                .list(calendarId)
                .setPageToken(nextPageToken)
                .setSyncToken(syncToken);

        // The window starts at midnight of min and ends at LocalTime.MAX on max, so min equal to
        // max covers that whole single day.
        if (min != null && max != null) {
            builder.setTimeMin(ThreeTenCompat.toDateTime(min.atTime(LocalTime.MIN)));
            builder.setTimeMax(ThreeTenCompat.toDateTime(max.atTime(LocalTime.MAX)));
        }

        return builder.execute();
    }
}
