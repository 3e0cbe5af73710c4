/*
 * Holds one day of the widget grid: its date, its events, and whether it belongs to an adjacent
 * month. The events list is never null, and the list given to the constructor is kept as is, not
 * copied. addEvent and clearEvents therefore change the caller's list as well.
 */
package com.wellevel.ems.calendar.widget.model;

import com.wellevel.ems.model.calendar.Event;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class WidgetDay {
    private final LocalDate localDate;
    private final List<Event> events;
    private final boolean otherMonth;

    public WidgetDay(LocalDate localDate, List<Event> events, boolean otherMonth) {
        this.localDate = localDate;
        // A null list is replaced by an empty one, so getEvents, getSize and addEvent never see
        // null.
        this.events = events == null ? new ArrayList<Event>() : events;
        this.otherMonth = otherMonth;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void addEvent(Event event) {
        events.add(event);
    }

    public void clearEvents() {
        events.clear();
    }

    public int getSize() {
        return events.size();
    }

    public boolean isOtherMonth() {
        return otherMonth;
    }
}
