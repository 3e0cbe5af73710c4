// Stand-in for Firebase's RemoteMessage (firebase-messaging not served): a message read from the bundle FCM delivers
// (data keys, plus "from", "collapse_key", "message_type" and "google.*" fields).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keys starting with "gcm." pass into the data here, unlike Firebase, whose getData
            // drops them too.
            if (value instanceof String && !key.startsWith("google.") && !key.equals("from")
                    && !key.equals("collapse_key") && !key.equals("message_type")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("google.to"); }
    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    public String getMessageId() { return bundle.getString("google.message_id"); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public long getSentTime() { return bundle.getLong("google.sent_time"); }
    public int getTtl() { return bundle.getInt("google.ttl"); }
}
