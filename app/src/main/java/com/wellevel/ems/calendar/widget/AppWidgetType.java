/*
 * Two widget presentations: a month grid or a list.
 */
package com.wellevel.ems.calendar.widget;

public enum AppWidgetType {
    GRID, LIST
}
