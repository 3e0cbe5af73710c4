/*
 * Process-wide singleton that coordinates logon and logoff, the stored sync range and the two
 * home-screen calendar widgets. Logon writes the authorization fields into header preferences,
 * identifies the user to Dynatrace and then drives a sync. Logoff wipes both preference stores,
 * refreshes the widgets and also drives a sync. Range queries go to a CalendarRangeChecker that
 * reads the same preference file, so a change stored through setSyncRange shows up in its results
 * on the next call.
 */
package com.wellevel.ems.calendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.calendar.widget.provider.AppWidgetProviderCalendarGrid4x4;
import com.wellevel.ems.calendar.widget.provider.AppWidgetProviderCalendarList4x4;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.EmsAuthorization;
import com.wellevel.ems.sync.SyncManager;
import com.wellevel.ems.tasks.Task;
import com.wellevel.ems.tasks.TaskDatabaseClearAboutSync;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

public class CalendarManager {

  private static final String TAG = "CalendarManager";

  private Context context;

  private CalendarPreferences calendarPrefs;
  private HeaderPreferences headerPrefs;
  private CalendarRangeChecker rangeChecker;

  private static CalendarManager INSTANCE;

  /**
   * The first caller's context is kept for the life of the process. Later calls ignore their
   * argument.
   */
  public static CalendarManager getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (CalendarManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new CalendarManager(context);
        }
      }
    }

    return INSTANCE;
  }

  private CalendarManager(Context context) {
    this.context = context;
    this.calendarPrefs = new CalendarPreferences(context);
    this.headerPrefs = new HeaderPreferences(context);
    this.rangeChecker = new CalendarRangeChecker(context);
  }

  public void onLogon(EmsAuthorization authorization) {
    headerPrefs.setUserName(authorization.getEmpNo());
    headerPrefs.setAuthorization(authorization.getAuthorization());
    headerPrefs.setDeviceId(authorization.getDeviceId());
    headerPrefs.setEncEmpNo(authorization.getEncEmpNo());

    Timber.d("onLogon() Dynatrace.identifyUser: %s", authorization.getEmpNo());
    Dynatrace.identifyUser(authorization.getEmpNo());

    // Runs only after the four header values are written, so a sync that reads HeaderPreferences
    // sees the new user.
    SyncManager.getInstance(context).drive();
  }

  public void onLogoff() {
    // Clearing comes first, so the sync started next already finds empty header and calendar
    // preferences.
    clear();
    SyncManager.getInstance(context).drive();
  }

  /**
   * 캘린더 연동범위 설정.
   * 범위가 변경된 경우 연동 관련 데이터베이스를 비운다.
   *
   * @param backward 과거 최대 월
   * @param forward  미래 최대 월
   * @return the task setSyncRange
   */
  public Task<Void> setSyncRange(int backward, int forward) {
    // True when either month count differs from the stored value (stored values default to 1). For
    // example, stored 1/1 and a call with 3/1 gives true, so the sync-related tables are cleared
    // in a background task.
    boolean isChanged = calendarPrefs.setSyncRange(backward, forward);

    if (isChanged) {
      return new TaskDatabaseClearAboutSync(context).execute();

    } else {
      // NullPointerException 방지 코드.
      return new Task<Void>() {
        // No-op task: a caller gets an executed task from either branch, and this one yields null
        // without touching the database.
        @Override
        protected Void doInBackground() {
          return null;
        }
      }.execute();
    }
  }

  public boolean isInSyncRange(LocalDate start, LocalDate end) {
    return rangeChecker.isInSyncRange(start, end);
  }

  public boolean isInSyncRange(LocalDate date) {
    return rangeChecker.isInSyncRange(date);
  }

  /**
   * 연동범위의 시작 시점을 얻는다.
   *
   * @return 범위 시작일
   */
  public LocalDate getRangeMin() {
    // The earliest date still inside the sync window; the checker computes it afresh from today on
    // every call.
    return rangeChecker.getMaxBackward();
  }

  /**
   * 연동범위의 종료 시점을 얻는다.
   *
   * @return 범위 종료일
   */
  public LocalDate getRangeMax() {
    return rangeChecker.getMaxForward();
  }

  public void clear() {
    headerPrefs.clear();
    calendarPrefs.clear();

    updateWidgets();
  }

  public void updateWidgets() {
    updateWidget(context, AppWidgetProviderCalendarGrid4x4.class);
    updateWidget(context, AppWidgetProviderCalendarList4x4.class);
  }

  private static <T extends AppWidgetProvider> void updateWidget(Context context, final Class<T> clazz) {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName component = new ComponentName(context, clazz);

    // Collects the ids of every placed widget of this provider class and sends them with
    // ACTION_APPWIDGET_UPDATE, so that provider redraws each of them.
    int appWidgetIds[] = appWidgetManager.getAppWidgetIds(component);

    Bundle extras = new Bundle();
    extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

    // An explicit intent aimed at the provider class, so only that receiver gets the broadcast.
    Intent intent = new Intent(context, clazz);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtras(extras);

    context.sendBroadcast(intent);
  }

  public void setRange(LocalDate rangeMin, LocalDate rangeMax) {
    // Writes KEY_RANGE_MIN and KEY_RANGE_MAX. isInSyncRange and getRangeMin/Max do not read these
    // keys; they derive their bounds from the month counts.
    calendarPrefs.setSyncRange(rangeMin, rangeMax);
  }

  public void setRangeMin(LocalDate rangeMin) {
    calendarPrefs.setSyncRangeMin(rangeMin);
  }

  public void setRangeMax(LocalDate rangeMax) {
    calendarPrefs.setSyncRangeMax(rangeMax);
  }

  public boolean isWidgetInstalled() {
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    ComponentName cn1 = new ComponentName(context, AppWidgetProviderCalendarGrid4x4.class);
    ComponentName cn2 = new ComponentName(context, AppWidgetProviderCalendarList4x4.class);
    int[] idsGrid4x4 = manager.getAppWidgetIds(cn1);
    int[] idsList4x4 = manager.getAppWidgetIds(cn2);

    // && binds tighter than ||, so this is true when either provider has at least one placed
    // widget.
    return idsGrid4x4 != null && idsGrid4x4.length > 0 || idsList4x4 != null && idsList4x4.length > 0;
  }

  public CalendarRangeChecker getRangeChecker() {
    return rangeChecker;
  }
}
