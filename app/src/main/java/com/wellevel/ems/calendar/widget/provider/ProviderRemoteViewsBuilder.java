/*
 * Contract for widget builders: return one widget's RemoteViews, optionally in its refreshing
 * state.
 */
package com.wellevel.ems.calendar.widget.provider;

import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

public interface ProviderRemoteViewsBuilder {
    RemoteViews build(Context context, int appWidgetId, boolean refreshing, Bundle option);
}
