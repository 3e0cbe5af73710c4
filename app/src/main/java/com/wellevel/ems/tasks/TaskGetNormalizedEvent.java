/*
 * Loads calendar events for a date range from two providers, the LGU service (tagged PRIRALIO) and
 * Google, and returns them normalized to Event lists grouped per provider. doInBackground reads
 * the owner's stored LGU sync range and serves both providers from the local database when that
 * range covers both dates; otherwise it fetches both from the network. It records which source was
 * used in mIsDataFromDB, exposed through isDataFromDB. Each provider is built independently and
 * catches its own IOException, so one provider failing leaves the other provider's events in the
 * result.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.CalendarRangeChecker;
import com.wellevel.ems.calendar.client.LGUHolidayUtil;
import com.wellevel.ems.calendar.mapper.GoogleEventEntityMapper;
import com.wellevel.ems.calendar.mapper.LGUEventMapper;
import com.wellevel.ems.calendar.mapper.LGUHolidayMapper;
import com.wellevel.ems.calendar.processor.LGUNormalizedEventProcessor;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventListByService;
import com.wellevel.ems.model.calendar.google.ResponseGoogleEventList;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEvents;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEventsParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEventsParallelsItem;
import com.wellevel.ems.network.loader.GoogleLoaderEvent;
import com.wellevel.ems.network.loader.LGULoaderEventParallels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Background task whose result is a list with the LGU entry at index 0 and the Google entry at
 * index 1, in both the database and network paths.
 */
public class TaskGetNormalizedEvent extends Task<List<EventListByService>> {
    private static final String TAG = "TaskGetNormalizedEvent";

    /**
     * Formats request dates as eight digits with zero-padded month and day, so month 3, day 5 ends
     * in 0305.
     */
    private static final DateTimeFormatter FORMATTER
            = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Context context;
    private final AppDatabase database;
    private final String userId;
    private final LocalDate start;
    private final LocalDate end;
    /**
     * Written in doInBackground just before it returns, so isDataFromDB is only meaningful after
     * the task has run.
     */
    private boolean mIsDataFromDB = false;

    /**
     * The user id is read from HeaderPreferences once, here, and is reused for every query and
     * request this task makes.
     */
    public TaskGetNormalizedEvent(Context context, LocalDate start, LocalDate end) {
        super(TAG);
        this.context = context;
        this.database = AppDatabase.getInstance(context);
        this.userId = new HeaderPreferences(context).getUserName();
        this.start = start;
        this.end = end;
    }

    @Override
    protected List<EventListByService> doInBackground() {
        Timber.i("List<EventListByService> doInBackground()");
        Timber.d("start = " + start);
        Timber.d("end = " + end);

        // The choice depends only on the owner's "lguEvent" sync info; Google data follows the
        // same source without any Google-specific check.
        boolean canLoadFromDatabase = canLoadFromDatabase(start, end);

        Timber.d("canLoadFromDatabase = " + canLoadFromDatabase);

        if (canLoadFromDatabase) {
            mIsDataFromDB = true;
            return getByServiceFromDatabase(userId, start, end);
        }
        mIsDataFromDB = false;
        return getByServiceFromNetwork(userId, start, end);
    }

    private List<EventListByService> getByServiceFromDatabase(
            String userId, LocalDate start, LocalDate end) {

        List<EventListByService> byServiceList = new ArrayList<>();
        byServiceList.add(getLGUEventsFromDatabase(userId, start, end));
        byServiceList.add(getGoogleEventsFromDatabase(start, end));

        return byServiceList;
    }

    private List<EventListByService> getByServiceFromNetwork(
            String userId, LocalDate start, LocalDate end) {

        List<EventListByService> byServiceList = new ArrayList<>();
        byServiceList.add(getLGUEventsFromNetwork(userId, start, end));
        byServiceList.add(getGoogleEventsFromNetwork(start, end));

        return byServiceList;
    }

