/*
 * Connects a web front end to the native calendar layer. Each public entry point takes a context,
 * a JSON parameter string and a ResultListener, and stores the listener in the inherited
 * mDefaultResultListener slot. It then reads the required keys and hands the work to
 * CalendarManager, AppWidgetSettings or an asynchronous Task. Completion callbacks turn each
 * outcome into a ResultMessage sent through Gson, directly or through the inherited
 * responseListener helpers, with 0 for success and negative codes for failures. The listener slot
 * is one field on a shared singleton, so a call that arrives before the previous one answers
 * replaces the earlier listener. After events are served, one of two AsyncTasks reads the last
 * sync time from the database into the static LAST_SYNC_TIME, which getLastSyncTimeFromDB formats,
 * and one of them may ask the web view to refresh.
 */
package com.wellevel.ems.plugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.DatePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.model.EmsAuthorization;
import com.wellevel.ems.model.calendar.CalendarGroup;
import com.wellevel.ems.model.calendar.CalendarGroupsByService;
import com.wellevel.ems.model.calendar.CalendarKind;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventListByService;
import com.wellevel.ems.network.gson.GsonFactory;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.SyncTaskCalendars;
import com.wellevel.ems.tasks.SyncTaskEvents;
import com.wellevel.ems.tasks.Task;
import com.wellevel.ems.tasks.TaskDatabaseClearAllTable;
import com.wellevel.ems.tasks.TaskDatabaseUpdateCalendarConfig;
import com.wellevel.ems.tasks.TaskGetNormalizedCalendar;
import com.wellevel.ems.tasks.TaskGetNormalizedEvent;
import com.wellevel.ems.tasks.TaskGetSpecificUserEvent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class MPluginCalendarNew extends MPluginBase {

    private static final String TAG = MPluginCalendarNew.class.getSimpleName();

    /**
     * Result codes sent back to the caller, where 0 is success; each group of operations has its
     * own block of negative codes, with -1000s used by calendar operations and -2000s by event
     * operations, while failures to parse parameters in the entry methods use a literal -101
     * instead.
     */
    public static final int RESULT_CODE_ERR_USER_CANCEL = -1;
    public static final int RESULT_CODE_ERR_SET_AUTH = -100;

    public static final int RESULT_CODE_ERR_SYNC_CALENDARS = -1000;
    public static final int RESULT_CODE_ERR_GET_CALENDARS = -1001;
    public static final int RESULT_CODE_ERR_SET_CALENDAR_CONFIG = -1002;

    public static final int RESULT_CODE_ERR_SYNC_EVENTS = -2000;
    public static final int RESULT_CODE_ERR_GET_EVENTS = -2001;

    public static final int RESULT_CODE_ERR_WIDGET_SETTINGS = -3000;

    /* Define results */
    private static final String RESULT_KEY_YEAR = "year";
    /**
     * Keys of the date picker reply; the month is sent 1-based, so September goes out as 9.
     */
    private static final String RESULT_KEY_MONTH = "month";
    private static final String RESULT_KEY_DAY = "day";

    /**
     * Keys read from the JSON parameter strings passed to the calendar and event entry points.
     */
    private static final String PARAM_KEY_KIND = "kind";
    private static final String PARAM_KEY_ID = "id";
    private static final String PARAM_KEY_COLOR = "color";
    private static final String PARAM_KEY_SELECTED = "selected";
    private static final String PARAM_KEY_USER_ID = "userId";
    private static final String PARAM_KEY_TARGET_USER_ID = "targetUserId";
    private static final String PARAM_KEY_TARGET_USER_IDS = "targetUserIds";
    private static final String PARAM_KEY_START_DAY = "startYYYYMMDD";
    private static final String PARAM_KEY_END_DAY = "endYYYYMMDD";
    private static final String PARAM_KEY_IS_MANDATOR = "isMandator";

    /**
     * These widget keys are the input keys of setWidgetSettings and also the output keys of
     * getWidgetSettings, so what one writes the other can read back.
     */
    private static final String PARAM_KEY_WIDGET_CALENDAR_STYLE = "CalendarStyle";
    private static final String PARAM_KEY_WIDGET_OPASITY = "WidgetOpasity";

    /**
     * Required-key lists, one per entry point, passed to the inherited getParamJson together with
     * the raw parameter string.
     */
    private static final String[] PARAM_KEYS_WIDGET_SETTINGS = {PARAM_KEY_WIDGET_CALENDAR_STYLE, PARAM_KEY_WIDGET_OPASITY};
    private static final String[] PARAM_KEYS_SYNC_CALENDARS = {PARAM_KEY_USER_ID};
    private static final String[] PARAM_KEYS_GET_CALENDARS = {PARAM_KEY_USER_ID};
    private static final String[] PARAM_KEYS_SET_CALENDAR_CONFIG = {PARAM_KEY_KIND, PARAM_KEY_ID, PARAM_KEY_COLOR, PARAM_KEY_SELECTED};
    private static final String[] PARAM_KEYS_SYNC_EVENTS = {PARAM_KEY_USER_ID, PARAM_KEY_TARGET_USER_IDS, PARAM_KEY_START_DAY, PARAM_KEY_END_DAY};
    private static final String[] PARAM_KEYS_GET_EVENTS = {PARAM_KEY_USER_ID, PARAM_KEY_START_DAY, PARAM_KEY_END_DAY};
    private static final String[] PARAM_KEYS_GET_SPECIFIC_USER_EVENTS = {PARAM_KEY_USER_ID, PARAM_KEY_TARGET_USER_ID, PARAM_KEY_START_DAY, PARAM_KEY_END_DAY, PARAM_KEY_IS_MANDATOR};

    /**
     * Single Gson instance from GsonFactory, used both to serialize each ResultMessage and to map
     * the authorization JSON onto EmsAuthorization.
     */
    private Gson gson;

    /**
     * Creates the singleton on first use; synchronized so two threads calling at the same moment
     * cannot each create an instance.
     */
    synchronized public static MPluginCalendarNew getInstance() {
        if (sInstance == null) {
            sInstance = new MPluginCalendarNew();
        }
        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance, which builds the Gson once.
     */
    private MPluginCalendarNew() {
        gson = GsonFactory.newDefault();
    }

    private static MPluginCalendarNew sInstance;

    private String callbackIdListener;

    private int currentVisibleMonth;


/* *********************************************************************************************
 * app module
 **********************************************************************************************/

    /**
     * 캘린더 화면을 보여준다.
     *
     * @param dateString "2017.09.01" 형식으로 들어온다.
     *                   20170901 형식이 아니다.
     */
    public void showSystemCalendar(final Context context, final String dateString, final ResultListener resultListener) {
        Timber.i("showSystemCalendar(final Context context, final String dateString, final ResultListener resultListener)");
        Timber.d("dateString = " + dateString);
        Timber.d("resultListener = " + resultListener);

        // The listener is stored in the shared slot because the answer comes later from the dialog
        // callbacks, not from this call.
        mDefaultResultListener = resultListener;

        // The pattern matches dotted input such as "2017.09.01"; a compact "20170901" fails to
        // parse and ends in the catch below.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

        try {
            /* "2017.04.21" */
            Date date = formatter.parse(dateString);

            // Calendar splits the parsed date into fields; Calendar.MONTH is 0-based, as
            // DatePickerDialog expects, so "2017.09.01" opens the picker at year 2017, month 8,
            // day 1.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    context,
                    android.R.style.Theme_Material_Light_Dialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                            Timber.i("onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)");
                            Timber.d(String.format("%d 년 %d 월 %d 일", year, month + 1, dayOfMonth));

                            final ResultMessage message = new ResultMessage();
                            // A picked date is always reported with result code 0.
                            makeResultCode(message, 0);

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty(RESULT_KEY_YEAR, year);
                            // DatePicker reports months 0-based; adding 1 turns month 8 into 9 for
                            // September.
                            jsonObject.addProperty(RESULT_KEY_MONTH, month + 1);
                            jsonObject.addProperty(RESULT_KEY_DAY, dayOfMonth);

                            message.resultData = jsonObject;

                            // Delivering once and then clearing the slot means a later callback
                            // cannot answer this request a second time.
                            if (mDefaultResultListener != null) {
                                mDefaultResultListener.onResult(gson.toJson(message));
                                mDefaultResultListener = null;
                            }

                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

            // Cancelling the dialog without picking a date answers with
            // RESULT_CODE_ERR_USER_CANCEL, so the caller still gets a reply.
            datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Timber.i("DatePickerDialog onCancel(DialogInterface dialog)");

                    responseListener(RESULT_CODE_ERR_USER_CANCEL, "RESULT_CODE_ERR_USER_CANCEL");
                }

            });

            datePickerDialog.show();

        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable date string never opens the dialog and is reported with
            // RESULT_CODE_ERR_SET_AUTH and the exception text.
            responseListener(RESULT_CODE_ERR_SET_AUTH, "error msg : " + e.toString());
        }
    }


    /**
     * 캐시 데이터 및 DB 초기화
     *
     * @param context
     * @param resultListener
     */
    public void deleteAppAllData(final Context context, final ResultListener resultListener) {
        Timber.i("deleteAppAllData(final Context context, final ResultListener resultListener)");
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        // clearApplicationUserData returns whether the request to wipe the app's data was
        // accepted; true answers 0 and false answers RESULT_CODE_ERR_USER_CANCEL.
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        boolean rc = am.clearApplicationUserData();

        if (rc)
            responseListener(0);
        else
            responseListener(RESULT_CODE_ERR_USER_CANCEL);
    }

