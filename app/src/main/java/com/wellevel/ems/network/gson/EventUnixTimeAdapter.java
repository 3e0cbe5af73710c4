/*
 * Converts ZonedDateTime to and from a JSON number for Gson. Write emits epoch milliseconds. Read
 * treats the number as epoch seconds and converts it to the device's current time zone, and a JSON
 * null reads as null.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Calendar;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

public class EventUnixTimeAdapter extends TypeAdapter<ZonedDateTime> {

    @Override
    public void write(JsonWriter out, ZonedDateTime value) throws IOException {
        if (value == null)
            out.nullValue();
        else {
            // toEpochSecond drops any fraction of a second, so the written number always ends in
            // 000.
            out.value(value.toEpochSecond() * 1000L);
        }
    }

    @Override
    public ZonedDateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            return null;
        }

        try {
            // The zone is looked up on every read, so a change to the device time zone applies to
            // later reads.
            String timeZoneID = Calendar.getInstance().getTimeZone().getID();
            return LocalDateTime.ofEpochSecond(in.nextLong(), 0, ZoneOffset.UTC)
                    .atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.of(timeZoneID));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
