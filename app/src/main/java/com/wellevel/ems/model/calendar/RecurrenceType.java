/*
 * Lists four recurrence frequencies.
 */
package com.wellevel.ems.model.calendar;

public enum RecurrenceType {
    DAILY, WEEKLY, MONTHLY, YEARLY;

    public static RecurrenceType from(String freq) {
        // The name must match exactly, such as "WEEKLY". Any other string or null throws.
        return valueOf(freq);
    }
}
