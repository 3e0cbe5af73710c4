/*
 * Base for the widget data stores: it holds the context they share and asks AppWidgetManager to
 * reload one collection view of one widget.
 */
package com.wellevel.ems.calendar.widget.store;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public abstract class WidgetDataStore {
    private final Context context;

    public WidgetDataStore(Context context) {
        this.context = context;
    }

    public void notifyDataSetChanged(int appWidgetId, Class<?> clazz, int viewId) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The reload targets only the given view id of this widget; the intent built above is not
        // sent.
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, viewId);
    }

    public Context getContext() {
        return context;
    }
}
