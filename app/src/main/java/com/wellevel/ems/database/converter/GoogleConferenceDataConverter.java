/*
 * Round-trips ConferenceData through Gson JSON so Room can hold it in a single text column.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.ConferenceData;
import com.google.gson.Gson;

public class GoogleConferenceDataConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static ConferenceData toObject(String json) {
        if (json == null) {
            return null;
        }

        // Malformed stored text makes Gson throw JsonSyntaxException instead of returning null.
        return GSON.fromJson(json, ConferenceData.class);
    }

    @TypeConverter
    public static String fromObject(ConferenceData object) {
        return GSON.toJson(object);
    }
}
