/*
 * Lists the three access levels a calendar can grant, used as the element type of Calendar's
 * access role array.
 */
package com.wellevel.ems.model.calendar;

public enum  CalendarAccessRole {
    OWNER,
    WRITER,
    READER,
}
