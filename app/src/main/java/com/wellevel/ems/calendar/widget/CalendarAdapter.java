/*
 * Abstract base holding a grid's row count, column count and first weekday. It also has a
 * ViewHolder base that wraps a single View.
 */
package com.wellevel.ems.calendar.widget;

import android.view.View;

import org.threeten.bp.DayOfWeek;

public abstract class CalendarAdapter {
    private int rows;
    private int columns;
    private DayOfWeek startDayOfWeek;

    public abstract static class ViewHolder {
        private View view;

        public ViewHolder(View view) {
            this.view = view;
        }

    }
}
