/*
 * Robolectric tests of the reminder path: one stored event, a reminder broadcast handed straight
 * to ReceiverReminder, and the posted notifications read back from the shadow NotificationManager.
 * Before each test, setUp clears the singletons by reflection so that managers and database are
 * built anew on the Robolectric application. The second test starts earlier in the chain. A local
 * LGUCalendarServer feeds a sync whose scheduled job stores the event and reserves an AlarmManager
 * alarm, and the alarm's saved intent is then passed to the receiver. Database work runs through
 * inBackground, and waits for asynchronous posting go through waitUntil.
 */
package com.wellevel.ems.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.processor.LGUEventProcessor;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.network.NetworkManager;
import com.wellevel.ems.network.gson.GsonFactory;
import com.wellevel.ems.plugins.MPluginSharedPreferences;
import com.wellevel.ems.plugins.SettingPref;
import com.wellevel.ems.receiver.ReceiverReminder;
import com.wellevel.ems.service.CalendarSyncJobService;
import com.wellevel.ems.stub.LGUCalendarServer;
import com.wellevel.ems.sync.SyncManager;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowJobService;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/** In the background: a reminder that comes due posts the event's notification as the alarm settings allow; the scheduled sync. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Each class keeps a static instance. Nulling it keeps an object from an earlier test,
        // bound to an older application and database, from carrying over. SettingPref names its
        // field _instance and the others name theirs INSTANCE; getDeclaredField throws if a name
        // changes, so setup fails at once.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, ReminderManager.class, SyncManager.class, CalendarManager.class, SettingPref.class}) {
            Field f = c.getDeclaredField(c == SettingPref.class ? "_instance" : "INSTANCE");
            // The fields are private, so access must be opened before set, and null is the right
            // receiver for a static field.
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The user, authorization and employee number go into the header preferences, and user1
        // matches the processor and the server data used below.
        HeaderPreferences header = new HeaderPreferences(app);
        header.setUserName("user1");
        header.setAuthorization("auth");
        header.setEncEmpNo("emp1");
        // The JSON uses unquoted names and single quotes. Its start, 2024.05.02 10:00, is the
        // moment remindAndCount sends, and its title Weekly is the ticker text the first test
        // expects.
        final LGUEvent event = GsonFactory.newDefault().fromJson("{calendarId:'cal1', calendarName:'My Calendar', itemId:'e1', itemTitle:'Weekly',"
                + " itemStartDate:'2024.05.02', itemStartTime:'10:00', itemEndDate:'2024.05.02', itemEndTime:'11:00',"
                + " isWholeDay:'N', viewAuth:'Y'}", LGUEvent.class);
        new LGUEventProcessor("user1").process(event);
        final AppDatabase db = AppDatabase.getInstance(app);
        // Both rows are written off the test thread, and get() waits for them, so the data is in
        // place before any test body runs. The calendar is shown and marked as the user's own.
        inBackground(() -> {
            db.getLGUEventDAO().insertOrUpdate(event);
            db.getLGUCalendarDAO().insertOrUpdate(GsonFactory.newDefault().fromJson(
                    "{calendarId:'cal1', calendarName:'My Calendar', isShow:true, isMyCalendar:true}", LGUCalendar.class));
            return null;
        });
    }

    /**
     * Runs work on a new single-thread executor and blocks for its result; anything thrown inside
     * reaches the caller wrapped in an ExecutionException.
     */
    private static <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Checks done up to tries times, each round first running the main looper's queued tasks and
     * then sleeping 10 ms. It returns quietly when the tries run out, so the caller's next
     * assertion is what reports a timeout.
     */
    private static void waitUntil(int tries, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < tries && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The alarm settings as the page sets them; "all day" on every week day. */
    private void pageSets(String planner, String dates) {
        MPluginSharedPreferences.setAlarmAllDay(app, "Y", null);
        MPluginSharedPreferences.setAlarmDates(app, dates, null);
        MPluginSharedPreferences.setAlarmPlanner(app, planner, null);
    }

    /** The reminder alarm of the event at 2024-05-02 10:00 comes due; the number of notifications posted so far. */
    private int remindAndCount(int tries) throws Exception {
        // Epoch seconds of 2024-05-02 10:00 in Asia/Seoul, the same date and time as the event
        // stored in setUp, sent as the startEpochTime extra.
        long start = ZonedDateTime.of(2024, 5, 2, 10, 0, 0, 0, ZoneId.of("Asia/Seoul")).toEpochSecond();
        // The shadow keeps every notification posted during the test, so the wait looks for growth
        // past this count rather than for a fixed size. That lets repeated calls spot one new
        // post.
        int before = shadowOf(notifications).getAllNotifications().size();
        new ReceiverReminder().onReceive(app, new Intent(ReceiverReminder.ACTION_NOTIFY).putExtra("startEpochTime", start));
        // With 300 tries the sleeps add up to at least 3 s. The 50 tries used where no post is
        // expected bound the wait to about half a second before the unchanged count is returned.
        waitUntil(tries, () -> shadowOf(notifications).getAllNotifications().size() > before);
        return shadowOf(notifications).getAllNotifications().size();
    }

    @Test
    public void dueReminderPostsTheEventsNotificationUnlessTheAlarmSettingsTurnItOff() throws Exception {
        // With every week day listed and schedule alarms on, the first reminder must post exactly
        // one notification, titled Weekly.
        pageSets("Y", "1,2,3,4,5,6,7");
        assertEquals(1, remindAndCount(300));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Weekly", notification.tickerText.toString());

        // the page turns schedule alarms off, or today is not one of the alarm days
        pageSets("N", "1,2,3,4,5,6,7");
        // With schedule alarms off, the count stays at the one earlier notification after the
        // wait.
        assertEquals(1, remindAndCount(50));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and % 7 + 1 gives the next day's
        // number: Tuesday 3 gives 4 and Saturday 7 gives 1. The only alarm day listed is therefore
        // never today's number.
        pageSets("Y", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1));
        assertEquals(1, remindAndCount(50));
    }

    @Test
    public void scheduledSyncReservesTheNextReminderWhichShowsTheSyncedEvent() throws Exception {
        LGUCalendarServer lgu = new LGUCalendarServer();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // The event is placed tomorrow in Asia/Seoul, so its reminder lies in the future whatever
        // day the test runs.
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Asia/Seoul")).plusDays(1);
        lgu.addCalendar("user1", "cal1", "My Calendar", "colorType7", true);
        lgu.addEvent("user1", "cal1", "e2", "Planning", tomorrow.format(day), "10:00", tomorrow.format(day), "11:00", false, "2024.05.01 08:00:00");
        // Points the app's network layer at the local server.
        NetworkManager.INSTANCE.setServer(new URL(lgu.baseUrl()));
        // A 30-minute lead moves the reminder for a 10:00 start to 9:30, which is the trigger
        // checked below.
        MPluginSharedPreferences.setAlarmReminderMinutes(app, "30", null);

        // Starting the sync must leave a pending periodic job for CalendarSyncJobService, and
        // idling the main looper first lets posted scheduling work run.
        SyncManager.getInstance(app).drive();
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(CalendarSyncJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        CalendarSyncJobService service = Robolectric.setupService(CalendarSyncJobService.class);
        ShadowJobService shadow = shadowOf(service);
        // A true return means the job keeps running after onStartJob returns, so the test waits
        // both for the finish signal and for a scheduled alarm.
        assertTrue(service.onStartJob(null));
        waitUntil(300, () -> shadow.getIsJobFinished() && shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null);

        // The job finished without asking to be rescheduled, the calendar list was requested from
        // the server, and exactly one stored event starts tomorrow at 10:00.
        assertFalse(shadow.getIsRescheduleNeeded());
        assertTrue(lgu.getRequests().toString(), lgu.getRequests().contains("WebCalendarUPlus/RetrieveCalendarList"));
        assertEquals(1, (int) inBackground(() -> AppDatabase.getInstance(app).getLGUEventDAO().selectAllAtStartTime(
                tomorrow.atTime(10, 0).atZone(ZoneId.of("Asia/Seoul"))).size()));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Tomorrow 10:00 minus the 30-minute lead is 9:30 Seoul time. Its epoch seconds times 1000
        // must equal the alarm's trigger in milliseconds.
        assertEquals(tomorrow.atTime(9, 30).atZone(ZoneId.of("Asia/Seoul")).toEpochSecond() * 1000L, alarm.getTriggerAtMs());
        // The server is stopped before the reminder fires, so the notification cannot depend on
        // reaching it.
        lgu.stop();

        // the reserved reminder comes due: the event of the user's own calendar shows its notification
        pageSets("Y", "1,2,3,4,5,6,7");
        // Hands the intent saved in the alarm's PendingIntent to a new receiver, as the alarm
        // going off would, with every alarm day on.
        new ReceiverReminder().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        waitUntil(300, () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Planning", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
    }
}
