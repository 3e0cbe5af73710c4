/*
 * Runs the calendar home-screen widgets end to end under Robolectric. Stub servers serve
 * calendars, events and holidays, the sync job stores them, and the widgets' RemoteViews factories
 * render stored data into views whose texts are checked. tapItem reproduces how a collection
 * widget turns a tap on one item into an activity start: the collection's pending-intent template
 * is combined with the item's fill-in. Other tests press the navigation buttons through
 * WidgetActionReceiver and round-trip widget settings through MPluginCalendarNew. Every test
 * starts from reset singletons and stored header values.
 */
package com.wellevel.ems.calendar.widget;

import static com.wellevel.ems.app.AppDatabaseTest.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevel.ems.R;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.factory.AppWidgetFlipperFactory;
import com.wellevel.ems.calendar.widget.factory.AppWidgetListViewFactory;
import com.wellevel.ems.calendar.widget.provider.AppWidgetProviderCalendarGrid4x4;
import com.wellevel.ems.calendar.widget.provider.AppWidgetProviderCalendarList4x4;
import com.wellevel.ems.calendar.widget.receiver.WidgetActionReceiver;
import com.wellevel.ems.calendar.widget.store.GridWidgetDataStore;
import com.wellevel.ems.calendar.widget.store.ListWidgetDataStore;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.ExternalAccountEntity;
import com.wellevel.ems.network.NetworkManager;
import com.wellevel.ems.plugins.MPluginCalendarNew;
import com.wellevel.ems.service.CalendarSyncJobService;
import com.wellevel.ems.stub.GoogleCalendarServer;
import com.wellevel.ems.stub.LGUCalendarServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/** The 4x4 list and grid widgets: synced events and holidays on their days, their buttons, and their settings from the page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {
    /**
     * Set before each test.
     */
    private Application app;
    /**
     * The shadow AppWidgetManager, used to create widgets and read their current views.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Each listed class's static INSTANCE is nulled by reflection, so the database, widget
        // settings, data stores and calendar manager start fresh for every test.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, AppWidgetSettings.class, ListWidgetDataStore.class,
                GridWidgetDataStore.class, CalendarManager.class}) {
            Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Header values are stored before each test's sync or widget code runs.
        HeaderPreferences header = new HeaderPreferences(app);
        header.setUserName("user1");
        header.setAuthorization("auth");
        header.setEncEmpNo("emp1");
    }

    private static String text(View root, int id) {
        // The id must name a TextView in the given view, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in child order: a TextView, including a subclass such as Button, adds its text;
     * any other view group is descended into.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given text, or null if none
     * does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the background sync job to its end. */
    private void sync() throws InterruptedException {
        // setupService creates the service; onStartJob with null parameters starts the sync, which
        // finishes in the background.
        CalendarSyncJobService sync = Robolectric.setupService(CalendarSyncJobService.class);
        sync.onStartJob(null);
        // Up to 300 rounds of 10 ms, idling the main looper so posted steps run, until the shadow
        // reports the job finished.
        for (int i = 0; i < 300 && !shadowOf(sync).getIsJobFinished(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(sync).getIsJobFinished());
    }

    /** The texts of the widget's first page, once its data has loaded. */
    private List<String> firstPage(RemoteViewsService.RemoteViewsFactory factory) throws InterruptedException {
        // The data may load asynchronously, so this asks for a reload and idles until the factory
        // reports an item, for up to 300 tries.
        for (int i = 0; i < 300 && factory.getCount() == 0; i++) {
            factory.onDataSetChanged();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> texts = new ArrayList<>();
        // Item 0 is inflated into a throwaway FrameLayout so its texts can be read.
        collectTexts(factory.getViewAt(0).apply(app, new FrameLayout(app)), texts);
        return texts;
    }

    @Test
    public void listWidgetShowsSyncedEventsAndHolidaysOnTheirDays() throws Exception {
        // Two days ahead, a day that must fall within the list's first page.
        final LocalDate day = LocalDate.now().plusDays(2);
        // Dot-separated dates, the form the stub and the page arguments use.
        final String date = day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        LGUCalendarServer lgu = new LGUCalendarServer();
        lgu.addCalendar("user1", "cal1", "My Calendar", "colorType7", true);
        lgu.addEvent("user1", "cal1", "e1", "Weekly", date, "10:00", date, "11:00", false, date + " 08:00:00");
        lgu.addHoliday(date, "Festival"); // a holiday event has no raw record
        // The network manager is pointed at the stub before syncing.
        NetworkManager.INSTANCE.setServer(new URL(lgu.baseUrl()));
        sync();
        // The stub is stopped once the sync has ended.
        lgu.stop();
        // Creating the widget through the shadow runs its provider with the list layout.
        int id = widgets.createWidget(AppWidgetProviderCalendarList4x4.class, R.layout.app_widget_list_4x4);

        AppWidgetListViewFactory factory = new AppWidgetListViewFactory(app,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        List<String> texts = firstPage(factory);

        // One item: the day, holding both its holiday and its event.
        assertEquals(1, factory.getCount());
        // The first text is the day's header, formatted by the list's date pattern resource.
        assertEquals(day.format(DateTimeFormatter.ofPattern(app.getString(R.string.list_event_date_pattern))),
                texts.get(0));
        assertTrue(texts.toString(), texts.contains("Weekly") && texts.contains("Festival"));
        // A timed event shows its start and end joined by a tilde.
        assertTrue(texts.toString(), texts.contains("10:00 ~ 11:00"));

        // a tap on the day's second event (the holiday comes first): the list's template with that event's fill-in
        // opens its day and event on the page
        String args = tapItem(widgets.getViewFor(id).findViewById(R.id.listView), factory, "Weekly").getStringExtra("args");
        assertTrue(args, args.contains("\"tday\":\"" + date + "\"") && args.contains("\"eventId\":\"e1\""));
    }

    /** The home screen shows the first item of a collection and the user taps the view that shows that text: the
     * activity that the collection's template, filled in by the tapped view, starts. */
    private Intent tapItem(View collection, RemoteViewsService.RemoteViewsFactory factory, String text) {
        // Reloads so item 0 reflects the stored data.
        factory.onDataSetChanged();
        RemoteViews item = factory.getViewAt(0);
        // With this flag, an item's click fill-in is merged into the parent's template instead of
        // acting on its own.
        item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        ListView list = new ListView(app);
        list.setTag(collection.getTag()); // the template, where setPendingIntentTemplate leaves it
        // An adapter that applies the item's RemoteViews for position 0, so the item is a child of
        // a list carrying the template.
        list.setAdapter(new ArrayAdapter<RemoteViews>(app, 0, Collections.singletonList(item)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position).apply(app, parent);
            }
        });
        // The list is measured and laid out at 1080 by 4000 so it creates its child; a list never
        // laid out has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // From the matching text, climb to the nearest ancestor with a click listener, the view
        // the fill-in was set on.
        View view = withText(list.getChildAt(0), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // The click starts an activity from the merged intent; idling lets the start be recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The intent is read from the application shadow's started activities.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void gridWidgetShowsAGoogleAllDayEventOnItsDayOnly() throws Exception {
        // The 10th of the current month, which the grid's first page shows.
        LocalDate day = LocalDate.now().withDayOfMonth(10);
        LGUCalendarServer lgu = new LGUCalendarServer();
        lgu.addCalendar("user1", "cal1", "My Calendar", "colorType7", true);
        GoogleCalendarServer google = new GoogleCalendarServer();
        google.addCalendar("me@example.com", "primary", "Personal", "9", true);
        // The end is the next day and exclusive, so the event must appear only once.
        google.putEvent("primary", "g1", "Day off", day.toString(), day.plusDays(1).toString(), null); // end exclusive
        NetworkManager.INSTANCE.setServer(new URL(lgu.baseUrl()));
        // The stub's root URL is set as a property before the sync runs.
        System.setProperty("ems.google.rootUrl", google.rootUrl());
        System.setProperty("gms.signin.account", "me@example.com");
        Robolectric.buildActivity(SignInHubActivity.class).create();
        System.clearProperty("gms.signin.account");
        // The account row is stored before the sync, on a background thread as Room requires.
        inBackground(() -> {
            AppDatabase.getInstance(app).getExternalAccountDAO().insertOrUpdate(new ExternalAccountEntity("me@example.com", "com.google"));
            return null;
        });
        sync();
        int id = widgets.createWidget(AppWidgetProviderCalendarGrid4x4.class, R.layout.app_widget_grid_4x4);

        AppWidgetFlipperFactory factory = new AppWidgetFlipperFactory(app,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        List<String> texts = firstPage(factory);

        // Exactly once: an all-day event ending on the next date must not spill into that next
        // cell.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Day off"));
        // a tap on the day's cell: the flipper's template with the cell's fill-in opens that day on the page
        Intent opened = tapItem(widgets.getViewFor(id).findViewById(R.id.adapterViewFlipper), factory, "10");
        lgu.stop();
        google.stop();
        // The args name the widget calendar as origin and the tapped day.
        assertTrue(opened.getStringExtra("args"), opened.getStringExtra("args").contains("\"from\":\"WIDGET_CALENDAR\",\"tday\":\""
                + day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) + "\""));
    }

    @Test
    public void buttonsMoveTheWidgetsForwardBackAndHome() {
        LocalDate today = LocalDate.now();
        WidgetActionReceiver receiver = new WidgetActionReceiver();
        int list = widgets.createWidget(AppWidgetProviderCalendarList4x4.class, R.layout.app_widget_list_4x4);
        DateTimeFormatter range = DateTimeFormatter.ofPattern("MM.dd");

        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_LIST_NEXT, list));
        // Next moves the list a week: the start label shows today plus 7 days in MM.dd, and the
        // today button becomes visible.
        assertEquals(today.plusDays(7).format(range), text(widgets.getViewFor(list), R.id.textViewStart));
        assertEquals(View.VISIBLE, widgets.getViewFor(list).findViewById(R.id.buttonToday).getVisibility());
        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_LIST_PREV, list));
        // Two steps back from plus 7 land on minus 7.
        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_LIST_PREV, list));
        assertEquals(today.minusDays(7).format(range), text(widgets.getViewFor(list), R.id.textViewStart));
        // Home returns to today and hides the today button again.
        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_LIST_HOME, list));
        assertEquals(today.format(range), text(widgets.getViewFor(list), R.id.textViewStart));
        assertEquals(View.INVISIBLE, widgets.getViewFor(list).findViewById(R.id.buttonToday).getVisibility());

        int grid = widgets.createWidget(AppWidgetProviderCalendarGrid4x4.class, R.layout.app_widget_grid_4x4);
        String format = app.getString(R.string.app_widget_grid_navigator_header_format);
        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_GRID_NEXT, grid));
        // Next, then home, brings the grid back to the current month; the header is built from the
        // format resource with year and month.
        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_GRID_HOME, grid));
        LocalDate month = today.withDayOfMonth(1);
        assertEquals(String.format(format, month.getYear(), month.getMonthValue()), text(widgets.getViewFor(grid), R.id.textViewDate));
        receiver.onReceive(app, WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_GRID_PREV, grid));
        // Prev moves to the previous month, kept per widget id in the grid preferences;
        // minusMonths turns January into 12.
        assertEquals(month.minusMonths(1).getMonthValue(),
                AppWidgetSettings.getInstance(app).getGridPreferences().getCurrentMonth(grid));
    }

    @Test
    public void settingsRoundTripThroughThePage() {
        List<String> results = new ArrayList<>();
        // Settings go in as JSON with the page's key names; each call reports its answer through
        // the callback into results.
        MPluginCalendarNew.getInstance().setWidgetSettings(app, "{\"CalendarStyle\":\"borderType\",\"WidgetOpasity\":40}", results::add);
        MPluginCalendarNew.getInstance().getWidgetSettings(app, results::add);

        // The last result is the get call's answer.
        JsonObject read = JsonParser.parseString(results.get(results.size() - 1)).getAsJsonObject();
        assertEquals(0, read.get("code").getAsInt());
        // The theme and alpha percent from the set call read back through AppWidgetSettings.
        assertEquals("borderType", AppWidgetSettings.getInstance(app).getCalendarTheme());
        assertEquals(40, AppWidgetSettings.getInstance(app).getAlphaPercent());
        assertTrue(read.toString(), read.toString().contains("borderType") && read.toString().contains("40"));
    }
}
