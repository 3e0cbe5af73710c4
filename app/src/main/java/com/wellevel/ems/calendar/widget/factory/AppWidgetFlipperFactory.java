/*
 * Supplies the grid calendar widget's flipper with a single page built from the days of the month
 * the widget shows. onDataSetChanged reads this widget's year and month from the grid preferences
 * and copies that month's days from GridWidgetDataStore. getCount and getViewAt then serve that
 * copy. A null result from the store means no page at all.
 */
package com.wellevel.ems.calendar.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.wellevel.ems.calendar.widget.content.AppWidgetGridPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.model.WidgetDay;
import com.wellevel.ems.calendar.widget.store.GridWidgetDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the grid widget's flipper with one page: the month the widget is showing.
 */
public class AppWidgetFlipperFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final int appWidgetId;
    private List<WidgetDay> days;

    public AppWidgetFlipperFactory(Context context, Intent intent) {
        this.context = context;
        // Without the extra, the id is INVALID_APPWIDGET_ID, and lookups use it as is.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        AppWidgetGridPreference gridPreferences = AppWidgetSettings.getInstance(context).getGridPreferences();
        List<WidgetDay> items = GridWidgetDataStore.getInstance(context).getItems(appWidgetId,
                gridPreferences.getCurrentYear(appWidgetId), gridPreferences.getCurrentMonth(appWidgetId));
        // Copying into a new list keeps later changes to the store's list off the page until the
        // next refresh.
        days = items == null ? null : new ArrayList<>(items);
    }

    @Override
    public void onDestroy() {
        days = null;
    }

    @Override
    public int getCount() {
        // There is one page whenever days were loaded, even an empty list. There are none only
        // when the store returned null.
        return days == null ? 0 : 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The position is ignored. The whole month goes to the list form of build.
        return new RemoteViewsGridPageBuilder(context).build(days);
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they are not declared stable.
        return false;
    }
}
