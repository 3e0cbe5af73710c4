/*
 * Converts LocalDateTime to and from "yyyy.MM.dd HH:mm:ss" strings for Gson. Null is written and
 * read as JSON null. Formatting and parsing failures other than I/O are logged and turned into
 * null instead of being thrown.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class RecordDateTimeAdapter extends TypeAdapter<LocalDateTime> {

    /**
     * DateTimeFormatter is immutable, so this single static instance is shared by every read and
     * write.
     */
    private final static DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss", Locale.US);

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        if (value == null)
            out.nullValue();
        else {
            try {
                out.value(value.format(FORMATTER));
            } catch (Exception e) {
                e.printStackTrace();
                out.nullValue();
            }
        }
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            return null;
        }
        try {
            String string = in.nextString();
            // Any text starting with 0 gets a 2 in front: "019.03.04 05:06:07" becomes "2019.03.04
            // 05:06:07".
            if (string.startsWith("0")) {
                // Restores a missing leading year digit.
                return LocalDateTime.parse("2" + string, FORMATTER);
            } else {
                return LocalDateTime.parse(string, FORMATTER);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
