/*
 * Exercises each MPluginCalendarNew job the way the web page calls it, against a local
 * LGUCalendarServer and GoogleCalendarServer that the app reaches through the ems.server and
 * ems.google.rootUrl properties. setUp resets the app's singletons, builds both servers once with
 * calendars, events, a favourite and a holiday, signs in a Google account and stores it, then sets
 * authorization. The single test calls jobs in page order, because later jobs read what earlier
 * ones synced into AppDatabase: calendar lists before their config, event sync before reading
 * events. Each job goes through call, which waits on the main looper for the listener's JSON; code
 * 0 means success, and -101 answers missing or malformed parameters.
 */
package com.wellevel.ems.plugins;

import static com.wellevel.ems.app.AppDatabaseTest.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.ExternalAccountEntity;
import com.wellevel.ems.network.NetworkManager;
import com.wellevel.ems.reminder.ReminderManager;
import com.wellevel.ems.stub.GoogleCalendarServer;
import com.wellevel.ems.stub.LGUCalendarServer;
import com.wellevel.ems.sync.SyncManager;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/** Each job of MPluginCalendarNew as the page calls it, against the LG U+ and Google Calendar replacements. */
@RunWith(RobolectricTestRunner.class)
public class MPluginCalendarNewTest {

    /**
     * DAY is the yyyyMMdd form of the page's start and end parameters; LGU_DAY is the yyyy.MM.dd
     * form that LGUCalendarServer takes for dates.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter LGU_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    /**
     * TODAY is read once when the class loads, so the server data, RANGE and assertions all refer
     * to the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * RANGE runs from three days before today to ten days after, so it covers e1, k1, the holiday
     * at day two, the Google events and the day off at day four, but not e2 in 2000.
     */
    private static final String RANGE = ", startYYYYMMDD:'" + TODAY.minusDays(3).format(DAY) + "', endYYYYMMDD:'" + TODAY.plusDays(10).format(DAY) + "'";
    /**
     * Static, so both servers are built once and reused by every test in the class; setUp builds
     * them only while lgu is still null.
     */
    private static LGUCalendarServer lgu;
    private static GoogleCalendarServer google;

    private final Context context = RuntimeEnvironment.getApplication();
    private final MPluginCalendarNew plugin = MPluginCalendarNew.getInstance();

