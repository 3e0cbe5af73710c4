/*
 * Fetches calendar events for one target user over a date range and wraps them, together with the
 * public holidays in that range, in a single EventListByService. doInBackground calls
 * getLGUEventListByService once, and that method calls getLGUEventList for each user whose events
 * are needed and then getLGUHolidays. getLGUEventList loads raw events through LGULoaderEvent,
 * maps them to Event objects and runs them through LGUNormalizedEventProcessor. An IOException
 * from any of these steps empties the collected events and stores the exception on the result
 * instead of propagating it.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.CalendarRangeChecker;
import com.wellevel.ems.calendar.client.LGUHolidayUtil;
import com.wellevel.ems.calendar.mapper.LGUEventMapper;
import com.wellevel.ems.calendar.mapper.LGUHolidayMapper;
import com.wellevel.ems.calendar.processor.LGUNormalizedEventProcessor;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventListByService;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.network.loader.LGULoaderEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

/**
 * The result list always holds exactly one EventListByService, and its own error state tells
 * callers whether loading failed.
 */
public class TaskGetSpecificUserEvent extends Task<List<EventListByService>> {
private static final String TAG = "TaskGetNormalizedEvent";

    private Context context;
    private final AppDatabase database;

    private final String userId;                // 사용자 mail id
    private final String targetUserId;          // 조회하고자 하는 사용자 id

    private final boolean isMandator;           // 위임자 자격으로 조회하는지 여부
    private final LocalDate start;
    private final LocalDate end;

    public TaskGetSpecificUserEvent(Context context, String userId, String targetUserId, boolean isMandator, LocalDate start, LocalDate end) {
        super("TaskGetSpecificUserEvent");
        this.context = context;
        // The database is used only for the favourite-user lookups in getLGUEventListByService.
        this.database = AppDatabase.getInstance(context);

        this.userId = userId;
        this.targetUserId = targetUserId;
        this.isMandator = isMandator;

        this.start = start;
        this.end = end;
    }

    @Override
    protected List<EventListByService> doInBackground() {

        List<EventListByService> byServiceList = new ArrayList<>();
        byServiceList.add(getLGUEventListByService(userId, targetUserId, start, end));
        return byServiceList;
    }

    private EventListByService getLGUEventListByService(String userId, String targetId, LocalDate start, LocalDate end) {

        // Loaded events and holidays are all appended to this one container, tagged with the
        // PRIRALIO provider.
        EventListByService eventListByService = new EventListByService(CalendarProvider.PRIRALIO);

        try {
            // 사용자 본인의 일정을 조회 하는 경우
            if(userId.equals(targetId)) {
                // When the caller asks for their own calendar, their events are loaded first, and
                // then the events of every stored favourite user are appended, one load per
                // favourite.
                eventListByService.addEvent(getLGUEventList(userId, userId, start, end));

                List<LGUFavoriteUser> lguFavoriteUserList = database.getLGUFavoriteUserDAO().selectAll();
                for(LGUFavoriteUser lguFavoriteUser : lguFavoriteUserList)
                    eventListByService.addEvent(getLGUEventList(userId, lguFavoriteUser.getTargetId(), start, end));

                // 다른 사용자의 일정을 조회하는 경우
            }else {
                Timber.d("getLGUEventListByService: GetOtherEvents." );

                // 조회하고자 하는 사용자가 즐겨찾기 대상에 있는 경우
                if(database.getLGUFavoriteUserDAO().isExists(targetId)) {
                    eventListByService.addEvent(getLGUEventList(userId, targetId, start, end));
                }
                // 조회하고자 하는 사용자가 즐겨찾기 대상에 없는 경우
                else {
                    eventListByService.addEvent(getLGUEventList(userId, targetId, start, end));
                }

            }

            // Holiday Update
            eventListByService.addEvent(getLGUHolidays(start, end));

        } catch (IOException e) {
            // Events added before the failure are cleared, so a failed call never returns a
            // partial list; exceptions other than IOException are not caught here and leave this
            // method.
            eventListByService.clearEvents();
            eventListByService.setThrowable(e);
        }
        return eventListByService;
    }

    private List<Event> getLGUEventList(String userId, String targetId, LocalDate start , LocalDate end) throws IOException {

        List<LGUEvent> lguEvents = null;
        // In the mandator case the loader gets targetId as an extra trailing argument; otherwise
        // the shorter constructor is used.
        if(isMandator) {
            LGULoaderEvent lguLoaderEvent = new LGULoaderEvent(context, userId, targetId, start, end, null, targetId);
            lguEvents = lguLoaderEvent.load().getBody().getEvents();
        }
        else {
            LGULoaderEvent lguLoaderEvent = new LGULoaderEvent(context, userId, targetId, start, end, null);
            lguEvents = lguLoaderEvent.load().getBody().getEvents();
        }

        LGUEventMapper lguEventMapper = new LGUEventMapper();
        List<Event> normalizedEventList = lguEventMapper.map(lguEvents);

        // The processor receives the caller's userId, not targetId, and works on
        // normalizedEventList in place, so the same list is returned after processing.
        LGUNormalizedEventProcessor lguNormalizedEventProcessor
                = new LGUNormalizedEventProcessor(context, userId, true, isMandator);

        lguNormalizedEventProcessor.process(normalizedEventList);
        return normalizedEventList;
    }

    private List<Event> getLGUHolidays(LocalDate start , LocalDate end) throws IOException{

        // -------------------- LU+ 공휴일 처리 시작 ---------------------
        List<LGUHoliday> lguHolidayList = LGUHolidayUtil.getHolidays(context, start.getYear(), end.getYear());
        // Holidays are fetched for whole years from start's year to end's year, so a range running
        // from December into the next January loads both years; the loop below keeps only dates
        // that rangeChecker puts inside start..end.
        CalendarRangeChecker rangeChecker = CalendarManager.getInstance(context).getRangeChecker();
        Iterator<LGUHoliday> iterator = lguHolidayList.iterator();
        while(iterator.hasNext()) {
            LGUHoliday lguHoliday = iterator.next();
            if(rangeChecker.isInRange(start, end, lguHoliday.getHolidayDate())) continue;
            // Removing through the iterator avoids a ConcurrentModificationException while
            // filtering the list being walked.
            iterator.remove();
        }

        LGUHolidayMapper lguHolidayMapper = new LGUHolidayMapper();
        List<Event> normalizedEventList = lguHolidayMapper.map(lguHolidayList);

        return normalizedEventList;
    }
}
