/*
 * Converts ZonedDateTime to and from "yyyy.MM.dd HH:mm:ss" strings for Gson. Writing formats only
 * the local date and time, with no zone or offset in the text. Reading parses a LocalDateTime with
 * the same pattern and hands it to ThreeTenCompat.toZonedDateTime to get a zoned value. Null maps
 * to JSON null, and failures other than I/O give null.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.wellevel.ems.util.ThreeTenCompat;

import java.io.IOException;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ZonedDateTimeAdapter extends TypeAdapter<ZonedDateTime> {

    /**
     * Only FORMATTER2 is used, through FORMATTER; this pattern matches text such as "Thu Jan 02
     * 2020 10:30:00 GMT+0900".
     */
    private final static DateTimeFormatter FORMATTER1 = DateTimeFormatter.ofPattern("E MMM dd yyyy HH:mm:ss 'GMT'Z", Locale.US);
    private final static DateTimeFormatter FORMATTER2 = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss", Locale.US);

    /**
     * Changing this changes both reading and writing. The leading-zero repair in read assumes the
     * year-first dotted pattern.
     */
    private final static DateTimeFormatter FORMATTER = FORMATTER2;

    @Override
    public void write(JsonWriter out, ZonedDateTime value) throws IOException {
        if (value == null)
            out.nullValue();
        else {
            try {
                // The zone is not written, so a value read back carries whatever zone
                // ThreeTenCompat.toZonedDateTime assigns, not necessarily the original one.
                out.value(value.format(FORMATTER));
            } catch (Exception e) {
                e.printStackTrace();
                out.nullValue();
            }
        }
    }

    @Override
    public ZonedDateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            return null;
        }
        try {
            String string = in.nextString();
            LocalDateTime dateTime;
            // For example, "020.01.02 10:30:00" is parsed as "2020.01.02 10:30:00".
            if (string.startsWith("0")) {
                // Restores a missing leading year digit.
                dateTime = LocalDateTime.parse("2" + string, FORMATTER);
            } else {
                dateTime = LocalDateTime.parse(string, FORMATTER);
            }

            return ThreeTenCompat.toZonedDateTime(dateTime);

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
