/*
 * Keeps a short history of received push ids in a multi-process SharedPreferences file named from
 * the package name plus "REMINDER_MPUSH". The history is stored as one comma-separated string
 * under "PUSH_IDS". savePushID appends an id and trims the history, and isSavedPushID checks
 * membership, so a caller can tell whether a push id was already recorded. isRoaming is a separate
 * telephony check that reports false when it cannot be answered.
 */
package com.wellevel.ems.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ReminderUtils {
    static String PUSH_CONFIG_FILE_NAME = "REMINDER_MPUSH";
    static String KEY_PUSH_IDS = "PUSH_IDS";

    public static String getStringFromStorage(String key, Context context, String defaultValue) {
        return context.getApplicationContext().getSharedPreferences(context.getPackageName()
            + PUSH_CONFIG_FILE_NAME, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    /**
     * commit() writes synchronously and blocks the caller until the disk write finishes.
     */
    public static void setStringToStorage(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(context.getPackageName()
            + PUSH_CONFIG_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean isSavedPushID(String pushID, Context context) {
        String pushIds = getStringFromStorage(KEY_PUSH_IDS, context, "");

        // Matching is exact for each element after splitting on commas, so "12" does not match a
        // stored "123".
        if (!TextUtils.isEmpty(pushIds)) {
            String[] arrayPushID = pushIds.split(",");
            ArrayList<String> listPushID = new ArrayList<>(Arrays.asList(arrayPushID));
            if (listPushID.contains(pushID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps at most ten ids, oldest first: with ten stored, adding a new one makes eleven and
     * index 0 is dropped. A duplicate id leaves the list as it is, though the list is still
     * rewritten.
     */
    public static void savePushID(String pushId, Context context) {
        String pushIdStorage = getStringFromStorage(KEY_PUSH_IDS, context, "");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(pushIdStorage)) {
            sb.append(pushId);
        } else {
            String[] arrayPushID = pushIdStorage.split(",");
            ArrayList<String> listPushID = new ArrayList<String>(Arrays.asList(arrayPushID));
            if (!listPushID.contains(pushId)) {
                listPushID.add(pushId);
                if (listPushID.size() > 10) {
                    listPushID.remove(0);
                }
            }
            // Joins with commas and no trailing comma, because the last element is appended
            // separately after the loop.
            for (int i = 0; i < listPushID.size() - 1; i++) {
                sb.append(listPushID.get(i)).append(",");
            }
            sb.append(listPushID.get(listPushID.size() - 1));
        }

        setStringToStorage(KEY_PUSH_IDS, sb.toString(), context);
    }

    public static boolean isRoaming(Context context) {
        try {
            // Any exception, including a null telephony service, is printed and treated as not
            // roaming.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
