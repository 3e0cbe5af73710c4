/*
 * Base class for one named SharedPreferences store. Subclasses name the file, and per-widget
 * values use keys suffixed with "#" and the widget id. The opacity percent is kept under a single
 * key with no widget suffix.
 */
package com.wellevel.ems.calendar.widget.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("ApplySharedPref")
public abstract class AbstractWidgetPreferences {

    private static final String PREF_WIDGET_ALPHA_PERCENT = "pref_widget_alpha_percent";
    private SharedPreferences preferences;

    public AbstractWidgetPreferences(Context context) {
        String prefName = context.getPackageName() + "." + getPrefName();
        // The file is opened by getPrefName() alone, so each subclass gets its own store.
        // getPrefName runs during construction, so it must not rely on subclass fields.
        preferences = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }

    protected abstract String getPrefName();

    protected SharedPreferences prefs() {
        return this.preferences;
    }

    protected SharedPreferences.Editor edit() {
        return this.preferences.edit();
    }

    /**
     * For example, "pref_current_year" with id 12 gives "pref_current_year#12".
     */
    protected String getKey(final String key, final int appWidgetId) {
        return key + "#" + appWidgetId;
    }

    /**
     * Keys are gathered first and then removed through one editor, applied asynchronously. The
     * suffix includes "#", so id 1 does not match keys of id 11.
     */
    public void clear(int appWidgetId) {
        String suffix = "#" + appWidgetId;

        SharedPreferences p = prefs();
        Set<String> toBeDeleted = new HashSet<>();
        for (String n : p.getAll().keySet()) {
            if (n.endsWith(suffix)) {
                toBeDeleted.add(n);
            }
        }

        SharedPreferences.Editor edit = this.edit();
        for (String a : toBeDeleted) {
            edit.remove(a);
        }

        edit.apply();
    }

    public void setAlphaPercent(int alphaPercent) {
        edit().putInt(PREF_WIDGET_ALPHA_PERCENT, alphaPercent).apply();
    }

    public int getAlphaPercent() {
        SharedPreferences p = prefs();

        // Defaults to 100 (fully opaque) when nothing is saved.
        return p.getInt(PREF_WIDGET_ALPHA_PERCENT, 100);
    }
}
