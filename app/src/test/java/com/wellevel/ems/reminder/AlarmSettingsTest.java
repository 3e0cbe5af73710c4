package com.wellevel.ems.reminder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevel.ems.plugins.SettingPref;

import java.lang.reflect.Field;
import java.util.Calendar;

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
        Field f = SettingPref.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        pref = SettingPref.getInstance(app);
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        otherDay = today % 7 + 1;
    }

    private static String hhmm(Calendar c) {
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void weekDaysDecideFirst() {
        pref.setAlarmAllDay(app, "Y");
        pref.setAlarmDates(app, String.valueOf(otherDay));
        assertFalse(pref.getAlarmAllowed());
        assertFalse(pref.getAlarmSchedule());

        // the page's bracketed list form, with an entry that is not a number skipped
        pref.setAlarmDates(app, "[x, " + otherDay + ", " + today + "]");
        assertTrue(pref.getAlarmAllowed());
        assertTrue(pref.getAlarmSchedule());
    }

    @Test
    public void allDayIgnoresTheTimeWindowInAnyCase() {
        pref.setAlarmDates(app, String.valueOf(today));
        pref.setAlarmStartTime(app, "00:00");
        pref.setAlarmEndTime(app, "00:00");
        pref.setAlarmAllDay(app, "y");
        assertTrue(pref.getAlarmAllowed());
        pref.setAlarmAllDay(app, "N");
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
        assertTrue(pref.getAlarmAllowed());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        if (later.get(Calendar.DAY_OF_WEEK) == today) {
            pref.setAlarmStartTime(app, hhmm(later));
            assertFalse(pref.getAlarmAllowed());
            assertFalse(pref.getAlarmEmail());
        }
    }
}
