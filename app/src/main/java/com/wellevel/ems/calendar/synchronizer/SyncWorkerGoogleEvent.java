/*
 * Syncs one Google calendar's events for an account into the local database in two phases. In
 * performBackground, a full load over the manager's date range is done when no sync token is
 * stored; otherwise an incremental load uses the stored token. Recurring masters from that load,
 * plus recurring masters already stored within the range, are expanded into instances on a thread
 * pool. The outcome is packed into a Result. performDatabase then applies it: it deletes by id,
 * upserts the events and saves the next sync token under the key "account#calendar".
 */
package com.wellevel.ems.calendar.synchronizer;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.google.ResponseGoogleEventList;
import com.wellevel.ems.network.loader.GoogleLoaderEvent;
import com.wellevel.ems.network.loader.GoogleLoaderEventRecurrence;
import com.wellevel.ems.tasks.Synchronizer;
import com.wellevel.ems.util.ThreeTenCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

import timber.log.Timber;

public class SyncWorkerGoogleEvent extends Synchronizer<SyncWorkerGoogleEvent.Result> {
    public static final String SYNC_TYPE = "googleEvent";
    private static final String TAG = "SyncWorkerGoogleEvent";
    private final Context context;
    private final Account account;
    /**
     * Progress counters used only for logging: count grows for each master queued for expansion,
     * and completed grows as each expansion finishes on a pool thread.
     */
    int count, completed;
    /**
     * Written by pool threads when an instance load fails and read by the calling thread after all
     * futures finish; volatile makes that write visible.
     */
    private volatile IOException instancesError;

    private final LocalDate rangeMin;
    private final LocalDate rangeMax;
    private final String calendarId;

    public SyncWorkerGoogleEvent(Context context, Account account, String calendarId) {
        super(context);
        this.context = context;
        this.account = account;
        this.calendarId = calendarId;
        CalendarManager manager = CalendarManager.getInstance(context);
        this.rangeMin = manager.getRangeMin();
        this.rangeMax = manager.getRangeMax();
    }

    @Override
    protected Result performBackground(AppDatabase database) throws IOException {
        if (!canUpdate()) {
            return null;
        }

        List<String> deleteIds = new ArrayList<>();
        List<GoogleEventEntity> events = new ArrayList<>();
        ResponseGoogleEventList response;
        SyncInfo syncInfo = getSyncInfo();
        // A missing SyncInfo row means this account and calendar have never synced, so the whole
        // rangeMin to rangeMax window is loaded instead of changes since a token.
        if (syncInfo == null) {
            GoogleLoaderEvent loaderEvent = new GoogleLoaderEvent(getContext(), account, calendarId, rangeMin, rangeMax);
            response = loaderEvent.load();
        } else {
            String syncToken = syncInfo.getToken();
            GoogleLoaderEvent loaderEvent = new GoogleLoaderEvent(
                    getContext(), account, calendarId, syncToken);
            response = loaderEvent.load();
        }

        List<GoogleEventEntity> newEntities = response.getEvents();
        List<GoogleEventEntity> entitiesNeedToExpand = new ArrayList<>();
        // Events with a recurrence rule are expanded rather than stored directly. Non-recurring
        // events are always kept, and cancelled ones also have their id queued for deletion.
        for (GoogleEventEntity event : newEntities) {
            if (event.getRecurrence() != null) {
                Timber.d("RecurrenceMaster: needed to sync instances : " + event.getSummary());
                count++;
                entitiesNeedToExpand.add(event);
            } else {
                if ("cancelled".equals(event.getStatus())) {
                    deleteIds.add(event.getId());
                }
                events.add(event);
            }
        }

        ZonedDateTime min = ThreeTenCompat.toZonedDateTime(rangeMin.atStartOfDay());
        ZonedDateTime max = ThreeTenCompat.toZonedDateTime(rangeMax.atStartOfDay());

        // Masters already stored in the current range are expanded again, so their instances
        // follow the manager's range even when the master itself did not change.
        List<GoogleEventEntity> currentRecursiveEvents = database.getGoogleEventDAO().selectAllRecurrence(account.name, calendarId, min, max);

        for (GoogleEventEntity event : currentRecursiveEvents) {
            Timber.d("RecurrenceMaster: needed to expand sync range : " + event.getSummary());
            count++;
            entitiesNeedToExpand.add(event);
        }

        // Reset before expansion so that only a failure from this run is rethrown. Throwing here
        // means no Result is built and performDatabase has nothing to apply.
        instancesError = null;
        events.addAll(retrieveRecurrenceEvents(entitiesNeedToExpand));
        if (instancesError != null) {
            throw instancesError;
        }

        return new Result(deleteIds, events, response.getNextSyncToken());
    }

