/*
 * Stores calendar sync settings in a private SharedPreferences file: backward and forward month
 * counts, the month number of the latest sync, and explicit min and max dates kept as epoch days.
 * Writes use apply(), so they take effect in memory at once and reach disk asynchronously. An
 * absent key reads as 1 for each month count and as today's date or month for the rest.
 */
package com.wellevel.ems.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

class CalendarPreferences {
  
  private static final String TAG = "CalendarPreferences";
  
  private static final String PREF_NAME = "calendar.prefs";
  private static final int PREF_MODE = 0; // Context.MODE_PRIVATE
  
  private static final String BACKWARD = "pref_backward";
  private static final String FORWARD = "pref_forward";
  private static final String LATEST_SYNC_MONTH = "pref_latest_sync_month";
  
  private static final String KEY_RANGE_MIN = "KEY_RANGE_MIN";
  private static final String KEY_RANGE_MAX = "KEY_RANGE_MAX";
  
  private SharedPreferences sharedPreferences;
  
  CalendarPreferences(Context context) {
    sharedPreferences = context.getSharedPreferences(PREF_NAME, PREF_MODE);
  }
  
  SharedPreferences.Editor edit() {
    return sharedPreferences.edit();
  }
  
  void clear() {
    // Removes every key, so afterwards the month counts read as 1 and the dates read as today.
    edit().clear().apply();
  }
  
  boolean setSyncRange(int backward, int forward) {
    boolean setBackward = setSyncRangeBackward(backward);
    boolean setForward = setSyncRangeForward(forward);
    
    // Both setters run before the OR is taken, so both values are stored even when the first one
    // changed. Written as a single || expression, the second setter would be skipped.
    return setBackward || setForward;
  }
  
  boolean setSyncRangeBackward(int backward) {
    Timber.d("setSyncRangeBackward: " + backward);
    
    // Compares against the value as read, default included, so saving 1 into an empty file counts
    // as unchanged and writes nothing.
    if (getSyncRangeBackward() != backward) {
      edit().putInt(BACKWARD, backward).apply();
      return true;
    }
    
    return false;
  }
  
  boolean setSyncRangeForward(int forward) {
    Timber.d("setSyncRangeForward: " + forward);
    
    if (getSyncRangeForward() != forward) {
      edit().putInt(FORWARD, forward).apply();
      return true;
    }
    
    return false;
  }
  
  int getSyncRangeBackward() {
    return sharedPreferences.getInt(BACKWARD, 1);
  }
  
  int getSyncRangeForward() {
    return sharedPreferences.getInt(FORWARD, 1);
  }
  
  void updateSyncDate(LocalDate localDate) {
    // Only the month number 1–12 is stored, not the year: a sync in March of any year stores 3.
    int value = localDate.getMonth().getValue();
    sharedPreferences.edit().putInt(LATEST_SYNC_MONTH, value).apply();
    
  }
  
  int getLatestSyncMonth() {
    int defaultValue = LocalDate.now().getMonth().getValue();
    return sharedPreferences.getInt(LATEST_SYNC_MONTH, defaultValue);
  }
  
  public void setSyncRangeMin(LocalDate rangeMin) {
    edit().putLong(KEY_RANGE_MIN, rangeMin.toEpochDay()).apply();
  }
  
  public LocalDate getSyncRangeMin() {
    long epochDays = sharedPreferences.getLong(KEY_RANGE_MIN, LocalDate.now().toEpochDay());
    
    return LocalDate.ofEpochDay(epochDays);
  }
  
  public void setSyncRangeMax(LocalDate rangeMax) {
    edit().putLong(KEY_RANGE_MAX, rangeMax.toEpochDay()).apply();
  }
  
  public LocalDate getSyncRangeMax() {
    long epochDays = sharedPreferences.getLong(KEY_RANGE_MAX, LocalDate.now().toEpochDay());
    return LocalDate.ofEpochDay(epochDays);
  }
  
  public void setSyncRange(LocalDate rangeMin, LocalDate rangeMax) {
    edit().putLong(KEY_RANGE_MIN, rangeMin.toEpochDay()).apply();
    edit().putLong(KEY_RANGE_MAX, rangeMax.toEpochDay()).apply();
  }
}
