/*
 * Wraps a calendar-list result. The constructor keeps the next sync token and converts the API's
 * CalendarListEntry list into GoogleCalendarEntity objects through a mapper bound to the account
 * id. Only the mapped entities are kept, and no setters exist.
 */
package com.wellevel.ems.model.calendar.google;

import com.google.api.services.calendar.model.CalendarListEntry;
import com.wellevel.ems.calendar.mapper.GoogleCalendarListEntryMapper;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;

import java.util.List;

public class ResponseGoogleCalendarList {

    private String nextSyncToken;
    private List<GoogleCalendarEntity> calendars;

    public ResponseGoogleCalendarList(String accountId, String nextSyncToken, List<CalendarListEntry> calendarListEntries) {
        this.nextSyncToken = nextSyncToken;
        this.calendars = new GoogleCalendarListEntryMapper(accountId).map(calendarListEntries);
    }

    public List<GoogleCalendarEntity> getCalendars() {
        return calendars;
    }

    public String getNextSyncToken() {
        return nextSyncToken;
    }
}
