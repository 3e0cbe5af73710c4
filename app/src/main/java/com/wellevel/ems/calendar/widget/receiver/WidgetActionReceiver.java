/*
 * Receives the broadcasts that widget buttons and list rows send, and dispatches them by action
 * string to a handler. Grid handlers change the stored year and month; list handlers change the
 * stored start date. Each navigation handler writes the preference before rebuilding through
 * GridProviderBuilder or ListProviderBuilder, because those builders read the preferences. After
 * the rebuilt views are pushed with AppWidgetManager.updateAppWidget, the matching data store is
 * updated, or a sync is started on refresh. newPendingIntent and newIntent build the intents the
 * builders attach, so the action names here and the switch cases in handleAction must stay in
 * step.
 */
package com.wellevel.ems.calendar.widget.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.wellevel.ems.calendar.widget.activity.AppWidgetConfigureActivity;
import com.wellevel.ems.calendar.widget.content.AppWidgetGridPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetListPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.provider.GridProviderBuilder;
import com.wellevel.ems.calendar.widget.provider.ListProviderBuilder;
import com.wellevel.ems.calendar.widget.store.GridWidgetDataStore;
import com.wellevel.ems.calendar.widget.store.ListWidgetDataStore;
import com.wellevel.ems.tasks.SyncTaskAll;
import com.wellevel.ems.util.IntentUtil;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

public class WidgetActionReceiver extends BroadcastReceiver {

    private static final String TAG = WidgetActionReceiver.class.getSimpleName();

    /**
     * Action names go into the intents and are matched in handleAction. ACTION_DATA_CHANGED has no
     * case there, so a broadcast with that action is ignored.
     */
    public static final String ACTION_SETTINGS = "com.wellevel.ems.calendar.widget.action.SETTINGS";
    public static final String ACTION_GRID_PREV = "com.wellevel.ems.calendar.widget.action.GRID_PREV";
    public static final String ACTION_GRID_NEXT = "com.wellevel.ems.calendar.widget.action.GRID_NEXT";
    public static final String ACTION_GRID_HOME = "com.wellevel.ems.calendar.widget.action.GRID_HOME";
    public static final String ACTION_GRID_REFRESH = "com.wellevel.ems.calendar.widget.action.GRID_REFRESH";
    public static final String ACTION_LIST_PREV = "com.wellevel.ems.calendar.widget.action.LIST_PREV";
    public static final String ACTION_LIST_NEXT = "com.wellevel.ems.calendar.widget.action.LIST_NEXT";
    public static final String ACTION_LIST_HOME = "com.wellevel.ems.calendar.widget.action.LIST_HOME";
    public static final String ACTION_LIST_REFRESH = "com.wellevel.ems.calendar.widget.action.LIST_REFRESH";
    public static final String ACTION_LIST_ITEM_CLICKED = "com.wellevel.ems.calendar.widget.action.LIST_ITEM_CLICKED";
    public static final String ACTION_DATA_CHANGED = "com.wellevel.ems.calendar.widget.action.DATA_CHANGED";

