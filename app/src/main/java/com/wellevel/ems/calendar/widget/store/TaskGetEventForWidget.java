/*
 * Loads events for a date range from the local database, for display in a widget. doInBackground
 * gathers the user's own events, favourite users' events, holidays and events from each Google
 * account's calendars, stretching multi-day events per source. It then drops any event whose
 * calendar id is set but is not among the visible calendars or favourite target ids. Database
 * errors end loading from that source early, and the events read so far are kept.
 */
package com.wellevel.ems.calendar.widget.store;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.mapper.GoogleEventEntityMapper;
import com.wellevel.ems.calendar.mapper.LGUEventMapper;
import com.wellevel.ems.calendar.mapper.LGUHolidayMapper;
import com.wellevel.ems.calendar.processor.LGUNormalizedEventProcessor;
import com.wellevel.ems.calendar.processor.MultipleDayEventStretcher;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;

public class TaskGetEventForWidget extends Task<List<Event>> {
    private final Context context;
    private final AppDatabase appDatabase;
    private final String userId;
    private final LocalDate start;
    private final LocalDate end;
    /**
     * When true, favourite users' events are not loaded, and their target ids do not count as
     * visible.
     */
    private boolean excludeOthers;

    public TaskGetEventForWidget(Context context,
                                 String userId,
                                 LocalDate start,
                                 LocalDate end) {
        super("TaskGetNormalizedEvent");
        this.context = context;
        this.appDatabase = AppDatabase.getInstance(context);
        this.userId = userId;
        this.start = start;
        this.end = end;
    }

    @Override
    protected List<Event> doInBackground() {
        List<Event> events = new ArrayList<>();

        String targetUserId = userId;

        List<Event> eventsFromLgu = getEventsFromLGU(userId, targetUserId, start, end);
        events.addAll(eventsFromLgu);

        List<Event> eventsFromGoogle = getEventsFromGoogle(start, end);
        events.addAll(eventsFromGoogle);

        List<String> visibleCalendarIds = new ArrayList<>();
        visibleCalendarIds.addAll(appDatabase.getLGUCalendarDAO().selectAllCalendarIds(true));
        visibleCalendarIds.addAll(appDatabase.getGoogleCalendarDAO().selectAllCalendarIds(true));
        if (!excludeOthers) {
            visibleCalendarIds.addAll(appDatabase.getLGUFavoriteUserDAO().selectAllTargetIds(true));
        }

        for (Iterator<Event> it = events.iterator(); it.hasNext(); ) {
            Event event = it.next();
            // An event stays if its calendar id is null or empty, is in the list, or its target
            // user id is in the list. For example, an event from a calendar not in the list still
            // stays when its target user is a listed favourite.
            if (isNullOrEmpty(event.getCalendarId()) == false &&
                    visibleCalendarIds.contains(event.getCalendarId()) == false &&
                    visibleCalendarIds.contains(event.getTargetUserId()) == false) {
                it.remove();
            }
        }

        return events;
    }

    private boolean isNullOrEmpty(String calendarId) {
        return calendarId == null || calendarId.isEmpty();
    }

    /**
     * Own events first, then each favourite's, then holidays. An IOException skips whatever is
     * left, but what was read is still stretched with the non-Google setting and returned.
     */
    private List<Event> getEventsFromLGU(String userId, String targetUserId, LocalDate start, LocalDate end) {
        List<Event> list = new ArrayList<>();

        try {
            list.addAll(getLGUEventList(userId, userId, start, end));

            if (!excludeOthers) {
                List<LGUFavoriteUser> favoriteUsers = appDatabase.getLGUFavoriteUserDAO().selectAll();
                for (LGUFavoriteUser favoriteUser : favoriteUsers) {
                    list.addAll(getLGUEventList(userId, favoriteUser.getTargetId(), start, end));
                }
            }

            list.addAll(getLGUHolidays(userId, start, end));

        } catch (IOException e) {
            e.printStackTrace();
        }

        MultipleDayEventStretcher stretcher = new MultipleDayEventStretcher(false);
        stretcher.process(list);

        return list;
    }

    private List<Event> getLGUEventList(String userId, String calendarUserId, LocalDate start, LocalDate end) throws IOException {
        List<LGUEvent> rawEventEntities = appDatabase.getLGUEventDAO().selectAll(calendarUserId, start, end);
        List<Event> events = new LGUEventMapper().map(rawEventEntities);

        // The viewing userId is passed so the processor can normalise events as seen by that user,
        // even for a favourite's calendar.
        LGUNormalizedEventProcessor processor = new LGUNormalizedEventProcessor(context, userId);
        processor.process(events);

        return events;
    }

    private List<Event> getLGUHolidays(String userId, LocalDate start, LocalDate end) throws IOException {
        List<LGUHoliday> rawEventEntities = appDatabase.getLGUHolidayDAO().select(start, end);
        return new LGUHolidayMapper().map(rawEventEntities);
    }

    /**
     * Walks every calendar of every account stored with type "com.google". Any exception stops the
     * walk, and the events already read are kept. All are stretched with the Google setting.
     */
    private List<Event> getEventsFromGoogle(LocalDate start, LocalDate end) {
        List<Event> list = new ArrayList<>();
        try {
            List<Account> accounts = appDatabase.getExternalAccountDAO().selectAccountsByType("com.google");

            for (Account account : accounts) {
                List<GoogleCalendarEntity> googleCalendarEntities = appDatabase.getGoogleCalendarDAO().selectAll(account.name);

                for (GoogleCalendarEntity googleCalendarEntity : googleCalendarEntities) {
                    String accountName = account.name;
                    final List<Event> events = new GoogleEventEntityMapper(accountName, googleCalendarEntity)
                            .map(appDatabase.getGoogleEventDAO().selectAll(accountName, googleCalendarEntity.getId(), start.atStartOfDay(), end.atStartOfDay()));
                    list.addAll(events);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        MultipleDayEventStretcher stretcher = new MultipleDayEventStretcher(true);
        stretcher.process(list);

        return list;
    }
}
