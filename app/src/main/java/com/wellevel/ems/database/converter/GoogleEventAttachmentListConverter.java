/*
 * Keeps a list of EventAttachment in one Room text column as a Gson JSON array and rebuilds it on
 * read.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.services.calendar.model.EventAttachment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class GoogleEventAttachmentListConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static List<EventAttachment> toObject(String json) {
        if (json == null) {
            return Collections.emptyList();
        }

        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // EventAttachment items instead of generic maps.
        Type type = new TypeToken<List<EventAttachment>>(){}.getType();
        return GSON.fromJson(json, type);
    }

    @TypeConverter
    public static String fromObject(List<EventAttachment> object) {
        return GSON.toJson(object);
    }
}
