/*
 * Converts LocalDate to and from JSON strings of the form yyyy.MM.dd. A missing date is written
 * and read as JSON null.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class LocalDateAdapter extends TypeAdapter<LocalDate> {

    /**
     * The US locale keeps the digits fixed regardless of the device locale.
     */
    private final static DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd", Locale.US);

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null)
            out.nullValue();
        else
            out.value(value.format(FORMATTER));
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        // The null token must be consumed so the reader moves past it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // A string in another form, such as 2020-01-02, is logged and read as null instead of
            // failing the whole parse.
            return LocalDate.parse(in.nextString(), FORMATTER);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
