/*
 * Gathers all instances of one recurring event in a Google calendar, optionally limited to a date
 * window, by requesting events().instances page after page until no next-page token remains. next
 * builds each request from the calendar id, event id, page token and window. getNextPageToken
 * turns the previous page into the token for the next one. The result carries the account name and
 * calendar id with an empty sync token string, as no sync token is read from these responses.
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

public class GoogleLoaderEventRecurrence extends GoogleLoader<ResponseGoogleEventList> {

    private static final String TAG = "GoogleLoaderEventRecurr";

    private String calendarId;
    private String eventId;
    /**
     * Date bounds for the instances; used only when both are non-null.
     */
    private LocalDate min;
    private LocalDate max;

    public GoogleLoaderEventRecurrence(final Context context, final Account account,
                                       final String calendarId, final String eventId,
                                       final LocalDate min, final LocalDate max) {
        super(context, account);
        this.calendarId = calendarId;
        this.eventId = eventId;
        this.min = min;
        this.max = max;
    }

    @Override
    protected ResponseGoogleEventList run(final Calendar service, final Account account) throws IOException {

        final List<Event> eventEntries = new ArrayList<>();
        Events events = null;

        // Each pass requests one page and appends its items; a page with null items adds nothing,
        // yet paging still goes on if it has a token.
        do {

            events = next(service, getNextPageToken(events));

            if (events != null && events.getItems() != null) {
                eventEntries.addAll(events.getItems());
            }

        } while (events != null && events.getNextPageToken() != null);

        return new ResponseGoogleEventList(
                account.name,
                calendarId,
                "",
                eventEntries);
    }

    private String getNextPageToken(final Events events) {
        if (events == null) {
            return null;
        }

        return events.getNextPageToken();
    }

    private Events next(final Calendar service, final String nextPageToken) throws IOException {
        final Calendar.Events.Instances builder = service
                .events()
                .instances(calendarId, eventId)
                .setPageToken(nextPageToken);

        // Covers from midnight on min's day to LocalTime.MAX on max's day, both days included.
        if (min != null && max != null) {
            builder.setTimeMin(ThreeTenCompat.toDateTime(min.atTime(LocalTime.MIN)));
            builder.setTimeMax(ThreeTenCompat.toDateTime(max.atTime(LocalTime.MAX)));
        }

        return builder.execute();
    }

}
