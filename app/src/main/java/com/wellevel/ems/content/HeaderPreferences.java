package com.wellevel.ems.content;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences for storing headers.
 */

public class HeaderPreferences {

    // Preference name
    private static final String PREF_NAME = "com.wellevel.ems.content.headers.prefs";

    // Preference keys
    private static final String PREF_USER_NAME = "userName", PREF_AUTHORIZATION = "authorization", PREF_ENC_EMP_NO = "encEmpNo", PREF_DEVICE_ID = "deviceId";

    // Preferences
    private SharedPreferences sharedPreferences;

    /**
     * MODE_PRIVATE limits the file to this app; every instance opens the same store under
     * PREF_NAME, so values set through one are seen by all.
     */
    public HeaderPreferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears the header preferences.
     */
    public void clear() {
        // commit() writes synchronously, so the cleared state is on disk before this returns,
        // unlike the setters' apply().
        this.sharedPreferences.edit().clear().commit();
    }

    /**
     * Indicates if the user name, authorization and encrypted employee number are all stored.
     *
     * @return <code>true</code> if authorized, <code>false</code> otherwise.
     */
    public boolean isAuthorized() {
        // Absent keys read back as the literal string "null", so any missing value makes this
        // false; a value stored as "null" counts as missing too. The device id is not checked.
        return !"null".equals(this.getUserName()) && !"null".equals(this.getAuthorization()) && !"null".equals(this.getEncEmpNo());
    }

    /**
     * @return The active user name.
     */
    public String getUserName() {
        // Yields the string "null", never a Java null, when nothing is stored.
        return sharedPreferences.getString(PREF_USER_NAME, "null");
    }

    /**
     * @param userName The active user name.
     */
    public void setUserName(String userName) {
        // apply() updates memory at once and writes to disk in the background.
        this.sharedPreferences.edit().putString(PREF_USER_NAME, userName).apply();
    }

    /**
     * @return The authorization header value.
     */
    public String getAuthorization() {
        return sharedPreferences.getString(PREF_AUTHORIZATION, "null");
    }

    /**
     * @param authorization The authorization header value.
     */
    public void setAuthorization(String authorization) {
        this.sharedPreferences.edit().putString(PREF_AUTHORIZATION, authorization).apply();
    }

    /**
     * @return The encrypted employee number.
     */
    public String getEncEmpNo() {
        return sharedPreferences.getString(PREF_ENC_EMP_NO, "null");
    }

    /**
     * @param encEmpNo The encrypted employee number.
     */
    public void setEncEmpNo(String encEmpNo) {
        this.sharedPreferences.edit().putString(PREF_ENC_EMP_NO, encEmpNo).apply();
    }

    /**
     * @return The device id.
     */
    public String getDeviceId() {
        return sharedPreferences.getString(PREF_DEVICE_ID, "null");
    }

    /**
     * @param deviceId The device id.
     */
    public void setDeviceId(String deviceId) {
        this.sharedPreferences.edit().putString(PREF_DEVICE_ID, deviceId).apply();
    }
}
