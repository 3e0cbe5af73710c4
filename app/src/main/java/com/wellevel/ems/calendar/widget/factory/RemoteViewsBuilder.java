/*
 * Builds widget views either for one day or for a whole list of days.
 */
package com.wellevel.ems.calendar.widget.factory;

import android.widget.RemoteViews;

import com.wellevel.ems.calendar.widget.model.WidgetDay;

import java.util.List;

public interface RemoteViewsBuilder {
    RemoteViews build(WidgetDay day);

    RemoteViews build(List<WidgetDay> days);
}
