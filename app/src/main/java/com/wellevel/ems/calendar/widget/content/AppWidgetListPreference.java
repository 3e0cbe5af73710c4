/*
 * Stores per-widget settings for list-style calendar widgets: the first date shown and how many
 * days of data to cover. Both are keyed by widget id through getKey.
 */
package com.wellevel.ems.calendar.widget.content;

import android.content.Context;

import org.threeten.bp.LocalDate;

public class AppWidgetListPreference extends AbstractWidgetPreferences {
    private static final String PREF_START_LOCAL_DATE = "pref_start_local_date";
    private static final String PREF_DATA_RANGE_DAYS = "pref_data_range_days";
    private static final int DEFAULT_DATA_RANGE_DAYS = 7;

    public AppWidgetListPreference(Context context) {
        super(context);
    }

    @Override
    protected String getPrefName() {
        return "app_widget_list_settings.pref";
    }
    
    /**
     * The date is stored as an epoch-day count; for example, 1970-01-11 is stored as 10.
     */
    public void setStartLocalDate(int appWidgetId, LocalDate localDate) {
        String key = getKey(PREF_START_LOCAL_DATE, appWidgetId);
        edit().putLong(key, localDate.toEpochDay()).apply();
    }

    /**
     * With no saved value the default is today's epoch day, computed at each read.
     */
    public LocalDate getStartLocalDate(int appWidgetId) {
        String key = getKey(PREF_START_LOCAL_DATE, appWidgetId);
        return LocalDate.ofEpochDay(prefs().getLong(key, LocalDate.now().toEpochDay()));
    }

    public void setDataRangeDays(int appWidgetId, int dataDays) {
        String key = getKey(PREF_DATA_RANGE_DAYS, appWidgetId);
        edit().putInt(key, dataDays).apply();
    }

    /**
     * Defaults to 7 days when the widget has no saved range.
     */
    public int getDataRangeDays(int appWidgetId) {
        String key = getKey(PREF_DATA_RANGE_DAYS, appWidgetId);
        return prefs().getInt(key, DEFAULT_DATA_RANGE_DAYS);
    }
}
