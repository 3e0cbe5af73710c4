/*
 * Mutable holder pairing an event id with a method string and a minute count. The only constructor
 * requires all three values, and setters can replace each one afterwards without any checks.
 */
package com.wellevel.ems.model.calendar;

public class Reminder {

    private String eventId;
    private String method;
    private int minutes;

    public Reminder(String eventId, String method, int minutes) {
        this.eventId = eventId;
        this.method = method;
        this.minutes = minutes;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMethod() {
        return method;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
