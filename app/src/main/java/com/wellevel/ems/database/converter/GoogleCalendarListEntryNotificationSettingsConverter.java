/*
 * Persists CalendarListEntry.NotificationSettings in one Room text column as Gson JSON and parses
 * it back on read.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.gson.Gson;

public class GoogleCalendarListEntryNotificationSettingsConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static CalendarListEntry.NotificationSettings toObject(String json) {
        // SQL NULL and the text "null" that fromObject writes for a null object both read back as
        // null.
        if (json == null) {
            return null;
        }

        return GSON.fromJson(json, CalendarListEntry.NotificationSettings.class);
    }

    @TypeConverter
    public static String fromObject(CalendarListEntry.NotificationSettings object) {
        return GSON.toJson(object);
    }
}