    private boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private EventListByService getLGUEventsFromDatabase(String userId, LocalDate start, LocalDate end) {
        Timber.i("EventListByService getLGUEventsFromDatabase(String userId, LocalDate start, LocalDate end)");

        EventListByService eventListByService = new EventListByService(CalendarProvider.PRIRALIO);
        try {
            // Targets are the owner first, then each favorite user's target id; duplicates are not
            // filtered, so a repeated id is queried and added again.
            List<String> targetIds = new ArrayList<>();
            targetIds.add(userId);
            for(LGUFavoriteUser lguFavoriteUser : database.getLGUFavoriteUserDAO().selectAll())
                targetIds.add(lguFavoriteUser.getTargetId());

            // A target with no "lguEvent" SyncInfo row has never been synchronized, so a parallel
            // synchronizer is started for those ids before the local reads below.
            List<String> initUserIds = new ArrayList<>();
            for(String targetId : targetIds) {
                SyncInfo syncInfo = database.getSyncInfoDAO().select("lguEvent", targetId);
                if(syncInfo == null) initUserIds.add(targetId);
            }

            if(!initUserIds.isEmpty()) {
                Timber.e("new SynchronizerLGUEventParallels(context, initUserIds).execute(false);");
                new SynchronizerLGUEventParallels(context, initUserIds).execute(false);
            }
            Timber.d("After new SynchronizerLGUEventParallels(context, initUserIds).execute(false);");

            // Reads from the database for every target, including ones whose synchronizer was just
            // started above.
            for(String targetId : targetIds)
                eventListByService.addEvent(getLGUEventListFromDatabase(userId, targetId, start, end));

            // Holidays have their own SyncInfo key ("lguHoliday", "owner"); a missing row starts a
            // holiday synchronizer before the stored holidays are read.
            SyncInfo syncInfo = database.getSyncInfoDAO().select("lguHoliday", "owner");
            if(syncInfo == null)
                new SynchronizerLGUHoliday(context).execute(false);

            eventListByService.addEvent(getLGUHolidaysFromDatabase(userId, start, end));

        }catch (IOException e) {
            // Events gathered before the failure are dropped, so callers see either a complete LGU
            // list or an empty one with the throwable set.
            eventListByService.clearEvents();
            eventListByService.setThrowable(e);
        }
        return eventListByService;
    }

    private List<Event> getLGUEventListFromDatabase(String userId, String targetId, LocalDate start, LocalDate end) throws IOException {
        List<LGUEvent> eventList = database.getLGUEventDAO().selectAll(targetId, start, end);
        List<Event> normalizedEventList = new LGUEventMapper().map(eventList);

        // The processor gets the owner's id here, whereas the network path builds it with each
        // response item's user id.
        LGUNormalizedEventProcessor processor = new LGUNormalizedEventProcessor(context, userId);
        processor.process(normalizedEventList);

        return normalizedEventList;
    }

    private List<Event> getLGUHolidaysFromDatabase(String userId, LocalDate start, LocalDate end) throws IOException {
        List<LGUHoliday> lguHolidayList = database.getLGUHolidayDAO().select(start, end);
        return new LGUHolidayMapper().map(lguHolidayList);
    }

    private EventListByService getLGUEventsFromNetwork(String userId, LocalDate start, LocalDate end) {

        EventListByService eventListByService = new EventListByService(CalendarProvider.PRIRALIO);
        try {

            List<String> targetIds = new ArrayList<>();
            targetIds.add(userId);

            for(LGUFavoriteUser lguFavoriteUser : database.getLGUFavoriteUserDAO().selectAll())
                targetIds.add(lguFavoriteUser.getTargetId());

            // All targets go into one parallel request, one item each, with the owner as requester
            // and both dates formatted through FORMATTER.
            RequestBodyRetrieveEventsParallels parallelsRequestBody = new RequestBodyRetrieveEventsParallels();

            for(String targetId : targetIds)
                parallelsRequestBody.addItem(RequestBodyRetrieveEvents.create(userId, targetId, start.format(FORMATTER), end.format(FORMATTER), null));

            LGULoaderEventParallels loader =
                    new LGULoaderEventParallels(context, parallelsRequestBody);

            List<BodyLGUEventsParallelsItem> normalizedDtoList =
                    loader.load().getBody().getSyncCalendars();

            LGUEventMapper lguEventMapper = new LGUEventMapper();

            // Each response item is mapped, processed and added, then written back through
            // SynchronizerLGUEventParallels.updateDB with this task's range, so a later task for a
            // covered range can take the database path.
            for (BodyLGUEventsParallelsItem normalizedDto : normalizedDtoList) {
                List<LGUEvent> lguEvents = normalizedDto.getEvents();
                List<Event> normalizedEventList = lguEventMapper.map(lguEvents);

                LGUNormalizedEventProcessor processor = new LGUNormalizedEventProcessor(context, normalizedDto.getUserId());
                processor.process(normalizedEventList);

                eventListByService.addEvent(normalizedEventList);
                SynchronizerLGUEventParallels.updateDB(context, start, end, normalizedDto);
            }

            // Keep only the holidays within the requested range
            List<LGUHoliday> lguHolidayList = LGUHolidayUtil.getHolidays(context, start.getYear(), end.getYear());
            // Holidays are fetched for whole years from start's year to end's year, so a range
            // crossing a year boundary loads both years; the loop then keeps only dates the range
            // checker accepts.
            CalendarRangeChecker rangeChecker = CalendarManager.getInstance(context).getRangeChecker();
            Iterator<LGUHoliday> iterator = lguHolidayList.iterator();
            while(iterator.hasNext()) {
                LGUHoliday lguHoliday = iterator.next();
                // In-range holidays are kept; removal goes through the iterator so the list can
                // shrink while it is being walked.
                if(rangeChecker.isInRange(start, end, lguHoliday.getHolidayDate())) continue;
                iterator.remove();
            }

            List<Event> normalizedEventList = new LGUHolidayMapper().map(lguHolidayList);
            eventListByService.addEvent(normalizedEventList);

        } catch (IOException e) {
            eventListByService.clearEvents();
            eventListByService.setThrowable(e);
        }
        return eventListByService;
    }

