/*
 * Holds an event search response and derives the next sync token from it. getSyncToken sorts the
 * events with the newest update first and passes the top event's update time to ThreeTenCompat. An
 * empty list yields an empty token, the same value RequestBodyRetrieveEvents stores for a null
 * token.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.network.gson.ManagedEventIdAdapter;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.threeten.bp.format.DateTimeFormatter;

public class BodyLGUEvents {

    @SerializedName("events")
    private List<LGUEvent> events;

    @JsonAdapter(ManagedEventIdAdapter.class)
    @SerializedName("ScheduleIdList")
    private List<String> managedScheduleIds;

    public List<LGUEvent> getEvents() {
        return events == null ? Collections.emptyList() : events;
    }

    public List<String> getManagedEventIds() {
        return managedScheduleIds == null ? Collections.emptyList() : managedScheduleIds;
    }

    public String getSyncToken() throws IllegalStateException {
        List<LGUEvent> sortedEvents = getEvents();
        if (sortedEvents.isEmpty()) {
            return "";
        }

        // Sorts the list held in the field in place, not a copy, so later getEvents callers also
        // see the events newest first.
        Collections.sort(sortedEvents, new ComparatorUpdatedDateDESC());

        LGUEvent newestEvent = sortedEvents.get(0);
        // Undated and null events sort last, so reaching this check with a null means no event has
        // an update time, and the method throws instead of returning a token.
        if (newestEvent == null || newestEvent.getUpdateDateTime() == null) {
            throw new IllegalStateException("LGUEvent.getUpdateDateTime() returns null.");
        }

        return ThreeTenCompat.toSyncToken(newestEvent.getUpdateDateTime());
    }

    private static final DateTimeFormatter FORMATTER_SYNC_TOKEN =
            DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private class ComparatorUpdatedDateDESC implements Comparator<LGUEvent> {

        @Override
        public int compare(LGUEvent eventA, LGUEvent eventB) {
            // Null or undated events compare equal to each other and greater than any dated event,
            // which places them after every dated one. For two dated events, B is compared to A,
            // so an A at 10:00 against a B at 09:00 gives a negative result and A comes first.
            if (eventA == null || eventA.getUpdateDateTime() == null) {
                return (eventB == null || eventB.getUpdateDateTime() == null) ? 0 : 1;
            } else if (eventB == null
                    || eventB.getUpdateDateTime() == null) {
                return -1;
            } else {
                return eventB.getUpdateDateTime().compareTo(eventA.getUpdateDateTime());
            }
        }
    }
}
