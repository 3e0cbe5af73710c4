/*
 * Converts Event.Creator to and from Gson JSON so Room can keep it in one text column.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.Event;
import com.google.gson.Gson;

public class GoogleEventCreatorConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static Event.Creator toObject(String json) {
        if (json == null) {
            // SQL NULL stays null here, unlike the list converters, which return an empty list.
            return null;
        }

        return GSON.fromJson(json, Event.Creator.class);
    }

    @TypeConverter
    public static String fromObject(Event.Creator object) {
        return GSON.toJson(object);
    }
}