    @Override
    protected void performDatabase(AppDatabase database, Result result) {
        database.getGoogleEventDAO()
                .deleteAllRecurrence(result.deleteIds);
        database.getGoogleEventDAO()
                .insertOrUpdate(result.events);
        database.getSyncInfoDAO()
                .update(SYNC_TYPE, getKey(), result.nextSyncToken);
    }

    @Override
    protected SyncInfo getSyncInfo() {
        String key = getKey();
        return getDatabase().getSyncInfoDAO()
                .select(SYNC_TYPE, key);
    }

    /**
     * Example: account name "acc" and calendar "cal" give the key "acc#cal". The same key is used
     * to read and write the sync token.
     */
    private String getKey() {
        return account.name + "#" + calendarId;
    }

    private List<GoogleEventEntity> retrieveRecurrenceEvents(List<GoogleEventEntity> entities) {
        Timber.d("retrieveRecurrenceEvents: ");
        if (entities.isEmpty()) {
            return Collections.emptyList();
        }

        // One task per master on a pool of core count plus one threads. Results are collected in
        // submission order, so the output follows the input order. An ExecutionException or an
        // interruption is printed, and that master's events are skipped.
        ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        List<Future<List<GoogleEventEntity>>> futures = new ArrayList<>();
        for (GoogleEventEntity entity : entities) {
            Timber.d("added to executor: ");
            futures.add(
                    executorService.submit(new SyncInstancesRunnable(entity)));
        }

        List<GoogleEventEntity> events = new ArrayList<>();
        for (Future<List<GoogleEventEntity>> future : futures) {
            try {
                List<GoogleEventEntity> result = future.get();
                events.addAll(result);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        executorService.shutdown();

        return events;
    }

    /**
     * Loads the master's instances for the range, then flags the entity itself as a recurrence
     * master with that start and end. It is appended to the loaded list so that it is stored along
     * with its instances.
     */
    private List<GoogleEventEntity> syncInstances(LocalDate rangeMin, LocalDate rangeMax, GoogleEventEntity entity) throws IOException {
        GoogleLoaderEventRecurrence loaderEventRecurrence = new GoogleLoaderEventRecurrence(context, account, calendarId, entity.getId(), rangeMin, rangeMax);
        ResponseGoogleEventList response = loaderEventRecurrence.load();
        List<GoogleEventEntity> events = response.getEvents();
        entity.setRecurrenceMaster(true);
        entity.setRecurrenceStart(rangeMin.atStartOfDay());
        entity.setRecurrenceEnd(rangeMax.atStartOfDay());
        events.add(entity);
        Timber.d("sync instances is completed: " + entity.getSummary());
        completed++;
        Timber.d("status : " + completed + "/" + count);

        return events;
    }

    /**
     * Carries the background phase's output to performDatabase: ids to delete, events to upsert
     * and the token for the next incremental load.
     */
    class Result {
        private final List<String> deleteIds;
        private final List<GoogleEventEntity> events;
        private final String nextSyncToken;

        public Result(List<String> deleteIds, List<GoogleEventEntity> items, String nextSyncToken) {
            this.deleteIds = deleteIds;
            this.events = items;
            this.nextSyncToken = nextSyncToken;
        }

    }

    /**
     * Catches IOException and records it in instancesError, returning an empty list so that the
     * future completes normally; performBackground then rethrows the recorded error.
     */
    private class SyncInstancesRunnable implements Callable<List<GoogleEventEntity>> {
        private final GoogleEventEntity event;

        public SyncInstancesRunnable(GoogleEventEntity entity) {
            this.event = entity;
        }

        @Override
        public List<GoogleEventEntity> call() throws Exception {
            try {
                Timber.d("run: sync!");
                return syncInstances(rangeMin, rangeMax, event);
            } catch (IOException e) {
                e.printStackTrace();
                instancesError = e;
            }

            return Collections.emptyList();
        }
    }
}
