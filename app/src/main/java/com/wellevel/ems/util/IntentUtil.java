/*
 * Builds the Intents and PendingIntents that open the calendar main page for a given day and,
 * optionally, an event. The public newPendingIntent overloads lead to the private one, which calls
 * the LocalDate newIntent. That method formats the date with FORMATTER and passes it to the String
 * newIntent, which puts the page id and a Gson JSON of EventIntentArgs on a custom-scheme
 * ACTION_VIEW intent. newFillIntent instead puts the same values into plain extras on an empty
 * Intent. The String newIntent and the private newPendingIntent print any exception and return
 * null instead of throwing.
 */
package com.wellevel.ems.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.wellevel.ems.model.calendar.Event;

import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class IntentUtil {
    public static final String EXTRA_KEY_PAGE_ID = "pageId";
    public static final String EXTRA_KEY_ARGS = "args";

    public static final String EXTRA_KEY_LOCAL_DATE = "localDate";
    public static final String EXTRA_KEY_EVENT_ID = "eventId";
    public static final String EXTRA_KEY_CALENDAR_ID = "calendarId";
    public static final String EXTRA_KEY_CAN_VIEW = "canView";

    private static final String PAGE_ID_CAL_MAIN = "cal.main";
    /**
     * Locale.US keeps the four-digit year and two-digit month and day in ASCII digits, separated
     * by dots, whatever the device locale is.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd", Locale.US);

    /**
     * localDate must be non-null because format is called on it; the other values go in as given,
     * nulls included.
     */
    public static Intent newFillIntent(IntentFrom from, LocalDate localDate, String eventId, String calendarId, boolean canView) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_LOCAL_DATE, localDate.format(FORMATTER));
        bundle.putString(EXTRA_KEY_EVENT_ID, eventId);
        bundle.putString(EXTRA_KEY_CALENDAR_ID, calendarId);
        bundle.putBoolean(EXTRA_KEY_CAN_VIEW, canView);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        return intent;
    }

    public static Intent newIntent(IntentFrom from, LocalDate localDate, String eventId, String calendarId, boolean canView) {
        return newIntent(from, localDate.format(FORMATTER), eventId, calendarId, canView);
    }

    public static Intent newIntent(IntentFrom from, String dateString, String eventId, String calendarId, boolean canView) {
        try {
            Uri uri = Uri.parse("lguplusgmobile://");

            Intent intent = new Intent();
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target instead of
            // stacking a new one, and NEW_TASK lets the intent start from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(EXTRA_KEY_PAGE_ID, PAGE_ID_CAL_MAIN);
            // Gson names the JSON keys after the EventIntentArgs fields (from, tday, eventId,
            // calendarId, viewAuth) and writes the enum by its constant name.
            intent.putExtra(EXTRA_KEY_ARGS, new Gson().toJson(new EventIntentArgs(from, dateString, eventId, calendarId, canView)));

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PendingIntent newPendingIntent(Context context, IntentFrom from, LocalDate localDate) {
        // With no event, the ids are null, canView is false and requestCode is 0, so the request
        // code depends only on the day.
        return newPendingIntent(context, from, localDate, null, null, false, 0);
    }

    /**
     * event must be non-null; canView is false whenever the event has no raw data.
     */
    public static PendingIntent newPendingIntent(Context context, IntentFrom from, LocalDate localDate, Event event, int requestCode) {
        return newPendingIntent(context,
            from,
            localDate,
            event.getId(),
            event.getCalendarId(),
            event.getRaw() != null && event.getRaw().canView(),
            requestCode);
    }

    private static PendingIntent newPendingIntent(Context context, IntentFrom from, LocalDate localDate, String eventId, String calendarId, boolean canView, int requestCode) {
        try {
            // The cast applies to the epoch day, and the product is computed in int: epoch day 3
            // with requestCode 7 gives 3007. Distinct codes keep PendingIntents for other days or
            // events from being replaced under FLAG_UPDATE_CURRENT.
            return PendingIntent.getActivity(
                context,

                (int) localDate.toEpochDay() * 1000 + requestCode,
                newIntent(from, localDate, eventId, calendarId, canView),
                PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * This is the payload serialized into the "args" extra, so renaming a field changes the JSON
     * key that receivers read.
     */
    private static class EventIntentArgs {
        IntentFrom from;
        String tday;
        String eventId;
        String calendarId;
        boolean viewAuth;

        public EventIntentArgs(IntentFrom from, String tday, String eventId, String calendarId, boolean viewAuth) {
            // A null source becomes UNSPECIFIED, so the JSON always carries a from value.
            this.from = from == null ? IntentFrom.UNSPECIFIED : from;
            this.tday = tday;
            this.eventId = eventId;
            this.calendarId = calendarId;
            this.viewAuth = viewAuth;
        }

        public EventIntentArgs(IntentFrom from, LocalDate localDate, String eventId, String calendarId, boolean viewAuth) {
            this(from, localDate.format(FORMATTER), eventId, calendarId, viewAuth);
        }

        public EventIntentArgs(IntentFrom from, ZonedDateTime start, String eventId, String calendarId, boolean viewAuth) {
            this(from, start.toLocalDate(), eventId, calendarId, viewAuth);
        }

        /**
         * The date comes from the event's start, reduced to its local date, and viewAuth is false
         * when the event has no raw data.
         */
        public EventIntentArgs(IntentFrom from, Event event) {
            this(from,
                event.getStart(),
                event.getId(),
                event.getCalendarId(),
                event.getRaw() != null && event.getRaw().canView());
        }

    }

    /**
     * Records where the launch came from, such as a notification or one of the two calendar
     * widgets, and is sent as the from field.
     */
    public enum IntentFrom {
        UNSPECIFIED, NOTIFICATION, WIDGET_CALENDAR, WIDGET_LIST
    }
}
