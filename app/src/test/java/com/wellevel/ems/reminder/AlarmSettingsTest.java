/*
 * Checks how SettingPref decides whether alarms may fire now, and that MPluginSharedPreferences
 * writes settings that a newly read SettingPref sees. Tests set the week days, the all-day flag
 * and the start and end times, then read getAlarmAllowed, getAlarmSchedule and getAlarmEmail
 * against the real clock, skipping checks when the current minute would make them ambiguous.
 */
package com.wellevel.ems.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;
import com.wellevel.ems.plugins.MPluginSharedPreferences;
import com.wellevel.ems.plugins.SettingPref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingPref's alarm rules: the week days first, then all day, then the start/end time window (inclusive). */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    private Application app;
    private SettingPref pref;
    private int today;
    private int otherDay;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pref = freshSettingPref();
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 to 7, so today % 7 + 1 is the next day, with 7 wrapping to 1.
        otherDay = today % 7 + 1;
    }

    /** SettingPref as the app finds it when it starts again: read from the shared preferences. */
    private SettingPref freshSettingPref() throws Exception {
        // Clearing the static _instance makes getInstance build a new object from the shared
        // preferences, as happens when the app restarts.
        Field f = SettingPref.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        return SettingPref.getInstance(app);
    }

    private static String hhmm(Calendar c) {
        // Formats 24-hour time with two digits each, so 9:05 becomes "09:05".
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void weekDaysDecideFirst() {
        pref.setAlarmAllDay(app, "Y");
        pref.setAlarmDates(app, String.valueOf(otherDay));
        // Even with all day Y, a day list that lacks today turns both alarms and schedule off.
        assertFalse(pref.getAlarmAllowed());
        assertFalse(pref.getAlarmSchedule());

        // the page's bracketed list form, with an entry that is not a number skipped
        pref.setAlarmDates(app, "[x, " + otherDay + ", " + today + "]");
        // Adding today to the list turns both on; the "x" entry is ignored.
        assertTrue(pref.getAlarmAllowed());
        assertTrue(pref.getAlarmSchedule());
    }

    @Test
    public void allDayIgnoresTheTimeWindowInAnyCase() {
        pref.setAlarmDates(app, String.valueOf(today));
        pref.setAlarmStartTime(app, "00:00");
        pref.setAlarmEndTime(app, "00:00");
        // Lowercase "y" still counts as all day.
        pref.setAlarmAllDay(app, "y");
        assertTrue(pref.getAlarmAllowed());
        pref.setAlarmAllDay(app, "N");
        // Skipped at 00:00, because the 00:00 to 00:00 window would then hold the current minute
        // and allow the alarm.
        if (!"00:00".equals(hhmm(Calendar.getInstance()))) {
            assertFalse(pref.getAlarmAllowed());
        }
    }

    @Test
    public void timeWindowIsInclusiveAndOutsideItAlarmsAreOff() {
        pref.setAlarmDates(app, String.valueOf(today));
        pref.setAlarmAllDay(app, "N");
        Calendar now = Calendar.getInstance();
        pref.setAlarmStartTime(app, hhmm(now));
        pref.setAlarmEndTime(app, "23:59");
        // A window starting at the current minute allows the alarm, since the start time counts as
        // inside it.
        assertTrue(pref.getAlarmAllowed());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        // Skipped when two minutes later is already the next day, as from 23:58, where the new
        // start would fall on another week day.
        if (later.get(Calendar.DAY_OF_WEEK) == today) {
            pref.setAlarmStartTime(app, hhmm(later));
            assertFalse(pref.getAlarmAllowed());
            assertFalse(pref.getAlarmEmail());
        }
    }

    @Test
    public void thePagesAlarmSettingsRoundTrip() throws Exception {
        List<String> results = new ArrayList<>();
        MPluginSharedPreferences.setAlarmType(app, "V", results::add);
        MPluginSharedPreferences.setAlarmAllDay(app, "Y", results::add);
        MPluginSharedPreferences.setAlarmStartTime(app, "08:30", results::add);
        MPluginSharedPreferences.setAlarmEndTime(app, "19:00", results::add);
        MPluginSharedPreferences.setAlarmDates(app, "[1,2,3,4,5,6,7]", results::add);
        MPluginSharedPreferences.setAlarmReminderMinutes(app, "15", results::add);
        MPluginSharedPreferences.setPlannerStandardTime(app, "Europe/Paris", results::add);
        MPluginSharedPreferences.setAlarmPlanner(app, "N", results::add);
        MPluginSharedPreferences.setAlarmMail(app, "Y", results::add);
        // Each of the nine setters reports code 0 once.
        assertEquals(9, results.size());
        for (String result : results) {
            assertEquals(0, JsonParser.parseString(result).getAsJsonObject().get("code").getAsInt());
        }

        pref = freshSettingPref();
        // Alarm type V reads back as vibrate on and ring off.
        assertFalse(pref.getAlarmRing());
        assertTrue(pref.getAlarmVibrate());
        assertEquals("08:30-19:00", pref.getAlarmStartTime() + "-" + pref.getAlarmEndTime());
        assertEquals(15, pref.getAlarmReminderMinutes());
        assertEquals("Europe/Paris", pref.getPlannerStandardTime());
        // All seven days with all day Y allow alarms at any time; with planner N getAlarmSchedule
        // is false, and with mail Y getAlarmEmail is true.
        assertTrue(pref.getAlarmAllowed());
        assertFalse(pref.getAlarmSchedule());
        assertTrue(pref.getAlarmEmail());
    }
}