    @Before
    public void setUp() throws Exception {
        // CalendarManager, SyncManager and ReminderManager hold state tied to the old application
        // just as AppDatabase does, so all four are reset.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, CalendarManager.class, SyncManager.class, ReminderManager.class}) {
            Field f = c.getDeclaredField("INSTANCE"); // each test has a new application; forget an earlier test's
            f.setAccessible(true);
            f.set(null, null);
        }
        if (lgu == null) {
            lgu = new LGUCalendarServer();
            // Two calendars of user me, one with the flag true and one false; Team later appears
            // in the groups and has its colour changed.
            lgu.addCalendar("me", "my", "My Calendar", "colorType7", true);
            lgu.addCalendar("me", "team", "Team", "colorType3", false);
            lgu.addFavorite("me", "kim", "Kim", "Manager", "Sales");
            lgu.addHoliday(TODAY.plusDays(2).format(LGU_DAY), "Festival");
            String day = TODAY.format(LGU_DAY);
            // e1 runs from today 09:00 to tomorrow 10:00, inside RANGE; e2 lies in 2000, outside
            // it, so "Old" must never be returned.
            lgu.addEvent("me", "my", "e1", "Review", day, "09:00", TODAY.plusDays(1).format(LGU_DAY), "10:00", false, day + " 08:00:00");
            lgu.addEvent("me", "my", "e2", "Old", "2000.01.01", "09:00", "2000.01.01", "10:00", false, "2000.01.01 08:00:00");
            // k1 belongs to the favourite kim, so it comes back only when kim is a sync target and
            // in kim's own event list.
            lgu.addEvent("kim", "kim-cal", "k1", "Client visit", day, "14:00", day, "15:00", false, day + " 08:00:00");
            google = new GoogleCalendarServer();
            google.addCalendar("me@example.com", "primary", "Personal", "9", true);
            google.putEvent("primary", "g1", "Lunch", TODAY + "T12:00:00+09:00", TODAY + "T13:00:00+09:00", null);
            // g2 repeats daily with COUNT=3, so all three instances fall within RANGE.
            google.putEvent("primary", "g2", "Standup", TODAY + "T09:00:00+09:00", TODAY + "T09:15:00+09:00", "RRULE:FREQ=DAILY;COUNT=3");
            google.putEvent("primary", "g3", "Day off", TODAY.plusDays(4).toString(), TODAY.plusDays(5).toString(), null); // all-day, end exclusive
            // The app reads these properties to find both servers, so they must be set before any
            // job runs.
            System.setProperty("ems.server", lgu.baseUrl());
            System.setProperty("ems.google.rootUrl", google.rootUrl());
        }
        NetworkManager.INSTANCE.setServer(new URL(lgu.baseUrl())); // in case an earlier test loaded it
        System.setProperty("gms.signin.account", "me@example.com"); // the Google account signs in on the stand-in
        Robolectric.buildActivity(SignInHubActivity.class).create();
        System.clearProperty("gms.signin.account");
        inBackground(() -> {
            // Stores the Google account as an external account of type com.google, the same kind
            // of row a sign-in stores in GoogleSignInTest.
            AppDatabase.getInstance(context).getExternalAccountDAO().insertOrUpdate(new ExternalAccountEntity("me@example.com", "com.google"));
            return null;
        });
        // Authorization is a lenient JSON object with EmpNo, Authorization, DeviceId and EncEmpNo;
        // EmpNo me is later read back as the user name.
        assertEquals(0, code(call(l -> plugin.setAuthorization(context, "{EmpNo:'me', Authorization:'token', DeviceId:'d1', EncEmpNo:'x'}", l))));
    }

    /** Calls a job and runs the main looper until the page's listener has its result. */
    private static JsonObject call(Consumer<MPluginBase.ResultListener> job) throws InterruptedException {
        // The listener stores its result in an AtomicReference because it may be called on another
        // thread than the polling loop.
        AtomicReference<String> result = new AtomicReference<>();
        job.accept(result::set);
        // Polls at most 1500 times at 20 ms, about 30 seconds, idling the main looper each time so
        // results posted to it reach the listener.
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return JsonParser.parseString(result.get()).getAsJsonObject();
    }

    private static int code(JsonObject result) {
        return result.get("code").getAsInt();
    }

    /** The page's calls in the order the page makes them; the app keeps its database and settings in singletons across calls. */
    @Test
    public void eachJobAnswersThePageWithItsResultOrAnInvalidParameterError() throws Exception {
        // set authorization
        assertEquals(-101, code(call(l -> plugin.setAuthorization(context, "not json", l))));
        // The rejected call leaves the user name from setUp in place.
        assertEquals("me", new HeaderPreferences(context).getUserName());

        // sync and read calendar lists
        assertEquals(-101, code(call(l -> plugin.syncCalendars(context, "[]", l))));
        // "[]" is rejected as not an object; userId me syncs and sends a RetrieveCalendarList
        // request to the server.
        assertEquals(0, code(call(l -> plugin.syncCalendars(context, "{userId:'me'}", l))));
        assertTrue(lgu.getRequests().contains("WebCalendarUPlus/RetrieveCalendarList"));
        assertEquals(-101, code(call(l -> plugin.getCalendars(context, "{}", l))));
        JsonObject calendars = call(l -> plugin.getCalendars(context, "{userId:'me'}", l));
        assertEquals(0, code(calendars));
        String groups = calendars.getAsJsonObject("resultData").get("groups").toString();
        // The groups must hold the Team calendar, the Google calendar Personal and the favourite
        // kim.
        assertTrue(groups, groups.contains("\"Team\"") && groups.contains("\"Personal\"") && groups.contains("kim"));

        // set calendar config
        assertEquals(-101, code(call(l -> plugin.setCalendarConfig(context, "{kind:'GOOGLE', id:'primary'}", l))));
        assertEquals(0, code(call(l -> plugin.setCalendarConfig(context, "{kind:'PRIRALIO_SHARE_GROUP', id:'team', color:'colorType5', selected:true}", l))));
        // The new colour is read back from the row at index 1 of selectAll.
        assertEquals("colorType5", inBackground(() -> AppDatabase.getInstance(context).getLGUCalendarDAO().selectAll().get(1).getColor()));

        // sync and read events: LG U+ (the user's and a favourite's), holidays, Google with a recurring event's instances
        assertEquals(-101, code(call(l -> plugin.syncEvents(context, "{userId:'me'}", l))));
        assertEquals(0, code(call(l -> plugin.syncEvents(context, "{userId:'me', targetUserIds:['me', 'kim']" + RANGE + "}", l))));
        // 'x' and 'y' are not yyyyMMdd dates, so the call is rejected.
        assertEquals(-101, code(call(l -> plugin.getEvents(context, "{userId:'me', startYYYYMMDD:'x', endYYYYMMDD:'y'}", l))));
        JsonObject result = call(l -> plugin.getEvents(context, "{userId:'me'" + RANGE + "}", l));
        assertEquals(0, code(result));
        String events = result.getAsJsonObject("resultData").get("events").toString();
        assertTrue(events, events.contains("Review") && events.contains("Client visit") && events.contains("Festival"));
        // Splitting on the title gives one more piece than it has matches, so a length of 4 means
        // exactly three Standup instances, the COUNT=3 of g2.
        assertTrue(events, events.contains("Lunch") && events.split("\"title\":\"Standup\"").length == 4 && !events.contains("Old"));
        String day = TODAY.plusDays(4).format(DAY); // a range of one day: the all-day event of that day
        events = call(l -> plugin.getEvents(context, "{userId:'me', startYYYYMMDD:'" + day + "', endYYYYMMDD:'" + day + "'}", l)).toString();
        assertTrue(events, events.contains("\"title\":\"Day off\""));

        // a given user's events
        assertEquals(-101, code(call(l -> plugin.getSpecificUserEvents(context, "{userId:'me', targetUserId:'kim'}", l))));
        result = call(l -> plugin.getSpecificUserEvents(context, "{userId:'me', targetUserId:'kim', isMandator:false" + RANGE + "}", l));
        assertEquals(0, code(result));
        events = result.getAsJsonObject("resultData").get("events").toString();
        // Only kim's events are returned, so me's Review is absent.
        assertTrue(events, events.contains("Client visit") && !events.contains("Review"));

        // last sync time
        assertTrue(plugin.getLastSyncTimeFromDB().matches("\\d{14}"));

        // delete all app data; an empty authorization logs off and empties the database
        assertEquals(0, code(call(l -> plugin.deleteAppAllData(context, l))));
        // An empty authorization object logs off: the calendar table is then empty and the user
        // name reads back as the string "null".
        assertEquals(0, code(call(l -> plugin.setAuthorization(context, "{}", l))));
        assertTrue(inBackground(() -> AppDatabase.getInstance(context).getLGUCalendarDAO().selectAll().isEmpty()));
        assertEquals("null", new HeaderPreferences(context).getUserName());
    }
}
