/*
 * Converts Booleans to and from JSON for Gson. On output, null is written as false. On input, true
 * comes from a JSON true or from one of several yes-style strings, and the inner wrapper checks
 * the element is present and non-null before comparing its text.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(Boolean.TRUE.equals(src)); // consider null as false.
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null) return false;
        // For a string or number primitive, getAsBoolean is true only for the text "true" in any
        // case. So 1 or "yes" fails here and falls through to the string check, where "1" matches.
        if (json.getAsBoolean()) return true;
        return new MyWrapper(json).isIn("y", "Y", "1", "yes", "YES");
    }

    private class MyWrapper {
        private JsonElement json;

        MyWrapper(JsonElement json) {
            this.json = json;
        }

        boolean validate() {
            return json != null && !json.isJsonNull();
        }

        /**
         * Matching is exact and case-sensitive, so "Yes" or "yes " returns false.
         */
        boolean isIn(String... strings) {
            if (validate()) {
                String str = json.getAsString();
                if (str == null) return false;
                for (String s : strings) {
                    if (str.equals(s)) return true;
                }
            }
            return false;
        }
    }
}
