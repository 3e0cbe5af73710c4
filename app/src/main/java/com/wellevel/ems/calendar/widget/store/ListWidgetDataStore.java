/*
 * Caches seven-day event lists for the list widget, keyed by the epoch day of the first day. A
 * request starts one fetch per start date, skipping any start date that is already loading. On
 * success, the seven days are rebuilt and each visible event is placed on the day it starts. Days
 * without events are then removed, and only the requesting widget's listView is told to reload.
 * The loading flag is cleared when the task completes.
 */
package com.wellevel.ems.calendar.widget.store;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.widget.model.WidgetDay;
import com.wellevel.ems.calendar.widget.provider.AppWidgetProviderCalendarList4x4;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventListByService;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.OnSuccessListener;
import com.wellevel.ems.tasks.Task;
import com.wellevel.ems.tasks.TaskGetNormalizedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class ListWidgetDataStore extends WidgetDataStore {
    private static final String TAG = "ListWidgetDataStore";
    /**
     * One week of days, indexed 0 to 6 while they are being filled.
     */
    private static final int DAYS = 7;
    private static ListWidgetDataStore INSTANCE;
    private final HeaderPreferences headerPreferences;
    private final SparseArray<List<WidgetDay>> store;
    private final SparseBooleanArray loadingStatus;

    /**
     * Only the first caller's context builds the shared instance.
     */
    public static ListWidgetDataStore getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ListWidgetDataStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ListWidgetDataStore(context);
                }
            }
        }

        return INSTANCE;
    }

    public ListWidgetDataStore(Context context) {
        super(context);
        this.headerPreferences = new HeaderPreferences(context);
        this.store = new SparseArray<>();
        this.loadingStatus = new SparseBooleanArray();
    }

    public void clear() {
        store.clear();
        loadingStatus.clear();
    }

    public void update(int appWidgetId) {
        // With no start given, the week begins today.
        LocalDate today = LocalDate.now();
        update(appWidgetId, today);
    }

    public void update(int appWidgetId, LocalDate start) {
        // Signed out: cached weeks and loading flags are dropped and nothing is fetched.
        if (!headerPreferences.isAuthorized()) {
            clear();
            return;
        }
        int key = key(start);

        // Only the widget that started a load is notified, so a second widget asking for the same
        // start date while it loads gets no refresh from this fetch.
        if (isLoading(key)) {
            return;
        }

        setLoading(key, true);

        String userId = new HeaderPreferences(getContext()).getUserName();
        LocalDate end = getEnd(start);
        taskGetNormalizedEvent(appWidgetId, key, start, end);
    }

    /**
     * The seventh day, so start to end spans DAYS days counting both ends, e.g. Monday through
     * Sunday.
     */
    private LocalDate getEnd(LocalDate start) {
        LocalDate end = start;
        end = end.plusDays(6);
        return end;
    }

    /**
     * Reuses the existing list for this start date if there is one, emptying it and refilling all
     * seven days. This restores the days that onSuccess removed last time.
     */
    private void prepareItems(LocalDate start) {
        int key = key(start);
        List<WidgetDay> items = store.get(key);
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        for (int i = 0; i < DAYS; i++) {
            LocalDate date = start.plusDays(i);
            // Compares the month only, relative to the first day: a week starting January 29 marks
            // February 1 to 4 as other-month days.
            boolean otherMonth = start.getMonth() != date.getMonth();
            items.add(new WidgetDay(date, null, otherMonth));
        }

        store.put(key, items);
    }

    /**
     * Epoch day as key: 1970-01-08 gives 7, so each start date has its own slot.
     */
    private int key(LocalDate date) {
        return (int) date.toEpochDay();
    }

    /**
     * Returns null and starts a fetch if the week is not cached. Unlike the grid store, this read
     * takes no lock on store.
     */
    public List<WidgetDay> getItems(int appWidgetId, LocalDate start) {
        int key = key(start);
        List<WidgetDay> items = store.get(key);

        if (items == null) {
            if (!isLoading(key)) {
                update(appWidgetId, start);
            }
        }
        return items;
    }

    private void setLoading(int key, boolean value) {
        synchronized (loadingStatus) {
            loadingStatus.put(key, value);
        }
    }

    private boolean isLoading(int key) {
        synchronized (loadingStatus) {
            return loadingStatus.get(key);
        }
    }

    /**
     * Fetches start to end in the background. Success fills, trims and sorts the week, then
     * notifies the widget. Completion only clears the loading flag.
     */
    private void taskGetNormalizedEvent(final int appWidgetId, final int key, final LocalDate start, final LocalDate end) {
        TaskGetNormalizedEvent task = new TaskGetNormalizedEvent(getContext().getApplicationContext(), start, end);
        task.addOnSuccessListener(new OnSuccessListener<List<EventListByService>>() {
            @Override
            public void onSuccess(Task<List<EventListByService>> task) {
                Timber.i("onSuccess(Task<List<EventListByService>> task) appWidgetId = =" + appWidgetId);

                synchronized (store) {
                    List<Event> events = new ArrayList<>();
                    for (EventListByService result : task.getResult()) {
                        // Services that reported an error are skipped, and the other services'
                        // events are still shown.
                        if (result.getThrowable() == null) {
                            events.addAll(result.getNormalizedEvents());
                        }
                    }
                    Timber.d("events.size() = " + events.size());

                    // Must run before placement: the cached list may hold fewer than seven days
                    // after earlier removals, and index-based get needs all seven.
                    prepareItems(start);

                    List<WidgetDay> items = store.get(key(start));
                    Timber.d("items.size() = " + items.size());
                    for (Event event : events) {
                        if (event.isShow() && (!event.isDuplicated() || event.isDuplicatedShow())) {
                            LocalDate date = event.getStart().toLocalDate();
                            // Start day 0; e.g. start 2024-05-06 and an event starting 2024-05-09
                            // give index 3. Events starting outside the week are dropped.
                            int index = (int) ChronoUnit.DAYS.between(start, date);
                            if (0 <= index && index <= 6) {
                                items.get(index).addEvent(event);
                            }
                        }
                    }

                    for (Iterator<WidgetDay> it = items.iterator(); it.hasNext(); ) {
                        WidgetDay item = it.next();
                        // Empty days are removed, so the list shows only days with events, and the
                        // positions no longer match weekdays.
                        if (item.getSize() == 0) {
                            it.remove();
                        } else {
                            Collections.sort(item.getEvents(), Event.COMPARATOR_ASCENDING);
                        }
                    }
                }

                // Called outside the lock, once the stored week is complete.
                notifyDataSetChanged(appWidgetId, AppWidgetProviderCalendarList4x4.class, R.id.listView);
            }
        });
        task.addOnCompleteListener(new OnCompleteListener<List<EventListByService>>() {
            @Override
            public void onComplete(Task<List<EventListByService>> task) {
                Timber.i("onComplete(Task<List<EventListByService>> task) appWidgetId = " + appWidgetId);
                setLoading(key, false);
            }
        });
        task.execute();
    }
}
