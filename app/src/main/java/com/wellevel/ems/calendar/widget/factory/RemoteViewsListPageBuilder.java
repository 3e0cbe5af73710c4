/*
 * Builds Android RemoteViews for a calendar widget list: one page per day with a date header and
 * one row per event, plus a flipper page that stacks several day pages. build(List) calls
 * build(WidgetDay) for each day, and that method sorts the day's events by start time and fills
 * each row through newEventViews. Each row gets a click fill-in intent. The drawn map is shared by
 * every call on one builder instance, so what a day page contains depends on whether that day was
 * built earlier by the same builder.
 */
package com.wellevel.ems.calendar.widget.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.widget.model.WidgetDay;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.util.Identifier;
import com.wellevel.ems.util.IntentUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class RemoteViewsListPageBuilder implements RemoteViewsBuilder {

    private static final String TAG = "RemoteViewsListPageBuil";

    private final Context context;
    private final int appWidgetId;
    private final Identifier identifier;
    /**
     * Looked up by WidgetDay, so matching depends on WidgetDay's equals and hashCode; the shown
     * code only adds entries and never removes them.
     */
    private final Map<WidgetDay, Boolean> drawn;
    private final DateTimeFormatter formatterDate;
    private final DateTimeFormatter formatterTime;

    public RemoteViewsListPageBuilder(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.identifier = new Identifier(context);
        // Both patterns come from string resources; a malformed pattern makes ofPattern throw
        // IllegalArgumentException here, at construction.
        this.formatterDate = DateTimeFormatter.ofPattern(context.getString(R.string.list_event_date_pattern));
        this.formatterTime = DateTimeFormatter.ofPattern(context.getString(R.string.list_event_time_pattern));
        this.drawn = new HashMap<>();
    }

    @Override
    public RemoteViews build(WidgetDay day) {
        RemoteViews pageView = new RemoteViews(context.getPackageName(), R.layout.app_widget_list_item2);
        LocalDate date = day.getLocalDate();
        pageView.setTextViewText(R.id.textViewHeaderTitle, date.format(formatterDate));
        // Event rows are only added the first time a day is built
        Boolean drawn = this.drawn.get(day);
        if (drawn == null || !drawn) {
            List<Event> events = day.getEvents();
            // Collections.sort is stable, so events whose start times compare equal, or are null,
            // keep their relative order from getEvents.
            Collections.sort(events, new EventComparator());
            Timber.d(date + ": event count -> " + events.size());
            for (int i=0; i<events.size(); i++) {
                Event event = events.get(i);
                Timber.d(event.getStart() + ": " + event.getSummary());
                RemoteViews eventView = newEventViews(date, event, i);
                LocalDate eventStart = event.getOriginStartTime().toLocalDate();
                // The fill-in intent carries the origin start date, the event and calendar ids,
                // and a viewable flag that is false whenever getRaw is null.
                eventView.setOnClickFillInIntent(R.id.containerEvent, IntentUtil.newFillIntent(IntentUtil.IntentFrom.WIDGET_LIST,
                        eventStart, event.getId(), event.getCalendarId(), event.getRaw() != null && event.getRaw().canView()));
                pageView.addView(R.id.container, eventView);
            }
            this.drawn.put(day, true);
        }
        return pageView;
    }

    @Override
    public RemoteViews build(List<WidgetDay> days) {
        RemoteViews pageView = new RemoteViews(context.getPackageName(), R.layout.app_widget_list_flipper_item);
        for(WidgetDay day : days) {
            // Every nested page goes through the same drawn map, so if a day appears twice in
            // days, only its first page gets event rows.
            pageView.addView(R.id.root, build(day));
        }
        return pageView;
    }

    private RemoteViews newEventViews(LocalDate date, Event event, int index) {
        RemoteViews eventView = new RemoteViews(context.getPackageName(), R.layout.app_widget_list_item_event);
        // The drawable name is built from the colour id, e.g. colour id 3 gives
        // "ic_event_color_type_3", which Identifier resolves at runtime.
        int eventIcon = identifier.getDrawableId("ic_event_color_type_" + event.getColorId());
        eventView.setInt(R.id.bullet, "setImageResource", eventIcon);
        eventView.setTextViewText(R.id.textViewHeaderTitle, emptyIfNull(event.getSummary()));
        // An empty location hides the view with GONE rather than showing blank text, so it takes
        // no space in the row.
        if (event.getLocation() != null && !event.getLocation().isEmpty()) {
            eventView.setViewVisibility(R.id.textViewLocation, View.VISIBLE);
            eventView.setTextViewText(R.id.textViewLocation, emptyIfNull(event.getLocation()));
        } else {
            eventView.setViewVisibility(R.id.textViewLocation, View.GONE);
        }
        // With three required attendees, attendee_count_format is given 3; a null raw event or
        // attendee list gives empty text.
        if (event.getRaw() != null && event.getRaw().getRequiredAttendees() != null && !event.getRaw().getRequiredAttendees().isEmpty()) {
            String attendeeCount = context.getString(R.string.attendee_count_format,
                    event.getRaw().getRequiredAttendees().size());
            eventView.setTextViewText(R.id.textViewAttendeeCount, attendeeCount);
        } else {
            eventView.setTextViewText(R.id.textViewAttendeeCount, "");
        }
        // If either start or end is null, no time text is set and the layout's default stays.
        if (event.getStart() != null && event.getEnd() != null) {
            String start = event.getStart().format(formatterTime);
            String end = event.getEnd().format(formatterTime);
            eventView.setTextViewText(R.id.textViewTime, start + " ~ " + end);
        }
        return eventView;
    }

    private String emptyIfNull(String string) {
        return string == null ? "" : string;
    }

    /**
     * Orders events by ascending start time, for the sort in build.
     */
    private static class EventComparator implements Comparator<Event> {

        @Override
        public int compare(Event left, Event right) {
            // A null event or null start compares equal to anything, so such events stay where the
            // stable sort leaves them.
            if (left == null || right == null || left.getStart() == null || right.getStart() == null) {
                return 0;
            }
            if (left.getStart().isBefore(right.getStart())) {
                return -1;
            }
            if (left.getStart().isAfter(right.getStart())) {
                return 1;
            }
            return 0;
        }
    }
}
