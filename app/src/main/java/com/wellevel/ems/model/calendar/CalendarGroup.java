/*
 * Bundles calendars under one named group tagged with a provider and a kind, with Gson keys
 * mapping JSON fields onto it; the name is read from the "groupName" key.
 */
package com.wellevel.ems.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CalendarGroup {
    @SerializedName("provider")
	private CalendarProvider provider;
	
    @SerializedName("groupName")
    private String name;

    @SerializedName("kind")
    private CalendarKind kind;
    
    @SerializedName("calendars")
	private List<Calendar> calendars;
	
	public CalendarGroup(CalendarProvider provider, CalendarKind kind, String name) {
		this.provider = provider;
		this.name = name;
		this.kind = kind;
		// Every constructed group starts with an empty, mutable list, so addCalendar needs no null
		// check; getCalendars hands out this same list, not a copy.
		this.calendars = new ArrayList<Calendar>();
	}
	
	public void addCalendar(Calendar calendar) {
		this.calendars.add(calendar);
	}
	
	public List<Calendar> getCalendars() {
		return calendars;
	}

	public String getName() {
		return name;
	}
}
