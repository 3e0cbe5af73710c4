/*
 * Carries a result made of a list of calendar groups and a list of failed providers, read from the
 * JSON keys calendarGroups and failures.
 */
package com.wellevel.ems.model.calendar.mxp;

import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.model.calendar.CalendarGroup;
import com.wellevel.ems.model.calendar.CalendarProvider;

import java.util.List;

public class PluginResultCalendarList {

    @SerializedName("calendarGroups")
    private List<CalendarGroup> calendarGroups;

    @SerializedName("failures")
    private List<CalendarProvider> failures;
}
