/*
 * Assembles a RemoteViews tree from a root layout given at construction and child layouts
 * registered per container view id. Each child is inflated and added to its container when build
 * runs.
 */
package com.wellevel.ems.calendar.widget;

import android.util.SparseIntArray;
import android.widget.RemoteViews;

public abstract class CalendarViewsBuilder {
    private SparseIntArray views;
    private int layoutResId;

    public CalendarViewsBuilder(int layoutResId) {
        this.layoutResId = layoutResId;
        this.views = new SparseIntArray();
    }

    public void addRemoteViews(int containerViewId, int layoutResId) {
        // One layout is kept per container; registering the same container id again replaces the
        // earlier layout.
        views.put(containerViewId, layoutResId);
    }

    public RemoteViews build(String packageName) {
        RemoteViews rv = new RemoteViews(packageName, layoutResId);
        // SparseIntArray keeps its keys sorted, so children are added in ascending container-id
        // order, not in the order they were registered.
        for (int i = 0; i < views.size(); i++) {
            int containerViewId = views.keyAt(i);
            int viewLayoutId = views.valueAt(i);
            rv.addView(containerViewId, new RemoteViews(packageName, viewLayoutId));
        }

        return rv;
    }
}
