/*
 * Builds the complete RemoteViews for a 4x4 grid calendar widget. When the user is not authorized,
 * it shows only a login message whose tap opens the app's launch activity. Otherwise it sets the
 * background alpha and the settings button. It also fills the month navigator, the flipper adapter
 * backed by RemoteViewsServiceGrid and a click template for day cells. The footer shows either a
 * progress bar or the last update time with a refresh button. Every button click goes to
 * WidgetActionReceiver with this widget id.
 */
package com.wellevel.ems.calendar.widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.widget.Utils;
import com.wellevel.ems.calendar.widget.content.AppWidgetGridPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.receiver.WidgetActionReceiver;
import com.wellevel.ems.calendar.widget.service.RemoteViewsServiceGrid;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.util.IntentUtil;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class GridProviderBuilder implements ProviderRemoteViewsBuilder {

    /**
     * Base request code for the day-tap template. Adding the widget id gives each widget its own
     * PendingIntent, so widget 5 uses 0x0f900005.
     */
    private static final int RC_GRID_DAY = 0x0f900000;
    /**
     * Only the time of day is shown for the last update.
     */
    private static final DateTimeFormatter FORMATTER_UPDATED = DateTimeFormatter.ofPattern("HH:mm:ss");

    @Override
    public RemoteViews build(Context context, int appWidgetId, boolean refreshing, Bundle options) {
        Timber.d("createRemoteViews: " + appWidgetId);

        final AppWidgetSettings settings = AppWidgetSettings.getInstance(context);
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_grid_4x4);

        boolean isAuthorized = (new HeaderPreferences(context)).isAuthorized();
        // INVISIBLE keeps the hidden parts' layout space. The empty view is GONE when authorized,
        // so it takes no space.
        int visibility = isAuthorized ? View.VISIBLE : View.INVISIBLE;
        views.setViewVisibility(R.id.include_navigator, visibility);
        views.setViewVisibility(R.id.include_header, visibility);
        views.setViewVisibility(R.id.include_footer, visibility);
        views.setViewVisibility(R.id.adapterViewFlipper, visibility);
        views.setViewVisibility(R.id.emptyView, isAuthorized ? View.GONE : View.VISIBLE);
        if (!isAuthorized) {
            views.setTextViewText(R.id.emptyView, context.getString(R.string.needed_to_login));
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            views.setOnClickPendingIntent(R.id.emptyView,
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Returns early, so the navigator, adapter and footer are left unset for a signed-out
            // user.
            return views;
        }

        // The saved alpha percent is converted for setImageAlpha on the background image.
        views.setInt(R.id.img_alpha, "setImageAlpha", Utils.convertAlphaPercentToHex(settings.getAlphaPercent()));
        views.setOnClickPendingIntent(R.id.img_settings,
                WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_SETTINGS, appWidgetId));

        // Navigator: the month shown, prev/next and today
        final AppWidgetGridPreference gridPreferences = settings.getGridPreferences();
        int year = gridPreferences.getCurrentYear(appWidgetId);
        int month = gridPreferences.getCurrentMonth(appWidgetId);
        views.setTextViewText(R.id.textViewDate, context.getString(R.string.app_widget_grid_navigator_header_format, year, month));
        views.setOnClickPendingIntent(R.id.imageButtonPrev,
                WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_GRID_PREV, appWidgetId));
        views.setOnClickPendingIntent(R.id.imageButtonNext,
                WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_GRID_NEXT, appWidgetId));
        LocalDate today = LocalDate.now();
        // The Today button is hidden when the widget already shows the current month.
        boolean thisMonth = today.getYear() == year && today.getMonthValue() == month;
        views.setViewVisibility(R.id.buttonToday, thisMonth ? View.INVISIBLE : View.VISIBLE);
        views.setOnClickPendingIntent(R.id.buttonToday,
                WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_GRID_HOME, appWidgetId));

        // Month page
        Intent intent = new Intent(context, RemoteViewsServiceGrid.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Year and month are packed as year times 100 plus month, so month 7 ends in 07 and month
        // 12 in 12.
        intent.putExtra("yearMonth", year * 100 + month);
        // Intent.filterEquals ignores extras. Putting the whole intent into its data makes intents
        // for different widgets and months distinct, so each gets its own adapter rather than a
        // reused one.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.adapterViewFlipper, intent);
        // a day's tap: the app's link, its pageId and args filled in by the cell (an intent's own extras would stay)
        Intent link = IntentUtil.newIntent(IntentUtil.IntentFrom.WIDGET_CALENDAR, (String) null, null, null, false).replaceExtras((Bundle) null);
        views.setPendingIntentTemplate(R.id.adapterViewFlipper,
                PendingIntent.getActivity(context, RC_GRID_DAY + appWidgetId, link, PendingIntent.FLAG_UPDATE_CURRENT));

        // Footer: updated time & refresh
        views.setViewVisibility(R.id.progressBarContainer, refreshing ? View.VISIBLE : View.INVISIBLE);
        views.setViewVisibility(R.id.textViewUpdated, refreshing ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.buttonRefresh, refreshing ? View.INVISIBLE : View.VISIBLE);
        // While refreshing, the time text and the refresh click are left unset.
        if (!refreshing) {
            // Formatted as HH:mm:ss, for example 09:05:03.
            String updatedAt = LocalDateTime.now().format(FORMATTER_UPDATED);
            views.setTextViewText(R.id.textViewUpdated, context.getString(R.string.app_widget_updated_format, updatedAt));
            views.setOnClickPendingIntent(R.id.buttonRefresh,
                    WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_GRID_REFRESH, appWidgetId));
        }
        return views;
    }
}
