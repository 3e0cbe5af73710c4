/*
 * Names the calendar services an item can come from, with a catch-all constant for any other
 * source.
 */
package com.wellevel.ems.model.calendar;

public enum CalendarProvider {
    PRIRALIO,
    GOOGLE,
    SOMETHING_ELSE
}
