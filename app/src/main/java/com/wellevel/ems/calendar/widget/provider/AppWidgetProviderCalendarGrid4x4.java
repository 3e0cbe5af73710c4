/*
 * Updates and cleans up the 4x4 grid calendar widgets. On update it clears the shared grid data
 * store once. Then, for each widget id, it pushes freshly built views and asks the store to reload
 * that widget. On delete it removes each widget's grid preferences.
 */
package com.wellevel.ems.calendar.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.store.GridWidgetDataStore;

public class AppWidgetProviderCalendarGrid4x4 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        GridWidgetDataStore store = GridWidgetDataStore.getInstance(context.getApplicationContext());
        store.clear();
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId,
                    new GridProviderBuilder().build(context, appWidgetId, false, null));
            // The store reload runs after the views are pushed, once per widget id.
            store.update(appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppWidgetSettings.getInstance(context.getApplicationContext()).getGridPreferences().clear(appWidgetId);
        }
    }
}
