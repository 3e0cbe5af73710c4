/*
 * Holds the events fetched from one provider, plus a Throwable slot that can record a failure for
 * that provider. Events can be added one at a time or in a batch and cleared for reuse, while the
 * provider stays fixed from construction.
 */
package com.wellevel.ems.model.calendar;

import java.util.ArrayList;
import java.util.List;

public class EventListByService {
    private CalendarProvider calendarProvider;
    private Throwable throwable;
    private List<Event> events;

    public EventListByService(CalendarProvider calendarProvider) {
        this.calendarProvider = calendarProvider;
        this.events = new ArrayList<>();
    }

    public EventListByService(CalendarProvider calendarProvider, List<Event> events) {
        this.calendarProvider = calendarProvider;
        // Copies the given list, so later changes to the caller's list are not seen here.
        this.events = new ArrayList<>(events);
    }

    public void addEvent(Event event) {
        this.events.add(event);
    }

    public void addEvent(List<Event> events) {
    	this.events.addAll(events);
    }

    public void clearEvents() {
        this.events.clear();
    }

    public CalendarProvider getCalendarProvider() {
        return calendarProvider;
    }

    /**
     * Returns the stored list itself, exactly as added, with no processing; changes made through
     * it alter this object.
     */
    public List<Event> getNormalizedEvents() {
        return events;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
