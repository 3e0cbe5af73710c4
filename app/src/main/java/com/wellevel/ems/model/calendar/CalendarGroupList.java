/*
 * Collects the per-provider calendar group buckets into one list, which grows one bucket or one
 * batch at a time.
 */
package com.wellevel.ems.model.calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarGroupList {
    private List<CalendarGroupsByService> calendarGroupsByService;

    public CalendarGroupList() {
        this.calendarGroupsByService = new ArrayList<>();
    }

    public CalendarGroupList(List<CalendarGroupsByService> calendarGroupsByService) {
        // Copies the given list so later changes to the caller's list do not reach this object,
        // although getCalendarGroupsByService then returns the internal list itself.
        this.calendarGroupsByService = new ArrayList<>(calendarGroupsByService);
    }

    public void addCalendarGroup(CalendarGroupsByService calendarGroup) {
        this.calendarGroupsByService.add(calendarGroup);
    }

    public void addCalendarGroup(List<CalendarGroupsByService> calendarGroups) {
        this.calendarGroupsByService.addAll(calendarGroups);
    }

    public List<CalendarGroupsByService> getCalendarGroupsByService() {
        return calendarGroupsByService;
    }
}
