/*
 * Stores a list of strings as a JSON array in one Room text column. For example, the list a, b is
 * written as ["a","b"] and parsed back on read.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ListStringConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static List<String> toObject(String json) {
        if (json == null) {
            // NULL reads as an empty immutable list.
            return Collections.emptyList();
        }

        Type type = new TypeToken<List<String>>(){}.getType();
        return GSON.fromJson(json, type);
    }

    @TypeConverter
    public static String fromObject(List<String> object) {
        return GSON.toJson(object);
    }
}
