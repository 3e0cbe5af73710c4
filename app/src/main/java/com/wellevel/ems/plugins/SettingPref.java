/*
 * Keeps an in-memory copy of the app's settings, backed by the private SharedPreferences file
 * "lgcnsmofficeplusPreferences". The single instance, created by getInstance, reads each setting
 * key into a map once, using a per-key default when nothing is stored. From then on getters read
 * only that map and never touch storage again. Each setter writes one key with a synchronous
 * commit and updates the map only when that commit succeeds, so the map and the file stay in step
 * for keys written through this class. getAlarmAllowed combines the stored weekday list, all-day
 * flag and start/end times into a notification window, and that window gates the email, schedule,
 * approval, sales-portal and legacy-system alarm getters.
 */
package com.wellevel.ems.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Values in the map are boxed Boolean, Long, Integer or String, depending on how each key was
 * read. Every getter casts back to that same type, so a key must be written with one type in both
 * the constructor and its setter, or the getter's cast throws ClassCastException. Every setter
 * returns true only when its commit succeeded.
 */
public class SettingPref {

    /**
     * Prefix for the ConsoleLog messages written by getAlarmAllowed and the Exchange sync error
     * count accessors.
     */
    private static final String TAG = "SettingPref::";
    /**
     * Created on the first getInstance call and then kept in this static field for as long as the
     * class stays loaded.
     */
    private static SettingPref _instance = null;
    /**
     * Cache of setting values keyed by the SettingKey name string. Getters read only from here, so
     * a value written to the preferences file by code outside this class is not seen by this
     * instance.
     */
    private HashMap<String, Object> preferences = new HashMap<>();

    /**
     * Reads each key with the same SharedPreferences type its getter casts to, falling back to the
     * given default when the key is absent. As a result, every getter finds a non-null entry of
     * the right type after construction.
     */
    private SettingPref(Context context) {
        preferences.clear();

        // The setters open this same file name in the same private mode; all of them must match,
        // or settings would be split across two files.
        SharedPreferences shared = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);

