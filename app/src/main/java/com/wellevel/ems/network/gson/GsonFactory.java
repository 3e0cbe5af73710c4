/*
 * Builds a Gson instance with custom serializers for boxed and primitive booleans and for Date.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonFactory {

    public static Gson newDefault() {
        // A new instance is made on every call. Both boolean forms are registered because Gson
        // matches adapters by exact type.
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                .registerTypeAdapter(boolean.class, new BooleanSerializer())
                .registerTypeAdapter(Date.class, new DateFormatSerializer())
                .create();
    }
}
