/*
 * Round-trips ConferenceProperties through Gson JSON text for a Room column, with one shared Gson
 * instance serving both directions.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.ConferenceProperties;
import com.google.gson.Gson;

public class GoogleConferencePropertiesConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static ConferenceProperties toObject(String json) {
        if (json == null) {
            // Only SQL NULL short-circuits here; any other text goes to Gson.
            return null;
        }

        return GSON.fromJson(json, ConferenceProperties.class);
    }

    @TypeConverter
    public static String fromObject(ConferenceProperties object) {
        return GSON.toJson(object);
    }
}
