/*
 * Pairs a calendar's id and owner with its provider and a selected flag, all kept private.
 */
package com.wellevel.ems.model.calendar;

public class CalendarSelection {
	private String id;
	private String owner;
	private CalendarProvider provider;
	private boolean selected;
}