    /**
     * Reads stored events for every calendar of every account with type "com.google"; this path
     * has no IOException handling.
     */
    private EventListByService getGoogleEventsFromDatabase(LocalDate start, LocalDate end) {
        EventListByService eventListByService = new EventListByService(CalendarProvider.GOOGLE);

        List<Account> entityList =
                database.getExternalAccountDAO().selectAccountsByType("com.google");
        for (Account account : entityList) {
            List<GoogleCalendarEntity> calendarEntityList =
                    database.getGoogleCalendarDAO().selectAll(account.name);
            for (GoogleCalendarEntity calendar : calendarEntityList) {
                String accountName = account.name;
                String calendarId = calendar.getId();

                // The window runs from midnight at start to midnight after end, so for start equal
                // to end the query spans that whole single day.
                List<GoogleEventEntity> normalizedDtoList =
                        database.getGoogleEventDAO().selectAll(accountName, calendarId,
                                start.atStartOfDay(), end.plusDays(1).atStartOfDay());
                List<Event> eventList =
                        new GoogleEventEntityMapper(accountName, calendar).map(normalizedDtoList);
                eventListByService.addEvent(eventList);
            }
        }
        return eventListByService;
    }

    /**
     * Issues one loader call per stored calendar of every Google account, using the calendars
     * already in the database rather than fetching the calendar list.
     */
    private EventListByService getGoogleEventsFromNetwork(LocalDate start, LocalDate end) {
        EventListByService eventListByService = new EventListByService(CalendarProvider.GOOGLE);
        try {
            List<Account> accounts =
                    database.getExternalAccountDAO().selectAccountsByType("com.google");
            for (Account account : accounts) {
                List<GoogleCalendarEntity> calendars =
                        database.getGoogleCalendarDAO().selectAll(account.name);
                for (GoogleCalendarEntity calendarEntity : calendars) {
                    GoogleLoaderEvent loader = new GoogleLoaderEvent(context, account, calendarEntity.getId(), start, end, null);
                    ResponseGoogleEventList responseBody = loader.load();

                    List<GoogleEventEntity> normalizedDtoList = responseBody.getEvents();
                    GoogleEventEntityMapper googleEventEntityMapper =
                            new GoogleEventEntityMapper(account.name, calendarEntity);
                    List<Event> normalizedEventList = googleEventEntityMapper.map(normalizedDtoList);

                    eventListByService.addEvent(normalizedEventList);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            // A failure on any one calendar clears the events of all Google calendars loaded
            // before it.
            eventListByService.clearEvents();
            eventListByService.setThrowable(e);
        }
        return eventListByService;
    }

    /**
     * A null start or end returns false, which sends doInBackground to the network path.
     */
    private boolean canLoadFromDatabase(LocalDate start, LocalDate end) {
        boolean canLoad = false;
        if (start != null && end != null) {
            canLoad = isInSyncRange(start, end);
        }
        return canLoad;
    }

    private boolean isInSyncRange(LocalDate start, LocalDate end) {
        // Only the owner's LGU sync range is consulted; no SyncInfo row means nothing was synced,
        // so the database cannot be trusted.
        SyncInfo syncInfo = database.getSyncInfoDAO().select("lguEvent", userId);
        boolean isEmpty = syncInfo == null;
        if (isEmpty) {
            return false;
        }

        // Both bounds are reduced to dates. If the synced range spans the months 1 to 6 of a year,
        // a request in month 3 passes, while one ending in month 7 fails because both ends must be
        // in range.
        LocalDate rangeMin = syncInfo.getRangeMin().toLocalDate();
        LocalDate rangeMax = syncInfo.getRangeMax().toLocalDate();

        Timber.i("SyncInfo's rangeMin = " + rangeMin);
        Timber.i("SyncInfo's rangeMax = " + rangeMax);

        CalendarRangeChecker rangeChecker = CalendarManager.getInstance(context).getRangeChecker();
        return rangeChecker.isInRange(rangeMin, rangeMax, start) && rangeChecker.isInRange(rangeMin, rangeMax, end);
    }

    /**
     * Stores the item's events and updates the owner's "lguEvent" sync row with this task's start,
     * end and the item's sync token.
     */
    private void updateDB(BodyLGUEventsParallelsItem body) {
        List<LGUEvent> eventList = body.getEvents();
        database.getLGUEventDAO().insertOrUpdate(eventList);
        database.getSyncInfoDAO().update(
                "lguEvent", userId, start, end, body.getSyncToken());
    }

    /**
     * Returns true only when the last doInBackground run took the database path.
     */
    public boolean isDataFromDB() {
        return mIsDataFromDB;
    }

}
