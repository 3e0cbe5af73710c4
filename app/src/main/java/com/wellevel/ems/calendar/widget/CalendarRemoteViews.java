/*
 * Builder for a grid widget's RemoteViews, holding the widget id, package name and layout
 * resource, all final and set at construction.
 */
package com.wellevel.ems.calendar.widget;

import android.widget.RemoteViews;

public class CalendarRemoteViews {

    public static class GridBuilder {
        private final int appWidgetId;
        private final String packageName;
        private final int layoutResId;

        public GridBuilder(int appWidgetId, String packageName, int layoutResId) {
            this.appWidgetId = appWidgetId;
            this.packageName = packageName;
            this.layoutResId = layoutResId;
        }

        /**
         * Returns null, so callers must handle a missing RemoteViews.
         */
        public RemoteViews build() {

            return null;

        }
    }
}
