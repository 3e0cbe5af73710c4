/*
 * Lazily created single entry point to the widget settings. It holds three preference stores, each
 * in its own file: grid, list and common. Opacity goes to the common store and the theme to the
 * grid store. Callers reach per-widget values through getGridPreferences and getListPreferences.
 */
package com.wellevel.ems.calendar.widget.content;

import android.content.Context;

import timber.log.Timber;

public class AppWidgetSettings {
	private static AppWidgetSettings INSTANCE = null;

	private final Context context;
	private final AppWidgetGridPreference gridPrefs;
	private final AppWidgetListPreference listPrefs;
	private final AbstractWidgetPreferences commonPrefs;

	/**
	 * The Context passed on the first call builds the instance; arguments on later calls are
	 * ignored.
	 */
	public static AppWidgetSettings getInstance(Context context) {
		if(INSTANCE == null) {
			synchronized (AppWidgetSettings.class) {
				if(INSTANCE == null) {
					INSTANCE = new AppWidgetSettings(context);
				}
			}
		}

		return INSTANCE;
	}

	public AppWidgetSettings(Context context) {
		Timber.d("constructor: ");
		this.context = context;
		this.gridPrefs = new AppWidgetGridPreference(context);
		this.listPrefs = new AppWidgetListPreference(context);
		// An anonymous subclass, because the base class is abstract. It only supplies a third file
		// name, and this class uses its opacity methods.
		this.commonPrefs = new AbstractWidgetPreferences(context) {
			@Override
			protected String getPrefName() {
				return "app_widget_common_settings.pref";
			}
		};
	}

	public void setAlphaPercent(int alphaPercent) {
		commonPrefs.setAlphaPercent(alphaPercent);
	}

	public int getAlphaPercent() {
		return commonPrefs.getAlphaPercent();
	}

	/**
	 * True when the stored theme equals the color value ignoring case, which includes the default
	 * when nothing is saved.
	 */
	public boolean isColorTheme() {
		gridPrefs.getWidgetThemeType().equalsIgnoreCase(AppWidgetGridPreference.WIDGET_THEME_COLOR);

		return gridPrefs.getWidgetThemeType().equalsIgnoreCase(AppWidgetGridPreference.WIDGET_THEME_COLOR);
	}

	public void setCalendarTheme(String theme){
		gridPrefs.setWidgetThemeType(theme);
	}

	public String getCalendarTheme(){
		return gridPrefs.getWidgetThemeType();
	}

	public AppWidgetGridPreference getGridPreferences() {
		return gridPrefs;
	}

	public AppWidgetListPreference getListPreferences() {
		return listPrefs;
	}
}