        //E-mail, 일정 폴링
        preferences.put(EmsCoreSettingConst.SettingKey.OnPolling.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.OnPolling.toString(), false));
        // Defaults to 1800000 ms, which is 30 minutes, when no interval has been saved. getLong
        // boxes the value as a Long, which is what getPollingInterval's cast expects.
        preferences.put(EmsCoreSettingConst.SettingKey.PollingInterval.toString(),
                shared.getLong(EmsCoreSettingConst.SettingKey.PollingInterval.toString(),
                        1800000L));

        // Ring and vibrate are returned as stored at any time. The per-category toggles that
        // follow are also passed through getAlarmAllowed by their getters before being returned.
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmRing.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmRing.toString(), false));
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmVibrate.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmVibrate.toString(), true));
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmEmail.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmEmail.toString(), true));
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmSchedule.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmSchedule.toString(), true));
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmApproval.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmApproval.toString(), true));

        // Show type defaults to "S". It is stored and returned as given, with no check on the
        // value.
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmShowType.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.AlarmShowType.toString(), "S"));
        // Zero when no session time has been saved. The int literal is widened to long, so the map
        // still holds a Long.
        preferences.put(EmsCoreSettingConst.SettingKey.LastSessionTime.toString(),
                shared.getLong(EmsCoreSettingConst.SettingKey.LastSessionTime.toString(), 0));
        // Approval counts default to 0 and are read as Integer, which matches the int casts in
        // their getters.
        preferences.put(EmsCoreSettingConst.SettingKey.NewApprovalCount.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.NewApprovalCount.toString(), 0));
        preferences.put(EmsCoreSettingConst.SettingKey.PrevApprovalCount.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.PrevApprovalCount.toString(), 0));
        //BPM Approval
        preferences.put(EmsCoreSettingConst.SettingKey.NewBpmApprovalCount.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.NewBpmApprovalCount.toString(), 0));
        preferences.put(EmsCoreSettingConst.SettingKey.PrevBpmApprovalCount.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.PrevBpmApprovalCount.toString(), 0));

        // Retention defaults are 7 for email and 31 for calendar. This class only reads these two
        // values and has no setter for them.
        preferences.put(EmsCoreSettingConst.SettingKey.EmailKeepPeriod.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.EmailKeepPeriod.toString(), 7));
        preferences.put(EmsCoreSettingConst.SettingKey.CalendarKeepPeriod.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.CalendarKeepPeriod.toString(), 31));
        // The sync error count starts at zero until setExchangeSyncErrorCount stores another
        // value.
        preferences.put(EmsCoreSettingConst.SettingKey.ExchangeSyncErrorCount.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.ExchangeSyncErrorCount.toString(), 0));
        preferences.put(EmsCoreSettingConst.SettingKey.PermissonResult.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.PermissonResult.toString(), false));
        // Both first-sync flags default to true until their setters store false. The two flags use
        // independent keys, IsFirstSync and isFirstTaskSync.
        preferences.put(EmsCoreSettingConst.SettingKey.IsFirstSync.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.IsFirstSync.toString(), true));
        preferences.put(EmsCoreSettingConst.SettingKey.isFirstTaskSync.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.isFirstTaskSync.toString(), true));
        // Defaults to the time zone ID "Asia/Seoul" when none is saved; the string is kept as is
        // and is not validated.
        preferences.put(EmsCoreSettingConst.SettingKey.PlannerStandardTime.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.PlannerStandardTime.toString(), "Asia/Seoul"));

        // SyncMode 값을 PlannerSyncMode 값으로 대체하고, 기존 SyncMode 값 저장 방식 변경함.
        if (shared.contains(EmsCoreSettingConst.SettingKey.SyncMode.toString())) {
            // When the old SyncMode key exists, the cached SyncPlannerMode entry is taken from the
            // stored SyncPlannerMode value (or "Y" if absent), not from SyncMode's value. The
            // unconditional put further below repeats the same read.
            preferences.put(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(),
                    shared.getString(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(), "Y"));
            // 설정값 업데이트 후, 기존의 SyncMode 값 삭제
            SharedPreferences.Editor editor = shared.edit();
            // Once SyncMode is removed from the file, later launches no longer find it, so this
            // branch stops running after the removal has been written.
            editor.remove(EmsCoreSettingConst.SettingKey.SyncMode.toString());
            // apply schedules the write asynchronously and reports no result, unlike the setters,
            // which use commit and check its return value.
            editor.apply();
        }

        // Runs on every launch, so the planner sync mode in the map is the same whether or not the
        // old SyncMode key existed.
        preferences.put(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(), "Y"));
        // The mail sync mode defaults to "Y", the same default as the planner sync mode.
        preferences.put(EmsCoreSettingConst.SettingKey.SyncMailMode.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.SyncMailMode.toString(), "Y"));

        // The roaming check flag defaults to false.
        preferences.put(EmsCoreSettingConst.SettingKey.IsRoamingCheck.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.IsRoamingCheck.toString(), false));

        //DeviceKey
        preferences.put(EmsCoreSettingConst.SettingKey.DeviceKey.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.DeviceKey.toString(), ""));

        //AlarmIsAllDay
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmIsAllDay.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.AlarmIsAllDay.toString(), "N"));

        //AlarmStartTime
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmStartTime.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.AlarmStartTime.toString(), "09:00"));

        //AlarmEndTime
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmEndTime.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.AlarmEndTime.toString(), "18:00"));

        //AlarmDates
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmDates.toString(),
                shared.getString(EmsCoreSettingConst.SettingKey.AlarmDates.toString(), "1,2,3,4,5"));

        //AlarmReminderMinutes
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmReminderMinutes.toString(),
                shared.getInt(EmsCoreSettingConst.SettingKey.AlarmReminderMinutes.toString(), 20));

        //AlarmSalesPortal
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmSalesPortal.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmSalesPortal.toString(), EmsCoreSettingConst.DEFAULT_ALARM_SALES_PORTAL));

        //AlarmLegacySystem
        preferences.put(EmsCoreSettingConst.SettingKey.AlarmLegacySystem.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.AlarmLegacySystem.toString(), EmsCoreSettingConst.DEFAULT_ALARM_LEGACY_SYSTEM));

        //Password 유효성 검사
        preferences.put(EmsCoreSettingConst.SettingKey.IsValidPassword.toString(),
                shared.getBoolean(EmsCoreSettingConst.SettingKey.IsValidPassword.toString(), EmsCoreSettingConst.DEFAULT_USER_PASSWORD_VALID));
    }

    /**
     * Only the context passed on the first call is used to read storage. Later calls return the
     * cached instance and ignore their argument, so values loaded at that first call stay in place
     * until setters change them.
     */
    public static SettingPref getInstance(Context context) {
        if (_instance == null) {
            _instance = new SettingPref(context);
        }

        return _instance;
    }

    /*
     * getPollingInterval()
     * Polling 간격을 이전에 설정된 값을 반환 한다.
     * @param
     * @return Polling 간격(ms)을 반환한다.
     */
    public long getPollingInterval() {
        // Unboxes the Long that either the constructor or setPollingInterval put into the map;
        // both always store a long value.
        return (long) preferences.get(EmsCoreSettingConst.SettingKey.PollingInterval.toString());
    }

    /*
     * setPollingInterval()
     * 사용자가 입력한 Polling 정보를 shared 에 저장함.
     * @param
     * @return 성공 후 true 를 반환함.
     */
    public boolean setPollingInterval(Context context, long value) {
        // Values under 10000 ms are refused without touching storage or the cache. The caller gets
        // false both for a rejected value and for a failed write. For example, 5000 returns false,
        // while 10000 is accepted.
        if (value < 10000) return false;

        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(EmsCoreSettingConst.SettingKey.PollingInterval.toString(), value);

        // commit writes synchronously and returns whether the write succeeded. The cache changes
        // only after a successful commit, so a failed write leaves the old value visible to
        // getPollingInterval.
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.PollingInterval.toString(), value);
            return true;
        }
        return false;
    }

    public long getLastSessionTime() {
        return (long) preferences.get(EmsCoreSettingConst.SettingKey.LastSessionTime.toString());
    }

    /**
     * Follows the same commit-then-cache order as setPollingInterval, but without a range check:
     * any long, including zero or a negative value, is stored.
     */
    public boolean setLastSessionTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(EmsCoreSettingConst.SettingKey.LastSessionTime.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.LastSessionTime.toString(), value);
            return true;
        }
        return false;
    }

    public boolean getPasswordValidation() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.IsValidPassword.toString());
    }

    /**
     * The constructor's default for this flag comes from
     * EmsCoreSettingConst.DEFAULT_USER_PASSWORD_VALID. After this call succeeds,
     * getPasswordValidation returns the committed value instead.
     */
    public boolean setPasswordValidation(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.IsValidPassword.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.IsValidPassword.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Ring and vibrate are not gated by getAlarmAllowed and return the stored value at any time of
     * day.
     */
    public boolean getAlarmRing() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmRing.toString());
    }

    public boolean setAlarmRing(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmRing.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmRing.toString(), value);
            return true;
        }
        return false;
    }

    public boolean getAlarmVibrate() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmVibrate.toString());
    }

    public boolean setAlarmVibrate(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmVibrate.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmVibrate.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Returns false whenever the current moment falls outside the allowed window, whatever value
     * was stored. This getter therefore reports the saved toggle only inside the window and cannot
     * be used to display the saved state at other times.
     */
    public boolean getAlarmEmail() {
        if (!getAlarmAllowed()) return false;
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmEmail.toString());
    }

    public boolean setAlarmEmail(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmEmail.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmEmail.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Gated by the same weekday and time window check as getAlarmEmail.
     */
    public boolean getAlarmSchedule() {
        if (!getAlarmAllowed()) return false;
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmSchedule.toString());
    }

    public boolean setAlarmSchedule(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmSchedule.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmSchedule.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * The default comes from EmsCoreSettingConst.DEFAULT_ALARM_SALES_PORTAL. Outside the allowed
     * window this getter returns false.
     */
    public boolean getAlarmSalesPortal() {
        if (!getAlarmAllowed()) return false;
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmSalesPortal.toString());
    }

    public boolean setAlarmSalesPortal(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmSalesPortal.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmSalesPortal.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * The default comes from EmsCoreSettingConst.DEFAULT_ALARM_LEGACY_SYSTEM. This getter is
     * window-gated like the other category getters.
     */
    public boolean getAlarmLegacySystem() {
        if (!getAlarmAllowed()) return false;
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmLegacySystem.toString());
    }

    public boolean setAlarmLegacySystem(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmLegacySystem.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmLegacySystem.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Window-gated in the same way; inside the window it returns the stored approval alarm flag,
     * which defaults to true.
     */
    public boolean getAlarmApproval() {
        if (!getAlarmAllowed()) return false;
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.AlarmApproval.toString());
    }

    public boolean setAlarmApproval(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.AlarmApproval.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmApproval.toString(), value);
            return true;
        }
        return false;
    }

    public String getAlarmShowType() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmShowType.toString());
    }

    /**
     * Any string is committed without validation, and getAlarmShowType returns it unchanged.
     */
    public boolean setAlarmShowType(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.AlarmShowType.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmShowType.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Decides whether alarms may fire now, in three steps. First, today must appear in the weekday
     * list. Then an all-day value of "y" (in any case) allows it. Otherwise the current time must
     * fall within the inclusive start to end range. Times are compared as integers formed by
     * joining hour and minute text, so "09:00" becomes 900 and 14:07 becomes 1407.
     */
    public boolean getAlarmAllowed() {

        String enableAllDay = (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmIsAllDay.toString());
        String enableStartTime = (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmStartTime.toString());
        String enableEndTime = (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmEndTime.toString());
        String enableWeekDates = (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmDates.toString());

        // 개별 값 파싱 & set to date
        String[] perKeys = enableWeekDates.replaceAll("[\\[\\]]", "").split(",");

        // Logs the four raw setting strings before any parsing, so a value that later fails to
        // parse still appears in the log.
        ConsoleLog.log(TAG, "getAlarmAllowed::::::::"
                + "[enableAllDay]:" + enableAllDay
                + "[enableStartTime]:" + enableStartTime
                + "[enableEndTime]:" + enableEndTime
                + "[enableWeekDates]:" + enableWeekDates);

        // 개별값 가져오기 : 일(1) - 토(7)
        int whatDay =
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // 변환
        ArrayList<Integer> parselArr = new ArrayList<Integer>();
        // A token that is not an integer is printed and skipped. An empty or fully garbled list
        // therefore yields no days, and the method returns false on every day.
        for (String weekToday : perKeys) {
            try {
                parselArr.add(Integer.parseInt(weekToday.trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // 첫단계, Date check
        if (!parselArr.contains(whatDay)) return false;

        // 둘째단계, all day check
        if (enableAllDay.equalsIgnoreCase("y")) return true;

        // 셋째단계, 시간 check
        int hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int mm = Calendar.getInstance().get(Calendar.MINUTE);

        // Joins the hour and minute text before parsing: "09:00" gives "0900", which parses to
        // 900. A value without a colon makes split return one element, so indexing [1] throws
        // ArrayIndexOutOfBoundsException.
        int sT = Integer.parseInt(enableStartTime.split(":")[0] + enableStartTime.split(":")[1]);
        // With the defaults, the window is 900 to 1800 and both ends are inclusive: 18:00 (1800)
        // passes and 18:01 (1801) fails. When the start is later than the end, for example 2200
        // and 600, no time satisfies both comparisons.
        int eT = Integer.parseInt(enableEndTime.split(":")[0] + enableEndTime.split(":")[1]);
        // Minutes are padded to two digits and hours are not: 9:05 gives "905" and 14:07 gives
        // "1407". Because Integer.parseInt drops the leading zero of "0900", both sides compare on
        // the same scale.
        int nT = Integer.parseInt(hh + "" + (mm < 10 ? "0" + mm : mm));

        // 셋째단계 통과
        if (sT <= nT && nT <= eT) {
            ConsoleLog.log(TAG, "getAlarmAllowed::::::[return]:true");
            return true;
        } else {
            ConsoleLog.log(TAG, "getAlarmAllowed::::::::[return]:false");
            return false;
        }
    }

    /**
     * Returns the raw stored string; only getAlarmAllowed interprets it, comparing it
     * case-insensitively with "y".
     */
    public String getAlarmAllDay() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmIsAllDay.toString());
    }

    /**
     * No format check is applied. getAlarmAllowed treats only "y" or "Y" as all day and any other
     * value, including the default "N", as a timed window.
     */
    public boolean setAlarmAllDay(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.AlarmIsAllDay.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmIsAllDay.toString(), value);
            return true;
        }
        return false;
    }

    public String getAlarmStartTime() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmStartTime.toString());
    }

    /**
     * getAlarmAllowed can parse the value only if it is "HH:mm"-shaped with a colon; this setter
     * stores whatever it receives.
     */
    public boolean setAlarmStartTime(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.AlarmStartTime.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmStartTime.toString(), value);
            return true;
        }
        return false;
    }

    public String getAlarmEndTime() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmEndTime.toString());
    }

    /**
     * Has the same colon requirement as the start time, since getAlarmAllowed splits both values
     * the same way.
     */
    public boolean setAlarmEndTime(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.AlarmEndTime.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmEndTime.toString(), value);
            return true;
        }
        return false;
    }

    public String getAlarmDates() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.AlarmDates.toString());
    }

    /**
     * Expects comma-separated Calendar.DAY_OF_WEEK numbers, where Sunday is 1 and Saturday is 7;
     * with that numbering the default "1,2,3,4,5" covers Sunday through Thursday. getAlarmAllowed
     * tolerates brackets and spaces and skips non-numeric tokens.
     */
    public boolean setAlarmDates(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.AlarmDates.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmDates.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Unboxes the Integer loaded with a default of 20, or the value last committed by
     * setAlarmReminderMinutes.
     */
    public int getAlarmReminderMinutes() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.AlarmReminderMinutes.toString());
    }

    public boolean setAlarmReminderMinutes(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(EmsCoreSettingConst.SettingKey.AlarmReminderMinutes.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.AlarmReminderMinutes.toString(), value);
            return true;
        }
        return false;
    }

    public String getPlannerStandardTime() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.PlannerStandardTime.toString());
    }

    /**
     * The time zone ID is stored without checking that it names a real zone.
     */
    public boolean setPlannerStandardTime(Context context, String plannerStandardTime) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        editor.putString(EmsCoreSettingConst.SettingKey.PlannerStandardTime.toString(), plannerStandardTime);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.PlannerStandardTime.toString(), plannerStandardTime);
            return true;
        }

        return false;
    }

    /**
     * The constructor does not load ShaSaltValue, so its map entry exists only after this method
     * has succeeded at least once in the current process.
     */
    public boolean setShaSaltValue(Context context, String shaSaltValue) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        editor.putString(EmsCoreSettingConst.SettingKey.ShaSaltValue.toString(), shaSaltValue);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.ShaSaltValue.toString(), shaSaltValue);
            return true;
        }

        return false;
    }

    /**
     * Approval counts come in new/previous pairs for plain and BPM approvals. Each count is stored
     * independently, and this class never compares them or derives one from another.
     */
    public int getPrevApprovalCount() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.PrevApprovalCount.toString());
    }

    /**
     * No bounds check is applied; any int, including a negative one, is committed as given.
     */
    public boolean setPrevApprovalCount(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(EmsCoreSettingConst.SettingKey.PrevApprovalCount.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.PrevApprovalCount.toString(), value);
            return true;
        }
        return false;
    }

    public int getNewBpmApprovalCount() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.NewBpmApprovalCount.toString());
    }

    public boolean setNewBpmApprovalCount(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(EmsCoreSettingConst.SettingKey.NewBpmApprovalCount.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.NewBpmApprovalCount.toString(), value);
            return true;
        }
        return false;
    }

    public int getPrevBpmApprovalCount() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.PrevBpmApprovalCount.toString());
    }

    public boolean setPrevBpmApprovalCount(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(EmsCoreSettingConst.SettingKey.PrevBpmApprovalCount.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.PrevBpmApprovalCount.toString(), value);
            return true;
        }
        return false;
    }

    public int getNewApprovalCount() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.NewApprovalCount.toString());
    }

    public boolean setNewApprovalCount(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(EmsCoreSettingConst.SettingKey.NewApprovalCount.toString(), value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.NewApprovalCount.toString(), value);
            return true;
        }
        return false;
    }

    public int getEmailKeepPeriod() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.EmailKeepPeriod.toString());
    }

    public int getCalendarKeepPeriod() {
        return (int) preferences.get(EmsCoreSettingConst.SettingKey.CalendarKeepPeriod.toString());
    }

    /**
     * The polling flag defaults to false and is returned unboxed from the cached Boolean.
     */
    public boolean getOnPolling() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.OnPolling.toString());
    }

    /*
     * setOnPolling(Context context, boolean value)
     * Polling 사용 여부를 저장함.
     * @param
     * @return 결과 여부를 반환함. (성공시에만 true 반환)
     */
    public boolean setOnPolling(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        editor.putBoolean(EmsCoreSettingConst.SettingKey.OnPolling.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.OnPolling.toString(), value);

            return true;
        }
        return false;
    }

    /**
     * The key constant is spelled PermissonResult, and its toString is the stored key name.
     * Changing that constant would stop reading values already saved under the current name.
     */
    public boolean getPermissionResult() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.PermissonResult.toString());
    }

    public boolean setPermissionResult(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.PermissonResult.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.PermissonResult.toString(), value);

            return true;
        }
        return false;
    }

    public int getExchangeSyncErrorCount() {
        // Logs the cached value before returning it. The cast unboxes the Integer loaded at
        // construction or committed by the setter.
        ConsoleLog.log(TAG, "getExchangeSyncErrorCount() : " + preferences.get(EmsCoreSettingConst.SettingKey.ExchangeSyncErrorCount.toString()));
        return (int) (preferences.get(EmsCoreSettingConst.SettingKey.ExchangeSyncErrorCount.toString()));
    }

    public boolean setExchangeSyncErrorCount(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(EmsCoreSettingConst.SettingKey.ExchangeSyncErrorCount.toString(), value);
        // Logged before the commit, so the log shows the requested value even when the write then
        // fails and the cache keeps the old count.
        ConsoleLog.log(TAG, "setExchangeSyncErrorCount() : " + value);
        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.ExchangeSyncErrorCount.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Uses the key isFirstTaskSync, which is distinct from IsFirstSync; changing one flag leaves
     * the other unchanged.
     */
    public boolean getIsFirstTaskSync() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.isFirstTaskSync.toString());
    }

    public boolean setIsFirstTaskSync(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(EmsCoreSettingConst.SettingKey.isFirstTaskSync.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.isFirstTaskSync.toString(), value);
            return true;
        }
        return false;
    }

    /*
     * getIsFirstSync() / setIsFirstSync()
     * 최초 캘린더 & 이메일 Sync 사용 여부를 가져오거나, 저장함.
     * @param
     * @return
     */
    public boolean getIsFirstSync() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.IsFirstSync.toString());
    }

    public boolean setIsFirstSync(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(EmsCoreSettingConst.SettingKey.IsFirstSync.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.IsFirstSync.toString(), value);
            return true;
        }

        return false;
    }

    public String getSyncMailMode() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.SyncMailMode.toString());
    }


    /**
     * If the map holds a SyncMode entry, its value is copied to SyncPlannerMode and the entry is
     * dropped, but only in the map; storage is not written. The constructor puts no SyncMode
     * entry, so after construction this returns the planner mode loaded from storage, "Y" by
     * default.
     */
    public String getSyncPlannerMode() {

        // SyncMode 값을 PlannerSyncMode 값으로 대체하고, 기존 SyncMode 값 저장 방식 변경함.
        //previous version has SyncMode which refer to planner sync mode
        if (preferences.containsKey(EmsCoreSettingConst.SettingKey.SyncMode.toString())) {
            preferences.put(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(),
                    preferences.get(EmsCoreSettingConst.SettingKey.SyncMode.toString()));
            preferences.remove(EmsCoreSettingConst.SettingKey.SyncMode.toString());
        }

        return (String) preferences.get(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString());
    }

    /**
     * Writes the same key that getSyncPlannerMode reads. After a successful commit, the cached
     * value replaces whatever the migration branch may have set.
     */
    public boolean setSyncBackgroundPlannerMode(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.SyncPlannerMode.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Commits the mail sync mode that getSyncMailMode returns; the string is not validated.
     */
    public boolean setSyncBackgroundMailMode(Context context, String value) {

        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.SyncMailMode.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.SyncMailMode.toString(), value);
            return true;
        }
        return false;
    }

    public boolean getIsRoamingCheck() {
        return (boolean) preferences.get(EmsCoreSettingConst.SettingKey.IsRoamingCheck.toString());
    }

    public boolean setIsRoamingCheck(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(EmsCoreSettingConst.SettingKey.IsRoamingCheck.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.IsRoamingCheck.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Returns the value stored under the DeviceKey setting, or "" when nothing has been stored.
     */
    public String getAttribute() {
        return (String) preferences.get(EmsCoreSettingConst.SettingKey.DeviceKey.toString());
    }

    /**
     * Commits under DeviceKey; getAttribute sees the new value only after the commit succeeds.
     */
    public boolean setAttribute(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("lgcnsmofficeplusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(EmsCoreSettingConst.SettingKey.DeviceKey.toString(), value);

        if (editor.commit()) {
            preferences.put(EmsCoreSettingConst.SettingKey.DeviceKey.toString(), value);
            return true;
        }
        return false;
    }

    /**
     * Formats epoch milliseconds as "yyyy MM dd HH:mm:ss", with a 24-hour clock, US English locale
     * and the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String convertTime(long time) {
        Date date = new Date(time);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls or threads.
        Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss", new Locale("en", "US"));
        return format.format(date);
    }
}
