/*
 * Caches a month calendar grid of events for the grid widget, keyed by year and month, and
 * refreshes waiting widgets when a load finishes. A request registers the widget id for its month,
 * then starts an event fetch over a 42-day range unless one is already running for that month. On
 * success, the days are built or emptied, and each visible event is placed on the day it starts.
 * On completion, the loading flag is cleared and every waiting widget is rebuilt and pushed to
 * AppWidgetManager. The store, loading flags and waiting ids are shared state, each guarded by its
 * own lock.
 */
package com.wellevel.ems.calendar.widget.store;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.RemoteViews;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.processor.MultipleDayEventStretcher;
import com.wellevel.ems.calendar.widget.Utils;
import com.wellevel.ems.calendar.widget.content.AppWidgetGridPreference;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.model.WidgetDay;
import com.wellevel.ems.calendar.widget.provider.AppWidgetProviderCalendarGrid4x4;
import com.wellevel.ems.calendar.widget.provider.GridProviderBuilder;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventListByService;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.OnSuccessListener;
import com.wellevel.ems.tasks.Task;
import com.wellevel.ems.tasks.TaskGetNormalizedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class GridWidgetDataStore extends WidgetDataStore {
    private static final String TAG = "GridWidgetDataStore";
    /**
     * Six rows of seven days; every month grid in the store holds exactly this many cells, indexed
     * 0 to 41.
     */
    private static final int DAYS = 42;
    private static GridWidgetDataStore INSTANCE;
    private final HeaderPreferences headerPreferences;
    /**
     * Month key to that month's grid cells. A key is absent until the first fetch for that month
     * succeeds.
     */
    private final SparseArray<List<WidgetDay>> store;
    /**
     * Month key to whether a fetch for that month is running; used to stop a second fetch from
     * starting for the same month.
     */
    private final SparseBooleanArray loadingStatus;
    /**
     * Month key to the widget ids that asked for that month while it was being loaded;
     * updateWidgets drains the list when the fetch completes.
     */
    private final SparseArray<List<Integer>> mNeedUpdateWidgetIds;
    /**
     * Only the first caller's context builds the shared instance; the contexts of later callers
     * are not used.
     */
    public static GridWidgetDataStore getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (GridWidgetDataStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GridWidgetDataStore(context);
                }
            }
        }

        return INSTANCE;
    }

    public GridWidgetDataStore(Context context) {
        super(context);
        this.headerPreferences = new HeaderPreferences(context);
        this.store = new SparseArray<>();
        this.loadingStatus = new SparseBooleanArray();
        this.mNeedUpdateWidgetIds = new SparseArray<>();
    }

    public void clear() {
        store.clear();
        loadingStatus.clear();
    }

    /**
     * Only asks the launcher to reload the widget's adapterViewFlipper collection; no events are
     * fetched here.
     */
    public void update(int appWidgetId, boolean needNotifyDataSetChanged) {
        notifyDataSetChanged(appWidgetId, AppWidgetProviderCalendarGrid4x4.class, R.id.adapterViewFlipper);
    }

    /**
     * Loads whichever year and month the grid preferences currently store for this widget.
     */
    public void update(int appWidgetId) {
        AppWidgetGridPreference gridPreferences = AppWidgetSettings.getInstance(getContext()).getGridPreferences();
        update(appWidgetId,
                gridPreferences.getCurrentYear(appWidgetId),
                gridPreferences.getCurrentMonth(appWidgetId));
    }

    public void update(int appWidgetId, int year, int month) {
        // Signed out: cached grids and loading flags are dropped and nothing is fetched.
        if (!headerPreferences.isAuthorized()) {
            clear();
            return;
        }

        int key = key(year, month);
        // The id is registered before the loading check, so a widget that asks for a month already
        // being fetched is still rebuilt when that fetch completes.
        addNeedUpdateWidgetId(key,appWidgetId);

        if (isLoading(key)) {
            return;
        }

        setLoading(key, true);

        String userId = new HeaderPreferences(getContext()).getUserName();
        // The grid starts on the Sunday-based first cell of the month's grid; prepareWidgetDays
        // uses the same start, so index 0 of both is the same date.
        LocalDate start = Utils.getRangeStartOfGrid(year, month, DayOfWeek.SUNDAY, true);
        LocalDate end = Utils.getRangeEndOfGrid(year, month, DayOfWeek.SUNDAY, true);
        // Extend the range so the grid always covers DAYS days
        long between = ChronoUnit.DAYS.between(start, end);
        // For example, if start and end are 35 days apart, 7 days are added, so end falls 42 days
        // after start.
        end = end.plusDays(DAYS - between);

        taskGetNormalizedEvent(appWidgetId,
                year,
                month,
                key,
                start,
                end);
    }

    /**
     * Builds 42 cells from the grid start the first time a month is seen. Later calls keep the
     * same list and WidgetDay objects and only empty their events. It must run under the store
     * lock, as onSuccess does.
     */
    private void prepareWidgetDays(int year, int month) {
        int key = key(year, month);
        List<WidgetDay> items = store.get(key);
        if (items == null) {
            items = new ArrayList<>();

            LocalDate date = Utils.getRangeStartOfGrid(year, month, DayOfWeek.SUNDAY, true);

            for (int d = 0; d < DAYS; d++) {
                LocalDate localDate = date.plusDays(d);
                // Marks leading and trailing cells from the neighbouring months, e.g. March 1 in a
                // February grid.
                boolean otherMonth = localDate.getMonthValue() != month;
                items.add(new WidgetDay(localDate, null, otherMonth));
            }

            store.put(key, items);
        } else {
            for (WidgetDay item : items) {
                item.clearEvents();
            }
        }
    }

    /**
     * Returns null while the month has no data and starts a fetch if none is running. The caller
     * gets the filled grid only after updateWidgets rebuilds the widget.
     */
    public List<WidgetDay> getItems(int appWidgetId, int year, int month) {
        // Shares the lock with onSuccess, so a reader never sees a list that is still being
        // filled.
        synchronized (store) {
            int key = key(year, month);
            List<WidgetDay> items = store.get(key);

            if (items == null) {
                if (!isLoading(key)) {
                    update(appWidgetId, year, month);
                }
            }

            return items;
        }
    }

    private void setLoading(int key, boolean value) {
        synchronized (loadingStatus) {
            loadingStatus.put(key, value);
        }
    }

    private boolean isLoading(int key) {
        synchronized (loadingStatus) {
            // SparseBooleanArray gives false for a key never set, so an unseen month counts as not
            // loading.
            return loadingStatus.get(key);
        }
    }

    /**
     * Fetches events from start to end in the background. The success callback fills the month's
     * cells. The completion callback clears the loading flag and rebuilds every widget waiting on
     * the key.
     */
    private void taskGetNormalizedEvent(final int appWidgetId,
                                        final int year,
                                        final int month,
                                        final int key,
                                        final LocalDate start,
                                        final LocalDate end) {
        Timber.i("taskGetNormalizedEvent(final int appWidgetId, final int year, final int month, final int key, final LocalDate start, final LocalDate end)");
        Timber.d("appWidgetId = " + appWidgetId);
        Timber.d("year = " + year);
        Timber.d("month = " + month);
        Timber.d("key = " + key);
        Timber.d("start = " + start);
        Timber.d("end = " + end);

        TaskGetNormalizedEvent task = new TaskGetNormalizedEvent(getContext().getApplicationContext(), start, end);
        task.addOnSuccessListener(new OnSuccessListener<List<EventListByService>>() {
            @Override
            public void onSuccess(Task<List<EventListByService>> task) {
                Timber.i("onSuccess(Task<List<EventListByService>> task) appWidgetId = " + appWidgetId);

                synchronized (store) {
                    List<Event> events = new ArrayList<>();
                    for (EventListByService result : task.getResult()) {
                        // Results from services that failed are skipped, so the grid still shows
                        // the events of the services that succeeded.
                        if (result.getThrowable() == null) {
                            // Google's all-day events end on the next day (exclusive): their final day is left out
                            new MultipleDayEventStretcher(result.getCalendarProvider() == CalendarProvider.GOOGLE).process(result.getNormalizedEvents());
                            events.addAll(result.getNormalizedEvents());
                        }
                    }
                    Timber.d("events.size() = " + events.size());

                    // Cells are built or emptied only after the fetch, so an earlier grid stays
                    // visible until new data arrives.
                    prepareWidgetDays(year, month);

                    List<WidgetDay> items = store.get(key);
                    Timber.d("items.size() = " + items.size());
                    for (Event event : events) {
                        if (event.isShow() && (!event.isDuplicated() || event.isDuplicatedShow())) {
                            LocalDate date = event.getStart().toLocalDate();
                            // Position by start date only: with start 2024-02-25, an event
                            // starting 2024-03-01 gets index 5.
                            int index = (int) ChronoUnit.DAYS.between(start, date);
                            // Events before the grid start or after the 42nd cell are dropped
                            // rather than clamped.
                            if (0 <= index && index <= 41) {
                                items.get(index).addEvent(event);
                            }
                        }
                    }

                    for (WidgetDay item : items) {
                        // Sorts each day's events with Event.COMPARATOR_ASCENDING, so the views
                        // show them in a fixed order.
                        Collections.sort(item.getEvents(), Event.COMPARATOR_ASCENDING);
                    }
                }
            }
        });
        task.addOnCompleteListener(new OnCompleteListener<List<EventListByService>>() {
            @Override
            public void onComplete(Task<List<EventListByService>> task) {
                Timber.i("onComplete(Task<List<EventListByService>> task) appWidgetId = " + appWidgetId);

                // The flag is cleared before the widgets are rebuilt, so a request made during the
                // rebuild can start a new fetch.
                setLoading(key, false);
                 updateWidgets(key);
            }
        });
        task.execute();
    }

    /**
     * Ids are appended without a duplicate check; a widget that asks twice during one load is
     * rebuilt twice.
     */
    private void addNeedUpdateWidgetId(int key,int appWidgetId) {
        synchronized (mNeedUpdateWidgetIds) {
            List<Integer> needUpdateWidgetIds = mNeedUpdateWidgetIds.get(key);
            if (needUpdateWidgetIds == null) {
                needUpdateWidgetIds = new ArrayList<>();
                needUpdateWidgetIds.add(appWidgetId);
                mNeedUpdateWidgetIds.put(key,needUpdateWidgetIds);
            } else {
                needUpdateWidgetIds.add(appWidgetId);
                mNeedUpdateWidgetIds.put(key,needUpdateWidgetIds);
            }
        }
    }

    /**
     * Takes and resets the waiting list under the lock, then builds outside it. Ids added after
     * the swap start a fresh list for the next fetch.
     */
    private void updateWidgets(int key) {
        List<Integer> needUpdateWidgetIds;
        synchronized (mNeedUpdateWidgetIds) {
            needUpdateWidgetIds = mNeedUpdateWidgetIds.get(key);
            mNeedUpdateWidgetIds.put(key,null);
        }
        if (needUpdateWidgetIds == null) {
            return;
        }
        for (int appWidgetId : needUpdateWidgetIds) {
            GridProviderBuilder gridProviderBuilder = new GridProviderBuilder();
            // GridProviderBuilder builds the whole widget view for this id, and updateAppWidget
            // pushes it.
            RemoteViews remoteViews = gridProviderBuilder.build(getContext(), appWidgetId, false, null);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Months are 1-based, so each year and month maps to a distinct number: 2024 and 3 give 24291,
     * and 2024-12 (24300) comes just before 2025-01 (24301).
     */
    private int key(int year, int month) {
        return year * 12 + month;
    }
}
