/*
 * Converts Event.ExtendedProperties to and from Gson JSON text so Room can store it in a single
 * column.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.Event;
import com.google.gson.Gson;

public class GoogleEventExtendedPropertiesConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static Event.ExtendedProperties toObject(String json) {
        if (json == null) {
            return null;
        }

        return GSON.fromJson(json, Event.ExtendedProperties.class);
    }

    @TypeConverter
    public static String fromObject(Event.ExtendedProperties object) {
        // A null object is written as the text "null", which toObject turns back into null.
        return GSON.toJson(object);
    }
}
