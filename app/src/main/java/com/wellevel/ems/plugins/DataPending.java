/*
 * Bundles an action name, a JSON argument array and a callback id into one package-private value
 * object filled by its constructor.
 */
package com.wellevel.ems.plugins;

import org.json.JSONArray;

class DataPending {

    public DataPending(String action, JSONArray args, String callbackId) {
        this.action = action;
        this.args = args;
        this.callbackId = callbackId;
    }

    String callbackId;
    String action;
    JSONArray args;
}
