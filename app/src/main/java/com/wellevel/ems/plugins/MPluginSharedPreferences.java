/*
 * Applies alarm and planner settings that arrive as strings; each static method converts its
 * string, hands it to SettingPref and then reports success. Every method replies through the
 * listener passed to it via responseCallback, not through the inherited mDefaultResultListener, so
 * no state is kept between calls. Yes/no options treat only the exact string "Y" as true. The
 * reply is always code 0 unless the conversion throws first, and in that case no reply is sent.
 */
package com.wellevel.ems.plugins;

import android.content.Context;

import com.wellevel.ems.network.gson.GsonFactory;

import timber.log.Timber;

public class MPluginSharedPreferences extends MPluginBase {

    private static final String TAG = "MPluginSharedPreferences";

    /**
     * Sends a fixed success reply, code 0 with "success", whenever a listener is given, and sends
     * nothing for a null callback; it does not check whether the preceding write took effect.
     */
    private static void responseCallback(ResultListener callback) {
        if (callback != null) {
            ResultMessage result = new ResultMessage();
            try {
                result.code = RESULT_CODE_SUCCESS;
                result.msg = RESULT_MSG_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = RESULT_CODE_ERR_UNKNOWN;
                result.msg = RESULT_MSG_UNKNOWN;
            }
            callback.onResult(GsonFactory.newDefault().toJson(result));
        }
    }

    /**
     * SharedPreference: AlarmShowType 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmShowType(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmShowType(final Context context, final String param, final ResultListener resultListener)");

        // The string goes through unchanged with no check here; EmsCoreSettingConst lists F and S
        // as the values, with S as the default.
        SettingPref.getInstance(context).setAlarmShowType(context, param);
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmType 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmType(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmType(final Context context, final String param, final ResultListener resultListener)");

        // Maps one code onto two flags: "B" rings only, "V" vibrates only, "A" does both, and any
        // other string, such as "N", turns both off. A null param throws NullPointerException
        // before any flag is written.
        SettingPref instance = SettingPref.getInstance(context);
        if (param.equals("B")) {
            instance.setAlarmRing(context, true);
            instance.setAlarmVibrate(context, false);
        } else if (param.equals("V")) {
            instance.setAlarmRing(context, false);
            instance.setAlarmVibrate(context, true);
        } else if (param.equals("A")) {
            instance.setAlarmRing(context, true);
            instance.setAlarmVibrate(context, true);
        } else {
            instance.setAlarmRing(context, false);
            instance.setAlarmVibrate(context, false);
        }
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmAllDay 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmAllDay(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmAllDay(final Context context, final String param, final ResultListener resultListener)");

        // Passed through as is; the default in EmsCoreSettingConst is "N".
        SettingPref.getInstance(context).setAlarmAllDay(context, param);
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmStartTime 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmStartTime(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmStartTime(final Context context, final String param, final ResultListener resultListener)");

        // Expected in the same form as the default "09:00"; no format check happens before the
        // write.
        SettingPref.getInstance(context).setAlarmStartTime(context, param);
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmEndTime 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmEndTime(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmEndTime(final Context context, final String param, final ResultListener resultListener)");

        // Likewise unchecked; the default is "18:00".
        SettingPref.getInstance(context).setAlarmEndTime(context, param);
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmDates 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmDates(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmDates(final Context context, final String param, final ResultListener resultListener)");

        // A comma-separated day list like the default "1,2,3,4,5"; it is stored without parsing.
        SettingPref.getInstance(context).setAlarmDates(context, param);
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmSchedule 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmPlanner(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmPlanner(final Context context, final String param, final ResultListener resultListener)");

        // equals is case-sensitive, so "Y" gives true while "y", "N" or an empty string give
        // false.
        SettingPref.getInstance(context).setAlarmSchedule(context, param.equals("Y"));
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmApproval 설정 적용(전자결재알림)
     * @param context, param, resultListener
     */
    public static void setAlarmApproval(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmApproval(final Context context, final String param, final ResultListener resultListener)");

        // Same "Y"-only rule as setAlarmPlanner.
        SettingPref.getInstance(context).setAlarmApproval(context, param.equals("Y"));
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmSalesPortal 설정 적용(영업포탈 결재알림)
     * @param context, param, resultListener
     */
    public static void setAlarmSalesPortal(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmSalesPortal(final Context context, final String param, final ResultListener resultListener)");

        // Same "Y"-only rule, here for the sales portal approval alarm.
        SettingPref.getInstance(context).setAlarmSalesPortal(context, param.equals("Y"));
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmSystem 설정 적용(레거시 결재 알림)
     * @param context, param, resultListener
     */
    public static void setAlarmSystem(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmSystem(final Context context, final String param, final ResultListener resultListener)");

        // Same rule; the value is written through setAlarmLegacySystem.
        SettingPref.getInstance(context).setAlarmLegacySystem(context, param.equals("Y"));
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmReminderMinutes 설정 적용(일정 자동 알림시간)
     * @param context, param, resultListener
     */
    public static void setAlarmReminderMinutes(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmReminderMinutes(final Context context, final String param, final ResultListener resultListener)");

        // parseInt accepts only an optional sign and decimal digits: "30" stores 30, while "30 "
        // or "" throws NumberFormatException, which escapes before responseCallback, so the caller
        // gets no reply.
        SettingPref.getInstance(context).setAlarmReminderMinutes(context, Integer.parseInt(param));
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: AlarmEmail 설정 적용
     * @param context, param, resultListener
     */
    public static void setAlarmMail(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setAlarmMail(final Context context, final String param, final ResultListener resultListener)");

        // Again only "Y" enables email alarms.
        SettingPref.getInstance(context).setAlarmEmail(context, param.equals("Y"));
        responseCallback(resultListener);
    }

    /**
     * SharedPreference: plannerStandardTime 설정 적용
     * @param context, param, resultListener
     */
    public static void setPlannerStandardTime(final Context context, final String param, final ResultListener resultListener) {
        Timber.i("setPlannerStandardTime(final Context context, final String param, final ResultListener resultListener)");

        // Expected as a time-zone ID like the default "Asia/Seoul"; passed through unchecked.
        SettingPref.getInstance(context).setPlannerStandardTime(context, param);
        responseCallback(resultListener);
    }
}
