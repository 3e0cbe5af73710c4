/*
 * Stores an EventDateTime as one long: the timed value if set, else the all-day date, else 0 (also
 * for null). On read it rebuilds one with only the timed field set.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventDateTime;

public class EventDateTimeConverter {

    @TypeConverter
    public static EventDateTime toLocalDate(long epochSecond) {
        // Even a value saved from an all-day date comes back with dateTime set and date left
        // empty.
        EventDateTime eventDateTime = new EventDateTime();
        eventDateTime.setDateTime(new DateTime(epochSecond));
        return eventDateTime;
    }

    @TypeConverter
    public static long fromLocalDate(EventDateTime eventDateTime) {
        if (eventDateTime == null) {
            return 0;
        }

        if (eventDateTime.getDateTime() != null) {
            return eventDateTime.getDateTime().getValue();
        } else if (eventDateTime.getDate() != null) {
            return eventDateTime.getDate().getValue();
        } else {
            return 0;
        }
    }
}
