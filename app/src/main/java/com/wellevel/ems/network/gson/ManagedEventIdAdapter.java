/*
 * Reads a JSON array of objects into a list of their scheduleId strings for Gson. Writing is
 * refused with UnsupportedOperationException.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManagedEventIdAdapter extends TypeAdapter<List<String>> {

    @Override
    public void write(JsonWriter out, List<String> value) throws IOException {
        throw new UnsupportedOperationException("Unsupported.");
    }

    @Override
    public List<String> read(JsonReader in) throws IOException {
        List<String> strings = new ArrayList<>();
        // Input must be an array, not null. For example, [{"scheduleId":"a"},{"scheduleId":"b"}]
        // gives ["a","b"].
        in.beginArray();
        while (in.hasNext()) {
            in.beginObject();
            // Only the first name in each object is read, so each object is expected to hold
            // exactly one field, scheduleId, with a string value.
            String n = in.nextName();
            switch(n) {
                case "scheduleId":
                    strings.add(in.nextString());
            }
            in.endObject();
        }
        in.endArray();

        return strings;
    }
}
