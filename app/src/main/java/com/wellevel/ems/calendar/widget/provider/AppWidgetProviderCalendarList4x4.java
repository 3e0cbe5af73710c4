/*
 * Updates and cleans up the 4x4 list calendar widgets. On update it clears the shared list data
 * store once. Then, for each widget id, it pushes freshly built views and reloads that widget's
 * days from its saved start date. On delete it removes each widget's list preferences.
 */
package com.wellevel.ems.calendar.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.wellevel.ems.calendar.widget.content.AppWidgetListPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.store.ListWidgetDataStore;

public class AppWidgetProviderCalendarList4x4 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ListWidgetDataStore store = ListWidgetDataStore.getInstance(context.getApplicationContext());
        AppWidgetListPreference listPreferences = AppWidgetSettings.getInstance(context.getApplicationContext()).getListPreferences();
        // The store is cleared once before the loop and then refilled widget by widget.
        store.clear();
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId,
                    new ListProviderBuilder().build(context, appWidgetId, false, null));
            // Each widget reloads from its own saved start date.
            store.update(appWidgetId, listPreferences.getStartLocalDate(appWidgetId));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppWidgetSettings.getInstance(context.getApplicationContext()).getListPreferences().clear(appWidgetId);
        }
    }
}
