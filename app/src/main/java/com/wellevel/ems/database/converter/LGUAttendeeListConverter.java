/*
 * Stores a list of LGUAttendee as Gson JSON in one Room text column and rebuilds the typed list on
 * read.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevel.ems.model.calendar.uplus.LGUAttendee;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class LGUAttendeeListConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static List<LGUAttendee> toObject(String json) {
        if (json == null) {
            return Collections.emptyList();
        }

        Type type = new TypeToken<List<LGUAttendee>>(){}.getType();
        return GSON.fromJson(json, type);
    }

    @TypeConverter
    public static String fromObject(List<LGUAttendee> object) {
        // An empty list is written as "[]" and reads back empty; a null list is written as "null"
        // and reads back null.
        return GSON.toJson(object);
    }
}