    /**
     * Base request codes, 0x00100000 apart. getRequestCode adds the widget id, so each action and
     * widget pair gets its own PendingIntent slot; for example, list-prev on widget 7 uses
     * 0x0f500007. Codes stay apart between actions only while widget ids are below 0x00100000.
     */
    public static final int RC_GRID_HOME = 0x0f000000;
    public static final int RC_GRID_PREV = 0x0f100000;
    public static final int RC_GRID_NEXT = 0x0f200000;
    public static final int RC_GRID_REFRESH = 0x0f300000;
    public static final int RC_LIST_HOME = 0x0f400000;
    public static final int RC_LIST_PREV = 0x0f500000;
    public static final int RC_LIST_NEXT = 0x0f600000;
    public static final int RC_LIST_REFRESH = 0x0f700000;
    public static final int RC_SETTINGS = 0x0f800000;

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. The per-action,
     * per-widget request code keeps one widget's buttons from overwriting another's.
     */
    public static PendingIntent newPendingIntent(Context context, String action, int appWidgetId) {
        int requestCode = getRequestCode(action, appWidgetId);
        Intent intent = new Intent(context, WidgetActionReceiver.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a plain Intent, not a PendingIntent, for callers such as the list click template
     * that wrap it themselves with their own request code.
     */
    public static Intent newIntent(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, WidgetActionReceiver.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return intent;
    }

    /**
     * Actions without a case, including ACTION_LIST_ITEM_CLICKED and ACTION_DATA_CHANGED, map to
     * 0.
     */
    private static int getRequestCode(String action, int appWidgetId) {
        switch (action) {
            case ACTION_SETTINGS:
                return RC_SETTINGS + appWidgetId;
            case ACTION_GRID_HOME:
                return RC_GRID_HOME + appWidgetId;
            case ACTION_GRID_PREV:
                return RC_GRID_PREV + appWidgetId;
            case ACTION_GRID_NEXT:
                return RC_GRID_NEXT + appWidgetId;
            case ACTION_GRID_REFRESH:
                return RC_GRID_REFRESH + appWidgetId;
            case ACTION_LIST_PREV:
                return RC_LIST_PREV + appWidgetId;
            case ACTION_LIST_NEXT:
                return RC_LIST_NEXT + appWidgetId;
            case ACTION_LIST_HOME:
                return RC_LIST_HOME + appWidgetId;
            case ACTION_LIST_REFRESH:
                return RC_LIST_REFRESH + appWidgetId;
            default:
                return 0;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("action: " + intent.getAction());

        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        // A missing id extra defaults to AppWidgetManager.INVALID_APPWIDGET_ID. The next check
        // stops only on id 0.
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == 0) {
            return;
        }

        handleAction(context, action, appWidgetId, intent.getExtras());
    }

    private void handleAction(Context context, String action, int appWidgetId, Bundle extras) {
        switch (action) {
            case ACTION_SETTINGS:
                handleSettings(context, appWidgetId, extras);
                break;
            case ACTION_GRID_HOME:
                handleGridHome(context, appWidgetId, extras);
                break;
            case ACTION_GRID_PREV:
                handleGridPrev(context, appWidgetId, extras);
                break;
            case ACTION_GRID_NEXT:
                handleGridNext(context, appWidgetId, extras);
                break;
            case ACTION_GRID_REFRESH:
                handleGridRefresh(context, appWidgetId, extras);
                break;
            case ACTION_LIST_PREV:
                handleListPrev(context, appWidgetId, extras);
                break;
            case ACTION_LIST_NEXT:
                handleListNext(context, appWidgetId, extras);
                break;
            case ACTION_LIST_HOME:
                handleListHome(context, appWidgetId, extras);
                break;
            case ACTION_LIST_REFRESH:
                handleListRefresh(context, appWidgetId, extras);
                break;
            // These extras come from the row's fill-in intent merged into the template. Nothing
            // happens when localDate is absent.
            case ACTION_LIST_ITEM_CLICKED:
                String localDate = extras.getString("localDate");
                String eventId = extras.getString("eventId");
                String calendarId = extras.getString("calendarId");
                boolean canView = extras.getBoolean("canView");

                if (localDate != null) {
                    Intent newIntent = IntentUtil.newIntent(IntentUtil.IntentFrom.WIDGET_LIST, localDate, eventId, calendarId, canView);
                    // IntentUtil may return null, and then nothing is opened. A failure in
                    // startActivity is caught and printed, so a bad row cannot crash the receiver.
                    if (newIntent == null) {
                        return;
                    }

                    try {
                        context.startActivity(newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void handleGridPrev(Context context, int appWidgetId, Bundle extras) {
        Timber.d("handleGridPrev: " + appWidgetId);
        addMonth(context, appWidgetId, extras, -1);
    }

    private void handleGridNext(Context context, int appWidgetId, Bundle extras) {
        Timber.d("handleGridNext: " + appWidgetId);
        addMonth(context, appWidgetId, extras, 1);
    }

    private void handleGridHome(Context context, int appWidgetId, Bundle extras) {
        Timber.d("handleGridHome: " + appWidgetId);

        // Jumps the grid to the current month, then rebuilds the views in the non-refreshing
        // state.
        LocalDate home = LocalDate.now();
        setMonth(context, appWidgetId, extras, home.getYear(), home.getMonthValue());

        // Refresh Layout
        final GridProviderBuilder builder = new GridProviderBuilder();
        RemoteViews remoteViews = builder.build(context, appWidgetId, false, null);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    private void handleGridRefresh(Context context, int appWidgetId, Bundle extras) {
        // Stores the year and month that are already saved, so the grid data store is updated for
        // the month on screen. The views are then rebuilt with refreshing true before the sync
        // starts.
        final AppWidgetGridPreference gridPreferences = AppWidgetSettings.getInstance(context).getGridPreferences();
        int currentYear = gridPreferences.getCurrentYear(appWidgetId);
        int currentMonth = gridPreferences.getCurrentMonth(appWidgetId);
        setMonth(context, appWidgetId, extras, currentYear, currentMonth);

        // Refresh Layout
        final GridProviderBuilder builder = new GridProviderBuilder();
        RemoteViews remoteViews = builder.build(context, appWidgetId, true, null);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);

        // Sync Data
        new SyncTaskAll(context).execute();
    }

    private void handleListPrev(Context context, int appWidgetId, Bundle extras) {
        final AppWidgetListPreference listPreferences = AppWidgetSettings.getInstance(context).getListPreferences();

        final int dataRangeDays = listPreferences.getDataRangeDays(appWidgetId);
        // Moves back by one full range: a start on day 8 with 7 range days becomes day 1. The same
        // day count is used to draw the new range.
        final LocalDate nextStartLocalDate = listPreferences.getStartLocalDate(appWidgetId).minusDays(dataRangeDays);

        // The start date is saved before build, because ListProviderBuilder reads it from the
        // preferences to draw the navigator.
        listPreferences.setStartLocalDate(appWidgetId, nextStartLocalDate);

        // Refresh Layout
        final ListProviderBuilder builder = new ListProviderBuilder();
        RemoteViews remoteViews = builder.build(context, appWidgetId, false, null);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);

        // The data store is updated after the layout, using the same new start date.
        ListWidgetDataStore.getInstance(context).update(appWidgetId, nextStartLocalDate);
    }

    private void handleListNext(Context context, int appWidgetId, Bundle extras) {
        final AppWidgetListPreference listPreferences = AppWidgetSettings.getInstance(context).getListPreferences();

        final int dataRangeDays = listPreferences.getDataRangeDays(appWidgetId);
        // Moves forward by one full range: a start on day 1 with 7 range days becomes day 8.
        final LocalDate nextStartLocalDate = listPreferences.getStartLocalDate(appWidgetId).plusDays(dataRangeDays);

        listPreferences.setStartLocalDate(appWidgetId, nextStartLocalDate);

        // Refresh Layout
        final ListProviderBuilder builder = new ListProviderBuilder();
        RemoteViews remoteViews = builder.build(context, appWidgetId, false, null);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);

        ListWidgetDataStore.getInstance(context).update(appWidgetId, nextStartLocalDate);
    }

    private void handleListHome(Context context, int appWidgetId, Bundle extras) {
        final AppWidgetListPreference listPreferences = AppWidgetSettings.getInstance(context).getListPreferences();
        // Resets the range to start today. The builder then hides the Today button, because the
        // day offset becomes 0.
        final LocalDate startLocalDate = LocalDate.now();

        listPreferences.setStartLocalDate(appWidgetId, startLocalDate);

        // Refresh Layout
        final ListProviderBuilder builder = new ListProviderBuilder();
        RemoteViews remoteViews = builder.build(context, appWidgetId, false, null);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);

        ListWidgetDataStore.getInstance(context).update(appWidgetId, startLocalDate);
    }

    private void handleListRefresh(Context context, int appWidgetId, Bundle extras) {
        final AppWidgetListPreference listPreferences = AppWidgetSettings.getInstance(context).getListPreferences();
        // Writes back the start date that is already stored, so the range stays the same. The
        // views are rebuilt in the refreshing state before the sync starts.
        final LocalDate startLocalDate = listPreferences.getStartLocalDate(appWidgetId);

        listPreferences.setStartLocalDate(appWidgetId, startLocalDate);

        // Refresh Layout
        final ListProviderBuilder builder = new ListProviderBuilder();
        RemoteViews remoteViews = builder.build(context, appWidgetId, true, null);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);

        // Sync Data
        new SyncTaskAll(context).execute();
    }

    private void handleSettings(Context context, int appWidgetId, Bundle extras) {
        Timber.d("handleSettings: " + appWidgetId);

        Intent intent = new Intent(context, AppWidgetConfigureActivity.class);
        // A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from here. CLEAR_TASK together with NEW_TASK clears any existing task before
        // the configure screen opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.startActivity(intent);
    }

    private void addMonth(Context context, int appWidgetId, Bundle extras, int addMonths) {
        final AppWidgetGridPreference gridPreferences = AppWidgetSettings.getInstance(context).getGridPreferences();

        int currentYear = gridPreferences.getCurrentYear(appWidgetId);
        int currentMonth = gridPreferences.getCurrentMonth(appWidgetId);
        // Month arithmetic starts from day 1, so the day number never needs clamping. plusMonths
        // rolls the year over: January with -1 gives December of the previous year, and December
        // with +1 gives January of the next.
        LocalDate nextLocalDate = LocalDate.of(currentYear, currentMonth, 1).plusMonths(addMonths);

        setMonth(context, appWidgetId, extras, nextLocalDate.getYear(), nextLocalDate.getMonthValue());
    }

    /**
     * Single place where the grid month is saved. It writes year and month for this widget and
     * then updates GridWidgetDataStore with the same values.
     */
    private void setMonth(Context context, int appWidgetId, Bundle extras, int currentYear, int currentMonth) {
        final AppWidgetGridPreference gridPreferences = AppWidgetSettings.getInstance(context).getGridPreferences();

        gridPreferences.setCurrentYear(appWidgetId, currentYear);
        gridPreferences.setCurrentMonth(appWidgetId, currentMonth);

        GridWidgetDataStore.getInstance(context).update(appWidgetId, currentYear, currentMonth);
    }
}
