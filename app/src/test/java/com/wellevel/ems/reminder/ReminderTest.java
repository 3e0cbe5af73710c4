package com.wellevel.ems.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.processor.LGUEventProcessor;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.network.gson.GsonFactory;
import com.wellevel.ems.receiver.ReceiverReminder;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/** A reminder that comes due posts the event's notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{AppDatabase.class, ReminderManager.class}) {
            Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        HeaderPreferences header = new HeaderPreferences(app);
        header.setUserName("user1");
        header.setAuthorization("auth");
        header.setEncEmpNo("emp1");
        final LGUEvent event = GsonFactory.newDefault().fromJson("{calendarId:'cal1', calendarName:'My Calendar', itemId:'e1', itemTitle:'Weekly',"
                + " itemStartDate:'2024.05.02', itemStartTime:'10:00', itemEndDate:'2024.05.02', itemEndTime:'11:00',"
                + " isWholeDay:'N', viewAuth:'Y'}", LGUEvent.class);
        new LGUEventProcessor("user1").process(event);
        final AppDatabase db = AppDatabase.getInstance(app);
        Executors.newSingleThreadExecutor().submit(() -> {
            db.getLGUEventDAO().insertOrUpdate(event);
            db.getLGUCalendarDAO().insertOrUpdate(GsonFactory.newDefault().fromJson(
                    "{calendarId:'cal1', calendarName:'My Calendar', isShow:true, isMyCalendar:true}", LGUCalendar.class));
            return null;
        }).get();
    }

    @Test
    public void dueReminderPostsTheEventsNotification() throws Exception {
        long start = ZonedDateTime.of(2024, 5, 2, 10, 0, 0, 0, ZoneId.of("Asia/Seoul")).toEpochSecond();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new ReceiverReminder().onReceive(app, new Intent(ReceiverReminder.ACTION_NOTIFY).putExtra("startEpochTime", start));
        for (int i = 0; i < 300 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Weekly", notification.tickerText.toString());
    }
}
