/*
 * Stores the state of grid-style calendar widgets. The shown year and month, first day of week and
 * size are stored per widget id through getKey. The theme type is kept under one shared key for
 * all widgets. Getters return defaults when a key is absent: the current year and month, Sunday,
 * and the color theme.
 */
package com.wellevel.ems.calendar.widget.content;

import android.content.Context;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

public class AppWidgetGridPreference extends AbstractWidgetPreferences {

    private static final String PREF_CURRENT_YEAR = "pref_current_year";
    private static final String PREF_CURRENT_MONTH = "pref_current_month";
    private static final String PREF_START_OF_WEEK = "pref_start_of_week";
    private static final String PREF_WIDGET_SIZE = "pref_widget_size";
    private static final String PREF_WIDGET_TYPE = "pref_widget_type";

    /**
     * These strings are what is stored as the theme type; readers compare them ignoring case.
     */
    public static final String WIDGET_THEME_COLOR = "colorType";
    public static final String WIDGET_THEME_BORDER = "borderType";

    public AppWidgetGridPreference(Context context) {
        super(context);
    }

    @Override
    protected String getPrefName() {
        return "app_widget_grid_settings.pref";
    }

    /**
     * The day is stored as its ISO number, Monday = 1 to Sunday = 7, with a default of 7.
     * DayOfWeek.of throws for any stored value outside 1–7.
     */
    public DayOfWeek getStartOfWeek(int appWidgetId) {
        String key = getKey(PREF_START_OF_WEEK, appWidgetId);
        return DayOfWeek.of(prefs().getInt(key, DayOfWeek.SUNDAY.getValue()));
    }

    public void setStartOfWeek(int appWidgetId, DayOfWeek dayOfWeek) {
        String key = getKey(PREF_START_OF_WEEK, appWidgetId);
        edit().putInt(key, dayOfWeek.getValue()).apply();
    }

    /**
     * The default is taken from the clock at each read, so a widget with no saved year follows the
     * current year.
     */
    public int getCurrentYear(int appWidgetId) {
        String key = getKey(PREF_CURRENT_YEAR, appWidgetId);
        return prefs().getInt(key, LocalDate.now().getYear());
    }

    public void setCurrentYear(int appWidgetId, int year) {
        String key = getKey(PREF_CURRENT_YEAR, appWidgetId);
        edit().putInt(key, year).apply();
    }

    /**
     * Months are 1–12, as in LocalDate.getMonthValue.
     */
    public int getCurrentMonth(int appWidgetId) {
        String key = getKey(PREF_CURRENT_MONTH, appWidgetId);
        return prefs().getInt(key, LocalDate.now().getMonthValue());
    }

    public void setCurrentMonth(int appWidgetId, int month) {
        String key = getKey(PREF_CURRENT_MONTH, appWidgetId);
        edit().putInt(key, month).apply();
    }

    public int getWidgetSize(int appWidgetId) {
        String key = getKey(PREF_WIDGET_SIZE, appWidgetId);
        return prefs().getInt(key, LocalDate.now().getMonthValue());
    }

    public void setWidgetSize(int appWidgetId, int size) {
        String key = getKey(PREF_WIDGET_SIZE, appWidgetId);
        edit().putInt(key, size).apply();
    }

    /**
     * The key has no widget id, so all grid widgets share one theme.
     */
    public String getWidgetThemeType() {
        return prefs().getString(PREF_WIDGET_TYPE, WIDGET_THEME_COLOR);
    }

    public void setWidgetThemeType(String widgetType) {
        edit().putString(PREF_WIDGET_TYPE, widgetType).apply();
    }
}
