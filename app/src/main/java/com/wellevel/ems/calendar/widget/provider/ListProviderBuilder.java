/*
 * Builds the RemoteViews for one list-style calendar widget, showing either a login prompt or the
 * full list layout depending on HeaderPreferences authorization. In the full layout it reads the
 * widget's start date and day range from AppWidgetListPreference, fills the navigator and footer,
 * and wires each button to a broadcast from WidgetActionReceiver.newPendingIntent. That receiver
 * changes the stored preferences and then calls build again, so the preferences are the only state
 * shared between the two. List rows come from RemoteViewsServiceList through a remote adapter, and
 * every row tap goes through one shared pending intent template.
 */
package com.wellevel.ems.calendar.widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.widget.Utils;
import com.wellevel.ems.calendar.widget.content.AppWidgetListPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.receiver.WidgetActionReceiver;
import com.wellevel.ems.calendar.widget.service.RemoteViewsServiceList;
import com.wellevel.ems.content.HeaderPreferences;

import java.util.Iterator;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class ListProviderBuilder implements ProviderRemoteViewsBuilder {
    private static final String TAG = ListProviderBuilder.class.getSimpleName();

    /**
     * FORMATTER_UPDATED gives 24-hour time with seconds for the footer. FORMATTER_RANGE gives
     * month.day with no year for the navigator.
     */
    private static final DateTimeFormatter FORMATTER_UPDATED = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter FORMATTER_RANGE = DateTimeFormatter.ofPattern("MM.dd");

    /**
     * options is not read. Each call returns a new RemoteViews that replaces the whole widget, so
     * both branches set the visibility of the shared views explicitly instead of relying on an
     * earlier layout.
     */
    @Override
    public RemoteViews build(Context context, int appWidgetId, boolean refreshing, Bundle options) {
        Timber.d("createRemoteViews: " + appWidgetId);

        final AppWidgetSettings settings = AppWidgetSettings.getInstance(context);

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_list_4x4);

        boolean isAuthorized = (new HeaderPreferences(context)).isAuthorized();
        // When not logged in, the navigator, footer and list are hidden and the empty view is
        // reused as a login prompt.
        if (!isAuthorized) {
            views.setViewVisibility(R.id.include_navigator, View.INVISIBLE);
            views.setViewVisibility(R.id.divider_navigator, View.INVISIBLE);
            views.setViewVisibility(R.id.include_footer, View.INVISIBLE);
            views.setViewVisibility(R.id.divider_footer, View.INVISIBLE);
            views.setViewVisibility(R.id.listView, View.INVISIBLE);
            views.setViewVisibility(R.id.emptyView, View.VISIBLE);
            views.setTextViewText(R.id.emptyView, context.getString(R.string.needed_to_login));

            PackageManager packageManager = context.getPackageManager();
            // Tapping the prompt opens the app's launcher activity. The PendingIntent uses request
            // code 0.
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.emptyView, pendingIntent);
        } else {
            // The same layout is used for both states, so views hidden by an earlier unauthorized
            // build are shown again here.
            views.setViewVisibility(R.id.include_navigator, View.VISIBLE);
            views.setViewVisibility(R.id.divider_navigator, View.VISIBLE);
            views.setViewVisibility(R.id.include_footer, View.VISIBLE);
            views.setViewVisibility(R.id.divider_footer, View.VISIBLE);
            views.setViewVisibility(R.id.listView, View.VISIBLE);

            int alphaPercent = settings.getAlphaPercent();
            int alpha = Utils.convertAlphaPercentToHex(alphaPercent);
            // setInt calls ImageView.setImageAlpha by name when the layout is applied. The stored
            // percentage is first converted by Utils.
            views.setInt(R.id.img_alpha, "setImageAlpha", alpha);

            PendingIntent pendingIntent = WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_SETTINGS, appWidgetId);
            views.setOnClickPendingIntent(R.id.img_settings, pendingIntent);

            // Set Navigator
            final AppWidgetListPreference listPreferences = settings.getListPreferences();
            LocalDate startLocalDate = listPreferences.getStartLocalDate(appWidgetId);
            int dataRangeDays = listPreferences.getDataRangeDays(appWidgetId);
            // The range is inclusive, hence the minus one: a start on day 1 with 7 range days ends
            // on day 7, and a 1-day range ends on the start date.
            LocalDate endLocalDate = startLocalDate.plusDays(dataRangeDays - 1);

            views.setTextViewText(R.id.textViewStart, startLocalDate.format(FORMATTER_RANGE));
            views.setTextViewText(R.id.textViewEnd, endLocalDate.format(FORMATTER_RANGE));

            // Set prev/next button listeners
            pendingIntent = WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_LIST_PREV, appWidgetId);
            views.setOnClickPendingIntent(R.id.imageButtonPrev, pendingIntent);

            pendingIntent = WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_LIST_NEXT, appWidgetId);
            views.setOnClickPendingIntent(R.id.imageButtonNext, pendingIntent);

            // Today
            long today = ChronoUnit.DAYS.between(LocalDate.now(), startLocalDate);
            // Days from today to the start date. It is 0 only when the list already starts today,
            // and then the Today button is hidden; any other offset, past or future, shows it.
            views.setViewVisibility(R.id.buttonToday, today != 0 ? View.VISIBLE : View.INVISIBLE);
            pendingIntent = WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_LIST_HOME, appWidgetId);
            views.setOnClickPendingIntent(R.id.buttonToday, pendingIntent);

            // Set adapter
            Intent intent = new Intent(context, RemoteViewsServiceList.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so without this data URI every widget's adapter
            // intent would compare equal and widgets could share one list factory. Encoding the
            // whole intent, including the widget id extra, into the data makes each one distinct.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.listView, intent);

            // While refreshing, the progress indicator replaces the updated-time text and the
            // refresh button.
            views.setViewVisibility(R.id.progressBarContainer, refreshing ? View.VISIBLE : View.INVISIBLE);
            views.setViewVisibility(R.id.textViewUpdated, refreshing ? View.INVISIBLE : View.VISIBLE);
            views.setViewVisibility(R.id.buttonRefresh, refreshing ? View.INVISIBLE : View.VISIBLE);

            // The refresh click intent is attached only when the button is visible.
            if (!refreshing) {
                // Updated text & Refresh button
                String updatedAt = LocalDateTime.now().format(FORMATTER_UPDATED);
                String formatted = context.getString(R.string.app_widget_updated_format, updatedAt);
                views.setTextViewText(R.id.textViewUpdated, formatted);

                pendingIntent = WidgetActionReceiver.newPendingIntent(context, WidgetActionReceiver.ACTION_LIST_REFRESH, appWidgetId);
                views.setOnClickPendingIntent(R.id.buttonRefresh, pendingIntent);
            }

            // The list host switches to emptyView by itself whenever the adapter reports no rows.
            // In this branch that view keeps the layout's own text.
            views.setEmptyView(R.id.listView, R.id.emptyView);

            // Set click listener template
            intent = WidgetActionReceiver.newIntent(context,
                    WidgetActionReceiver.ACTION_LIST_ITEM_CLICKED, appWidgetId);
            // The template uses request code 0 for every widget, so this per-widget data URI is
            // what keeps one widget's template from replacing another's under FLAG_UPDATE_CURRENT.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            debugIntent(TAG, intent);
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Each row's fill-in intent is merged into this template, and the result is delivered
            // to WidgetActionReceiver as ACTION_LIST_ITEM_CLICKED.
            views.setPendingIntentTemplate(R.id.listView, pendingIntent);
        }

        return views;
    }

    /**
     * Intent Information Output(Debug Logcat)
     */
    public static void debugIntent(String tag, Intent intent) {
        String link;

        if (TextUtils.isEmpty(tag)) {
            link = "Intent Information Output";
        } else {
            link = tag;
        }

        // Logs the intent, its action and data, then each extra key with its value. It stops after
        // an error log when the intent or its extras are null.
        Timber.i("debugIntent(Intent intent) = " + intent);
        if (intent == null) {
            Timber.e("if(intent == null)");
            return;
        } else {
            Timber.d("intent.getAction() = " + intent.getAction());
            Timber.d("intent.getData() = " + intent.getData());
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Timber.e("if(extras == null)");
            return;
        } else {
            // Get Key Set
            Set ks = bundle.keySet();
            Timber.d("Bundle extras keys.size() = " + ks.size());
            // Key / Value output
            Iterator iterator = ks.iterator();
            while (iterator.hasNext()) {
                // Bundle keys are strings, so this cast from the raw iterator holds.
                String key = (String) iterator.next();
                Timber.d("key / value = " + key + " / " + bundle.get(key));
            }
        }
    }
}
