/*
 * Stores a list of EventReminder as a Gson JSON array in one Room text column and rebuilds the
 * list on read.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.EventReminder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class GoogleEventReminderListConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static List<EventReminder> toObject(String json) {
        if (json == null) {
            // A NULL column gives an empty immutable list, so a row with no stored reminders reads
            // as no reminders instead of null.
            return Collections.emptyList();
        }

        Type type = new TypeToken<List<EventReminder>>(){}.getType();
        return GSON.fromJson(json, type);
    }

    @TypeConverter
    public static String fromObject(List<EventReminder> object) {
        return GSON.toJson(object);
    }
}
