package com.wellevel.ems.util;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventDateTime;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Converts between ThreeTen date-time types, epoch numbers, sync-token strings and the Google API
 * client's DateTime types. Most conversions read wall-clock values as Seoul time at a fixed
 * +09:00. Null inputs give 0, an empty string or null depending on the return type. In the numeric
 * methods a null therefore looks the same as the epoch origin.
 */
public class ThreeTenCompat {
    private static final String TAG = "ThreeTenCompat";

    public static final ZoneId ZONE_ID_SEOUL = ZoneId.of("Asia/Seoul");
    /**
     * Fixed offset used for epoch conversions; unlike ZONE_ID_SEOUL it carries no zone rules.
     */
    public static final ZoneOffset ZONE_OFFSET_SEOUL = ZoneOffset.of("+09:00");

    private static final DateTimeFormatter FORMATTER_SYNC_TOKEN = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    public static long toEpochDay(LocalDate localDate) {
        if (localDate == null) {
            return 0;
        }

        return localDate.toEpochDay();
    }

    public static long toEpochSecond(LocalDateTime local) {
        if (local == null) {
            return 0;
        }

        return local.toEpochSecond(ZONE_OFFSET_SEOUL);
    }

    /**
     * Drops the argument's zone and reads its wall-clock time as +09:00, so 10:00 in UTC gives the
     * same result as 10:00 in Seoul.
     */
    public static long toEpochSecond(ZonedDateTime zoned) {
        if (zoned == null) {
            return 0;
        }

        return toEpochSecond(zoned.toLocalDateTime());
    }

    public static LocalDate toLocalDate(long epochDay) {
        return LocalDate.ofEpochDay(epochDay);
    }

    public static ZonedDateTime toZonedDateTime(long epochSecond) {
        return ZonedDateTime.of(toLocalDateTime(epochSecond), ZONE_ID_SEOUL);
    }

    public static ZonedDateTime toZonedDateTime(LocalDateTime localDateTime) {
        return ZonedDateTime.of(localDateTime, ZONE_ID_SEOUL);
    }

    /**
     * Inverse of toEpochSecond(LocalDateTime): the result is the wall-clock time at +09:00, so
     * epoch second 0 maps to 09:00 on the epoch day.
     */
    public static LocalDateTime toLocalDateTime(long epochSecond) {
        return LocalDateTime.ofEpochSecond(epochSecond, 0, ZONE_OFFSET_SEOUL);
    }

    public static LocalDateTime toLocalDateTime(EventDateTime eventDateTime) {
        if (eventDateTime == null) {
            return null;
        }

        // A timed value is preferred, and the all-day date is used only when no dateTime is set.
        DateTime dateTime = null;
        if (eventDateTime.getDateTime() != null) {
            dateTime = eventDateTime.getDateTime();
        } else if (eventDateTime.getDate() != null) {
            dateTime = eventDateTime.getDate();
        }

        if (dateTime == null) {
            return null;
        }

        // Google Calendar에서 받는 시간은 타임존을 추가하지 않았을 때에는 클라이언트 타임존 기준임
        // 따라서, 클라이언트 타임존이 다르다면 변경해서 사용하면 됨

        int zoneOffsetTotalSeconds = dateTime.getTimeZoneShift() * 60;

        // getTimeZoneShift is in minutes, so a shift of 540 becomes 32400 seconds (+09:00). The
        // millisecond value is truncated to whole seconds and rendered in the DateTime's own
        // offset.
        return LocalDateTime.ofEpochSecond(dateTime.getValue() / 1000, 0, ZoneOffset.ofTotalSeconds(zoneOffsetTotalSeconds));
    }

    /**
     * Formats as twelve digits running from year through minute, so seconds are dropped; null
     * gives "".
     */
    public static String toSyncToken(LocalDateTime localDateTime) {
        if (localDateTime == null) {
            return "";
        }

        return localDateTime.format(FORMATTER_SYNC_TOKEN);
    }

    public static DateTime toDateTime(LocalDate localDate) {
        if (localDate == null) {
            return null;
        }

        // Builds a date-only DateTime from the ISO yyyy-MM-dd text, the form the Calendar API uses
        // for all-day values.
        return new DateTime(localDate.format(DateTimeFormatter.ISO_LOCAL_DATE));
    }

    public static DateTime toDateTime(LocalDateTime localDateTime) {
        if (localDateTime == null) {
            return null;
        }

        // Interprets the local time in the Seoul zone and passes the resulting instant as epoch
        // milliseconds.
        return new DateTime(localDateTime.atZone(ZONE_ID_SEOUL).toInstant().toEpochMilli());
    }
}
