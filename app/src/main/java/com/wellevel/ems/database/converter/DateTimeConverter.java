/*
 * Stores a DateTime as its getValue milliseconds since the epoch and rebuilds a DateTime from that
 * long on read.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.google.api.client.util.DateTime;

public class DateTimeConverter {

    @TypeConverter
    public static DateTime toLocalDate(long epochDay) {
        return new DateTime(epochDay);
    }

    @TypeConverter
    public static long fromLocalDate(DateTime dateTime) {
        // Null becomes 0, which reads back as the epoch instant, not as null.
        return dateTime == null ? 0 : dateTime.getValue();
    }
}
