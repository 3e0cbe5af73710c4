/*
 * Wraps an event-list result for one calendar. The constructor stores the next sync token and maps
 * the API Event list into GoogleEventEntity objects through a mapper bound to both the account and
 * calendar ids. The raw events are not kept.
 */
package com.wellevel.ems.model.calendar.google;

import com.google.api.services.calendar.model.Event;
import com.wellevel.ems.calendar.mapper.GoogleEventMapper;
import com.wellevel.ems.database.entity.GoogleEventEntity;

import java.util.List;

public class ResponseGoogleEventList {

    private String nextSyncToken;
    private List<GoogleEventEntity> events;

    public ResponseGoogleEventList(String accountId, String calendarId, String nextSyncToken, List<Event> eventList) {
        this.nextSyncToken = nextSyncToken;
        this.events = new GoogleEventMapper(accountId, calendarId).map(eventList);
    }

    public List<GoogleEventEntity> getEvents() {
        return events;
    }

    public String getNextSyncToken() {
        return nextSyncToken;
    }
}
