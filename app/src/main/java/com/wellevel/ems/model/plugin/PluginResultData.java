/*
 * Turns a subclass instance into a JSONObject by serializing its fields with Gson to JSON text,
 * then parsing that text back.
 */
package com.wellevel.ems.model.plugin;

import com.google.gson.Gson;
import com.wellevel.ems.network.gson.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PluginResultData {
    public JSONObject toJSONObject() throws JSONException {
        Gson gson = GsonFactory.newDefault();
        return new JSONObject(gson.toJson(this));
    }
}
