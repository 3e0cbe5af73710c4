/*
 * Gathers the calendar groups fetched for one provider, together with a Throwable slot that can
 * record a failure for that provider alongside or instead of its groups. The list starts empty and
 * can be appended to, batch-added or cleared for reuse while the provider stays fixed.
 */
package com.wellevel.ems.model.calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarGroupsByService {
    private CalendarProvider calendarProvider;
    /**
     * Null until setThrowable is called; nothing here resets it, so clearing the groups leaves a
     * recorded error in place.
     */
    private Throwable throwable;
    private List<CalendarGroup> calendarGroups;

    public CalendarGroupsByService(CalendarProvider calendarProvider) {
        this.calendarProvider = calendarProvider;
        this.calendarGroups = new ArrayList<>();
    }

    public void addCalendarGroup(CalendarGroup calendarGroup) {
        this.calendarGroups.add(calendarGroup);
    }

    public void addCalendarGroup(List<CalendarGroup> calendarGroups) {
        this.calendarGroups.addAll(calendarGroups);
    }

    public void clearCalendarGroups() {
        this.calendarGroups.clear();
    }

    public List<CalendarGroup> getCalendarGroups() {
        return calendarGroups;
    }

    public CalendarProvider getCalendarProvider() {
        return calendarProvider;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
