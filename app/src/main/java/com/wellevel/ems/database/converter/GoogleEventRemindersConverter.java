/*
 * Converts an Event.Reminders object to and from Gson JSON text so Room can keep it in one column.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.Event;
import com.google.gson.Gson;

public class GoogleEventRemindersConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static Event.Reminders toObject(String json) {
        if (json == null) {
            return null;
        }

        // Parses straight into the Event.Reminders class, so no TypeToken is needed here.
        return GSON.fromJson(json, Event.Reminders.class);
    }

    @TypeConverter
    public static String fromObject(Event.Reminders object) {
        return GSON.toJson(object);
    }
}
