/*
 * Lets Room store ThreeTen LocalDate, LocalDateTime and ZonedDateTime values as longs, handing
 * each conversion in both directions to ThreeTenCompat. Each writer turns a null value into 0
 * before any call, and each reader passes the stored long straight through.
 */
package com.wellevel.ems.database.converter;

import androidx.room.TypeConverter;

import com.wellevel.ems.util.ThreeTenCompat;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

public class ThreeTenConverter {

    @TypeConverter
    public static LocalDate toLocalDate(long epochDay) {
        return ThreeTenCompat.toLocalDate(epochDay);
    }

    @TypeConverter
    public static long fromLocalDate(LocalDate localDate) {
        // A null date is stored as 0, and reading 0 passes 0 to ThreeTenCompat.toLocalDate instead
        // of yielding null.
        return localDate == null ? 0 : ThreeTenCompat.toEpochDay(localDate);
    }


    @TypeConverter
    public static LocalDateTime toLocalDateTime(long epochSecond) {
        return ThreeTenCompat.toLocalDateTime(epochSecond);
    }

    @TypeConverter
    public static long fromLocalDateTime(LocalDateTime localDateTime) {
        // LocalDateTime and ZonedDateTime both go through ThreeTenCompat.toEpochSecond, each with
        // its own argument type.
        return localDateTime == null ? 0 : ThreeTenCompat.toEpochSecond(localDateTime);
    }


    @TypeConverter
    public static ZonedDateTime toZonedDateTime(long epochSecond) {
        return ThreeTenCompat.toZonedDateTime(epochSecond);
    }

    @TypeConverter
    public static long fromZonedDateTime(ZonedDateTime zonedDateTime) {
        // Same null-to-0 rule as the other writers in this class.
        return zonedDateTime == null ? 0 : ThreeTenCompat.toEpochSecond(zonedDateTime);
    }
}
