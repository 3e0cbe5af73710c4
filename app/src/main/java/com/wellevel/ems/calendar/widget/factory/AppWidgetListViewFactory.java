/*
 * Supplies the list calendar widget with one row per day, starting from the widget's saved start
 * date. onDataSetChanged reloads the days from ListWidgetDataStore and makes a fresh row builder
 * for this widget id. getViewAt renders each day with that builder's single-day build. The list is
 * never null, so a missing store result simply shows no rows.
 */
package com.wellevel.ems.calendar.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.model.WidgetDay;
import com.wellevel.ems.calendar.widget.store.ListWidgetDataStore;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class AppWidgetListViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final int appWidgetId;
    private List<WidgetDay> days = new ArrayList<>();
    private RemoteViewsBuilder builder;

    public AppWidgetListViewFactory(Context context, Intent intent) {
        this.context = context;
        // Without the extra, the id is INVALID_APPWIDGET_ID, and both the preference and store
        // lookups use it.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        LocalDate start = AppWidgetSettings.getInstance(context).getListPreferences().getStartLocalDate(appWidgetId);
        List<WidgetDay> items = ListWidgetDataStore.getInstance(context).getItems(appWidgetId, start);
        days = items == null ? new ArrayList<WidgetDay>() : new ArrayList<>(items);
        // The builder is created only here, so getViewAt depends on onDataSetChanged having run
        // first.
        builder = new RemoteViewsListPageBuilder(context, appWidgetId);
    }

    @Override
    public void onDestroy() {
        // The list is cleared rather than nulled, so getCount still returns 0 afterwards.
        days.clear();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        return builder.build(days.get(position));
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
        // The id is the day's epoch day: 1970-01-02 gives 1. Each date keeps the same id across
        // reloads, which is why hasStableIds returns true.
        return days.get(position).getLocalDate().toEpochDay();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
