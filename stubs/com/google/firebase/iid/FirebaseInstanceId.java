// Stand-in for Firebase's FirebaseInstanceId (firebase-iid not served): issues this app's FCM registration token per
// sender, kept in the app's preferences until deleteInstanceId(); there is no FCM server, the token names this device.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        if (TextUtils.isEmpty(senderId)) throw new IOException("INVALID_SENDER");
        String key = "token|" + senderId + "|" + scope;
        String token = prefs().getString(key, null);
        if (token == null) {
            // Issued locally with no network call, unlike Firebase, whose getToken blocks on the
            // FCM server.
            token = senderId + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(key, token).apply();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        prefs().edit().clear().apply();
    }
}