/* *********************************************************************************************
 * setting module
 **********************************************************************************************/

    /**
     * 캘린더 테마, 투명도 정보를 app 에 요청
     *
     * @param context
     * @param resultListener
     */
    public void getWidgetSettings(final Context context, final ResultListener resultListener) {
        Timber.i("getWidgetSettings(final Context context, final ResultListener resultListener)");
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        // Answers synchronously within this call, with the current theme and opacity percent read
        // from AppWidgetSettings; no task is involved.
        ResultMessage message = new ResultMessage();
        makeResultCode(message, 0);

        final String calendarTheme = AppWidgetSettings.getInstance(context).getCalendarTheme();
        final int alphaPercent = AppWidgetSettings.getInstance(context).getAlphaPercent();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(PARAM_KEY_WIDGET_CALENDAR_STYLE, calendarTheme);
        jsonObject.addProperty(PARAM_KEY_WIDGET_OPASITY, alphaPercent);

        message.resultData = jsonObject;

        if (this.mDefaultResultListener != null) {
            this.mDefaultResultListener.onResult(gson.toJson(message));
            this.mDefaultResultListener = null;
        }
    }

    /**
     * 캘린더 테마, 투명도 정보를 app 에 저장
     *
     * @param context
     * @param settingInfoString
     * @param resultListener
     */
    public void setWidgetSettings(final Context context, final String settingInfoString, final ResultListener resultListener) {
        Timber.i("setWidgetSettings(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + settingInfoString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            // A missing key, or a value that getString or getInt cannot read, throws and is
            // answered with -101 by the catch below.
            JSONObject jsonObject = getParamJson(settingInfoString, PARAM_KEYS_WIDGET_SETTINGS);

            final String calendarTheme = jsonObject.getString(PARAM_KEY_WIDGET_CALENDAR_STYLE);
            final int alphaPercent = jsonObject.getInt(PARAM_KEY_WIDGET_OPASITY);

            internalSetWidgetSettings(context, calendarTheme, alphaPercent, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    /**
     * Stores both values first and then calls CalendarManager.updateWidgets, so the success reply
     * of 0 is sent only after the store and the widget update call.
     */
    private void internalSetWidgetSettings(final Context context, final String calendarTheme, final int alphaPercent, final ResultListener resultListener) {
        AppWidgetSettings.getInstance(context).setCalendarTheme(calendarTheme);
        AppWidgetSettings.getInstance(context).setAlphaPercent(alphaPercent);

        CalendarManager.getInstance(context).updateWidgets();

        responseListener(0);
    }

/* *********************************************************************************************
 * global module
 **********************************************************************************************/

    /**
     * 캘린더 제공자 로그인, 로그아웃 정보를 전달 받는다.
     * 로그인: 인증 정보가 있으면 로그인 처리한다.
     * 로그아웃: 빈 값이면 로그아웃 처리하고 DB data 는 삭제한다.
     *
     * @param context
     * @param authInfoString
     * @param resultListener
     */
    public void setAuthorization(final Context context, final String authInfoString, final ResultListener resultListener) {
        Timber.i("setAuthorization(final Context context, final String params, final ResultListener resultListener)");
        // Only the length of the authorization string is logged, not its content, unlike the other
        // entry points, which log their full parameters.
        Timber.d("params length = " + (authInfoString == null ? 0 : authInfoString.length()));
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            // The whole string is parsed as one JSON object; an empty object "{}" has length 0 and
            // selects logout, while malformed or non-object text ends in -101.
            JSONObject jsonObject = new JSONObject(authInfoString);

            if (jsonObject.length() > 0) {
                internalSetAuthorization(context, jsonObject, resultListener);
            } else {  //로그아웃 호출
                internalSetAuthorization(context, null, resultListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    /**
     * A null object selects the logout branch and a non-null object the logon branch; both
     * branches answer through responseListener.
     */
    public void internalSetAuthorization(final Context context, final JSONObject jsonObject, final ResultListener resultListener) {

        if (jsonObject == null) {   //logout 동작 콜
            // Logoff is applied first, and then every table is cleared on a task; the reply waits
            // for that task, and a failed clear answers RESULT_CODE_ERR_SET_AUTH.
            CalendarManager.getInstance(context).onLogoff();

            new TaskDatabaseClearAllTable(context)
                    .execute()
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    int resultCode = task.isFailed() ? RESULT_CODE_ERR_SET_AUTH : 0;
                                    String msg = task.isFailed() ? "RESULT_CODE_ERR_SET_AUTH" : "success";
                                    responseListener(resultCode, msg);
                                }
                            });

        } else {
            // The JSON is turned back into a string and mapped onto EmsAuthorization with Gson;
            // logon is handed over synchronously here, so success is answered at once.
            EmsAuthorization emsAuthorization = gson.fromJson(jsonObject.toString(), EmsAuthorization.class);
            CalendarManager.getInstance(context).onLogon(emsAuthorization);

            responseListener(0);
        }
    }

    /**
     * 캘린더 설정 변경
     *
     * @param context
     * @param calendarSettingsString
     * @param resultListener
     */
    public void setCalendarConfig(final Context context, final String calendarSettingsString, final ResultListener resultListener) {
        Timber.i("setCalendarConfig(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + calendarSettingsString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            // CalendarKind.valueOf needs the exact name of an enum constant; an unknown kind
            // throws IllegalArgumentException and, like a missing key or a value getBoolean cannot
            // read, ends in -101.
            JSONObject jsonObject = getParamJson(calendarSettingsString, PARAM_KEYS_SET_CALENDAR_CONFIG);

            final CalendarKind calendarKind = CalendarKind.valueOf(jsonObject.getString(PARAM_KEY_KIND));
            final String nativeId = jsonObject.getString(PARAM_KEY_ID);
            final String color = jsonObject.getString(PARAM_KEY_COLOR);
            final boolean selected = jsonObject.getBoolean(PARAM_KEY_SELECTED);

            internalSetCalendarConfig(context, calendarKind, nativeId, color, selected, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    private void internalSetCalendarConfig(final Context context, final CalendarKind kind, final String nativeId, final String color, final boolean selected, final ResultListener resultListener) {
        // The task gets the application context rather than the caller's; a failed update answers
        // RESULT_CODE_ERR_SET_CALENDAR_CONFIG and a completed one answers 0 with "success".
        new TaskDatabaseUpdateCalendarConfig(context.getApplicationContext(), kind, nativeId, color, selected)
                .execute()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        int resultCode = task.isFailed() ? RESULT_CODE_ERR_SET_CALENDAR_CONFIG : 0;
                        String msg = task.isFailed() ? "RESULT_CODE_ERR_SET_CALENDAR_CONFIG" : "success";
                        responseListener(resultCode, msg);
                    }
                });
    }

    /**
     * 캘린터 목록을 동기화한다.
     *
     * @param context
     * @param userUuidJSONString
     * @param resultListener
     */
    public void syncCalendars(final Context context, final String userUuidJSONString, final ResultListener resultListener) {
        Timber.i("syncCalendars(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + userUuidJSONString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            JSONObject jsonObject = getParamJson(userUuidJSONString, PARAM_KEYS_SYNC_CALENDARS);

            final String userId = jsonObject.getString(PARAM_KEY_USER_ID);

            internalSyncCalendars(context, userId, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    private void internalSyncCalendars(final Context context, final String userId, final ResultListener resultListener) {
        // setHeaderPreferences runs with the userId before the task starts; each calendar and
        // event internal method in this class does this as its first step.
        setHeaderPreferences(context, userId);

        // The sync task yields Void, so the reply carries only a code and message, not calendar
        // data.
        new SyncTaskCalendars(context.getApplicationContext())
                .execute()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        int resultCode = task.isFailed() ? RESULT_CODE_ERR_SYNC_CALENDARS : 0;
                        String msg = task.isFailed() ? "RESULT_CODE_ERR_SYNC_CALENDARS" : "success";
                        responseListener(resultCode, msg);
                    }
                });
    }

    /**
     * 캘린더 정보를 제공자별로 나누어 응답한다.
     *
     * @param context
     * @param userUuidJSONString
     * @param resultListener
     */
    public void getCalendars(final Context context, final String userUuidJSONString, final ResultListener resultListener) {
        Timber.i("getCalendars(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + userUuidJSONString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            JSONObject jsonObject = getParamJson(userUuidJSONString, PARAM_KEYS_GET_CALENDARS);

            final String userId = jsonObject.getString(PARAM_KEY_USER_ID);

            internalGetCalendars(context, userId, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    /**
     * Sets the header preferences and starts the read task; the reply, including clearing the
     * listener slot, is built in responseCalendars.
     */
    private void internalGetCalendars(final Context context, final String userId, final ResultListener resultListener) {
        setHeaderPreferences(context, userId);

        new TaskGetNormalizedCalendar(context.getApplicationContext())
                .execute()
                .addOnCompleteListener(new OnCompleteListener<List<CalendarGroupsByService>>() {
                    @Override
                    public void onComplete(Task<List<CalendarGroupsByService>> task) {
                        responseCalendars(task);
                    }
                });
    }

    /**
     * 이벤트를 동기화한다.
     *
     * @param context
     * @param syncPeriodJSONString
     * @param resultListener
     */
    public void syncEvents(final Context context, final String syncPeriodJSONString, final ResultListener resultListener) {
        Timber.i("syncEvents(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + syncPeriodJSONString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            JSONObject jsonObject = getParamJson(syncPeriodJSONString, PARAM_KEYS_SYNC_EVENTS);

            final String userId = jsonObject.getString(PARAM_KEY_USER_ID);
            // targetUserIds must be a JSON array; a missing key or another type throws and ends in
            // -101.
            final JSONArray idsJSONArray = jsonObject.getJSONArray(PARAM_KEY_TARGET_USER_IDS);
            final String startDay = jsonObject.getString(PARAM_KEY_START_DAY);
            final String endDay = jsonObject.getString(PARAM_KEY_END_DAY);

            internalSyncEvents(context, userId, idsJSONArray, startDay, endDay, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    /**
     * Called inside the try block of syncEvents, so an exception thrown here while parsing a date
     * is also answered with -101.
     */
    private void internalSyncEvents(final Context context, final String userId, final JSONArray idsJSONArray, final String startDay, final String endDay, final ResultListener resultListener) {
        setHeaderPreferences(context, userId);

        // Each array element is read with optString, so the list keeps the array's order and
        // length, and an empty array gives an empty list.
        List<String> ids = new ArrayList<String>();
        if (idsJSONArray != null) {
            for (int i = 0; i < idsJSONArray.length(); i++) {
                ids.add(idsJSONArray.optString(i));
            }
        }

        /* parse day */
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        // Days use the compact yyyyMMdd form, e.g. "20170901" becomes 2017-09-01; a malformed day
        // throws DateTimeParseException, which reaches the caller's catch.
        final LocalDate sday = LocalDate.parse(startDay, formatter);
        final LocalDate eday = LocalDate.parse(endDay, formatter);

        new SyncTaskEvents(context.getApplicationContext(), ids, sday, eday)
                .execute()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        int resultCode = task.isFailed() ? RESULT_CODE_ERR_SYNC_EVENTS : 0;
                        String msg = task.isFailed() ? "RESULT_CODE_ERR_SYNC_EVENTS" : "success";
                        responseListener(resultCode, msg);
                    }
                });
    }

    /**
     * 이벤트 정보를 제공자별로 나누어 응답한다.
     *
     * @param context
     * @param syncPeriodParamString
     * @param resultListener
     */
    public void getEvents(final Context context, final String syncPeriodParamString, final ResultListener resultListener) {
        Timber.i("getEvents(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + syncPeriodParamString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            JSONObject jsonObject = getParamJson(syncPeriodParamString, PARAM_KEYS_GET_EVENTS);

            final String userId = jsonObject.getString(PARAM_KEY_USER_ID);
            final String startDay = jsonObject.getString(PARAM_KEY_START_DAY);
            final String endDay = jsonObject.getString(PARAM_KEY_END_DAY);

            internalGetEvents(context, userId, startDay, endDay, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    private void internalGetEvents(final Context context, final String userId, final String startDay, final String endDay, final ResultListener resultListener) {
        setHeaderPreferences(context, userId);

        /* parse day */
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        // Same yyyyMMdd parsing as in internalSyncEvents; a bad value throws into the catch of
        // getEvents.
        final LocalDate sday = LocalDate.parse(startDay, formatter);
        final LocalDate eday = LocalDate.parse(endDay, formatter);

        // The task is kept in a final local so the completion callback can ask it, after it
        // finishes, whether its data came from the database.
        final TaskGetNormalizedEvent taskGetNormalizedEvent = new TaskGetNormalizedEvent(context.getApplicationContext(), sday, eday);
        taskGetNormalizedEvent.addOnCompleteListener(new OnCompleteListener<List<EventListByService>>() {
            @Override
            public void onComplete(Task<List<EventListByService>> task) {
                Timber.i("onComplete(Task<List<EventListByService>> task)");
                // The reply goes out first; the last-sync-time task started below runs afterwards
                // and does not change it.
                responseEvents(task);
                // DB 데이터로 응답한 경우 마지막 동기화 시각을 확인해 화면 갱신 여부를 결정한다.
                if (taskGetNormalizedEvent.isDataFromDB()) {
                    // Passes the raw userId and yyyyMMdd strings, which the task parses again on
                    // its background thread.
                    new SyncEventAsyncTask(context).execute(userId, startDay, endDay);
                } else {
                    // When the data did not come from the database, the last sync time is still
                    // recorded, but this task has no onPostExecute and triggers no refresh.
                    new LastSyncTimeTask(context).execute(userId, startDay, endDay);
                }
            }
        })
                .execute();
    }

    /**
     * 다른 사용자의 이벤트 정보를 제공한다.
     *
     * @param context
     * @param syncPeriodParamString
     * @param resultListener
     */
    public void getSpecificUserEvents(final Context context, final String syncPeriodParamString, final ResultListener resultListener) {
        Timber.i("getSpecificUserEvents(final Context context, final String params, final ResultListener resultListener)");
        Timber.d("params = " + syncPeriodParamString);
        Timber.d("resultListener = " + resultListener);

        this.mDefaultResultListener = resultListener;

        try {
            // targetUserId must be readable as a string and isMandator as a boolean, or the
            // request ends in -101.
            JSONObject jsonObject = getParamJson(syncPeriodParamString, PARAM_KEYS_GET_SPECIFIC_USER_EVENTS);

            final String userId = jsonObject.getString(PARAM_KEY_USER_ID);
            final String targetUserId = jsonObject.getString(PARAM_KEY_TARGET_USER_ID);
            final String startDay = jsonObject.getString(PARAM_KEY_START_DAY);
            final String endDay = jsonObject.getString(PARAM_KEY_END_DAY);
            final boolean isMandatory = jsonObject.getBoolean(PARAM_KEY_IS_MANDATOR);

            internalGetSpecificUserEvents(context, userId, targetUserId, startDay, endDay, isMandatory, resultListener);

        } catch (Exception e) {
            e.printStackTrace();
            responseListener(-101);
        }
    }

    /**
     * Same setup and date parsing as internalGetEvents, but it queries one target user's events
     * with the isMandatory flag passed to the task.
     */
    private void internalGetSpecificUserEvents(final Context context, final String userId, final String targetUserId, final String startDay, final String endDay, final boolean isMandatory, final ResultListener resultListener) {
        setHeaderPreferences(context, userId);

        /* parse day */
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        final LocalDate sday = LocalDate.parse(startDay, formatter);
        final LocalDate eday = LocalDate.parse(endDay, formatter);

        // Unlike internalGetEvents, this path starts no last-sync-time task after answering.
        new TaskGetSpecificUserEvent(context.getApplicationContext(), userId, targetUserId, isMandatory, sday, eday)
                .execute()
                .addOnCompleteListener(new OnCompleteListener<List<EventListByService>>() {
                    @Override
                    public void onComplete(Task<List<EventListByService>> task) {
                        responseEvents(task);
                    }
                });
    }

    /**
     * calendar task response
     *
     * @param task
     */
    private void responseCalendars(Task<List<CalendarGroupsByService>> task) {
        // Splits the per-service results: services with no throwable add their groups, and the
        // others are listed as failed providers, so one failing service does not drop the rest.
        List<CalendarGroupsByService> calendarGroupsByServices = task.getResult();

        ResultCalendars resultCalendars = new ResultCalendars();
        for (CalendarGroupsByService calendarGroupsByService : calendarGroupsByServices) {
            if (calendarGroupsByService.getThrowable() == null) {
                resultCalendars.addSuccess(calendarGroupsByService.getCalendarGroups());
            } else {
                resultCalendars.addFailure(calendarGroupsByService.getCalendarProvider());
            }
        }

        // A failed task discards the collected lists and answers RESULT_CODE_ERR_GET_CALENDARS;
        // otherwise ResultCalendars becomes resultData even when some providers failed.
        if (task.isFailed()) {
            responseListener(RESULT_CODE_ERR_GET_CALENDARS, "RESULT_CODE_ERR_GET_CALENDARS");
        } else {
            final ResultMessage message = new ResultMessage();
            makeResultCode(message, 0);
            message.resultData = resultCalendars;
            if (mDefaultResultListener != null) {
                mDefaultResultListener.onResult(gson.toJson(message));
                mDefaultResultListener = null;
            }
        }
    }

    /**
     * event task response
     *
     * @param task
     */
    private void responseEvents(Task<List<EventListByService>> task) {
        // Same split as responseCalendars but over normalized events, so getEvents and
        // getSpecificUserEvents share one reply format.
        List<EventListByService> eventListByServices = task.getResult();

        ResultEvents resultEvents = new ResultEvents();
        for (EventListByService eventListByService : eventListByServices) {
            if (eventListByService.getThrowable() == null) {
                resultEvents.addSuccess(eventListByService.getNormalizedEvents());
            } else {
                resultEvents.addFailure(eventListByService.getCalendarProvider());
            }
        }

        // A failed task answers RESULT_CODE_ERR_GET_EVENTS; otherwise successes and failed
        // providers are sent together with code 0.
        if (task.isFailed()) {
            responseListener(RESULT_CODE_ERR_GET_EVENTS, "RESULT_CODE_ERR_GET_EVENTS");
        } else {
            final ResultMessage message = new ResultMessage();
            makeResultCode(message, 0);
            message.resultData = resultEvents;
            if (mDefaultResultListener != null) {
                mDefaultResultListener.onResult(gson.toJson(message));
                mDefaultResultListener = null;
            }
        }
    }


    /**
     * JSON 문자열을 resultData 항목으로 넣는다.
     *
     * @param resultDataString
     */
    private static void makeResultData(JSONObject jsonObject, String resultDataString) throws JSONException {
        // Parses resultDataString into a JSONObject and stores it under "resultData"; a parse
        // failure is printed and rethrown, and jsonObject does not get the key.
        try {
            jsonObject.put("resultData", new JSONObject(resultDataString));
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Refresh threshold of 1000 * 60 * 5 = 300000 ms: a gap of 6 minutes (360000 ms) triggers a
     * refresh, and a gap of 4 minutes (240000 ms) does not.
     */
    private static final int GET_EVENTS_SYNC_PERIOD = 1000 * 60 * 5; // 5분

    /**
     * Last sync time in epoch milliseconds, written by both AsyncTasks on their background threads
     * and read by getLastSyncTimeFromDB, which treats 0 as unset.
     */
    public static long LAST_SYNC_TIME = 0;

    /**
     * Carries the loaded time from doInBackground to onPostExecute.
     */
    private static class SyncEventAsyncTaskResult {
        long lastSyncTime;

        SyncEventAsyncTaskResult(long lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }
    }

    /**
     * Loads the last sync time for the requested user and date range off the main thread, then on
     * the main thread compares it with now to decide whether the web page refreshes.
     */
    private static class SyncEventAsyncTask extends AsyncTask<String, Void, SyncEventAsyncTaskResult> {

        private final WeakReference<Context> contextRef;
        private String userId;
        private LocalDate start;
        private LocalDate end;

        /**
         * Holds the context weakly, so a pending task does not keep it reachable.
         */
        public SyncEventAsyncTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected SyncEventAsyncTaskResult doInBackground(String... params) {

            long lastSyncTime = 0;
            if (contextRef != null) {
                Context context = contextRef.get();

                // userId, start and end are kept as fields because getLastSyncTime reads them;
                // params must be userId, startDay and endDay, in that order.
                this.userId = params[0];
                String startDay = params[1];
                String endDay = params[2];

                /* parse day */
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                start = LocalDate.parse(startDay, formatter);
                end = LocalDate.parse(endDay, formatter);

                lastSyncTime = getLastSyncTime(context);
            } else {
                lastSyncTime = 0;
            }

            return new SyncEventAsyncTaskResult(lastSyncTime);
        }

        @Override
        protected void onPostExecute(SyncEventAsyncTaskResult result) {
            Timber.i("SyncEventAsyncTask onPostExecute(SyncEventAsyncTaskResult result)");
            Timber.d("result.lastSyncTime = " + result.lastSyncTime);
            Timber.d("result.lastSyncTime format = " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(result.lastSyncTime));

            if (contextRef != null) {
                // Gap between now and the stored time; a zero from the DAO was already replaced by
                // the current time in getLastSyncTime, so its gap is close to zero and no refresh
                // follows.
                long syncTimeGap = System.currentTimeMillis() - result.lastSyncTime;
                Timber.d("syncTimeGap = " + syncTimeGap);
                Timber.d("TimeUnit.MILLISECONDS.toMinutes(syncTimeGap) = " + TimeUnit.MILLISECONDS.toMinutes(syncTimeGap));
                if (syncTimeGap > GET_EVENTS_SYNC_PERIOD) {
                    // The refresh targets whichever activity ActivityHistoryManager reports on
                    // top, cast to MainActivity to reach its web view, and the script call is
                    // posted to that activity's UI thread.
                    final Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) activity).getWebView().evaluateJavascript("javascript:cal_main_refresh(true);", value -> {});
                            }
                        });
                    }
                }
            }
        }

        private long getLastSyncTime(Context context) {
            // A DAO result of 0 is replaced with the current epoch milliseconds before it is
            // published to LAST_SYNC_TIME and returned.
            long result = AppDatabase.getInstance(context).getLGUEventDAO().selectLastSyncTimeId(start, end, userId);
            if (result == 0)
                result = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            // Stored statically so getLastSyncTimeFromDB can read it without a context or a task
            // reference.
            LAST_SYNC_TIME = result;

            return result;
        }
    }

    /**
     * Same background lookup as SyncEventAsyncTask, but with no onPostExecute, so it only updates
     * LAST_SYNC_TIME and never refreshes the web view.
     */
    private static class LastSyncTimeTask extends AsyncTask<String, Void, SyncEventAsyncTaskResult> {

        private final WeakReference<Context> contextRef;
        private String userId;
        private LocalDate start;
        private LocalDate end;

        public LastSyncTimeTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected SyncEventAsyncTaskResult doInBackground(String... params) {

            long lastSyncTime = 0;
            if (contextRef != null) {
                Context context = contextRef.get();

                this.userId = params[0];
                String startDay = params[1];
                String endDay = params[2];

                /* parse day */
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                start = LocalDate.parse(startDay, formatter);
                end = LocalDate.parse(endDay, formatter);

                lastSyncTime = getLastSyncTime(context);
            } else {
                lastSyncTime = 0;
            }

            return new SyncEventAsyncTaskResult(lastSyncTime);
        }

        private long getLastSyncTime(Context context) {
            // Same rule as SyncEventAsyncTask.getLastSyncTime: a zero from the DAO becomes the
            // current time before it is published.
            long result = AppDatabase.getInstance(context).getLGUEventDAO().selectLastSyncTimeId(start, end, userId);
            if (result == 0)
                result = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            LAST_SYNC_TIME = result;

            return result;
        }
    }

    /**
     * Formats LAST_SYNC_TIME in the device time zone as yyyyMMddHHmmss, e.g. a sync at 13:05:07 on
     * 2017-09-01 gives "20170901130507"; an unset value of 0 is first replaced by now, so the
     * epoch itself is never returned.
     */
    public String getLastSyncTimeFromDB() {
        if (LAST_SYNC_TIME == 0) {
            LAST_SYNC_TIME = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }

        LocalDateTime lastSyncLdt = LocalDateTime.ofInstant(Instant.ofEpochMilli(LAST_SYNC_TIME), ZoneId.systemDefault());

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

        String result = lastSyncLdt.format(formatter);

        return result;
    }

    /**
     * Reply body for getCalendars, sent through Gson: groups gathered from successful services,
     * plus the providers whose fetch failed.
     */
    private static class ResultCalendars {

        private List<CalendarGroup> groups;
        private List<CalendarProvider> failures;

        public ResultCalendars() {
            groups = new ArrayList<>();
            failures = new ArrayList<>();
        }

        public void addSuccess(CalendarGroup calendarGroup) {
            groups.add(calendarGroup);
        }

        /**
         * Appends every group of one service in order; called once per successful service in
         * responseCalendars.
         */
        public void addSuccess(List<CalendarGroup> calendarGroups) {
            groups.addAll(calendarGroups);
        }

        public void addFailure(CalendarProvider calendarProvider) {
            failures.add(calendarProvider);
        }
    }

    /**
     * Reply body for event queries; both lists start empty, so a reply with no results still
     * carries two empty lists.
     */
    private static class ResultEvents {

        private List<Event> events;
        private List<CalendarProvider> failures;

        public ResultEvents() {
            events = new ArrayList<>();
            failures = new ArrayList<>();
        }

        public void addSuccess(Event event) {
            events.add(event);
        }

        /**
         * Appends all normalized events of one successful service, keeping that service's order.
         */
        public void addSuccess(List<Event> _events) {
            events.addAll(_events);
        }

        public void addFailure(CalendarProvider calendarProvider) {
            failures.add(calendarProvider);
        }
    }
}
