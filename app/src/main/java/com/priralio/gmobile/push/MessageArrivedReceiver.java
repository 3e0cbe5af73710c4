/*
 * Handles broadcasts announcing an arrived push message from one of two channels, chosen by
 * matching the action against the app package name plus a suffix. Each branch parses the "JSON"
 * extra, sets the device badge when a positive count is present, and passes the whole payload to a
 * JavaScript function in the current web view of the top activity. It then hands the intent to
 * PushNotificationManager, which shows either a popup dialog or a system notification.
 */
package com.priralio.gmobile.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dynatrace.android.agent.Dynatrace;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;

import org.json.JSONObject;

import timber.log.Timber;

public class MessageArrivedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context ctx, Intent intent) {
        Timber.d("MessageArrivedReceiver action:: %s", intent.getAction());
        try {
            // For a package "a.b" the expected action is "a.b.UPNS_MESSAGE_ARRIVED"; a null action
            // throws here and ends in the outer catch.
            if (intent.getAction().equals(ctx.getPackageName() + ".UPNS_MESSAGE_ARRIVED")) {
                Bundle bundle = intent.getExtras();
                final String jsonData = bundle.getString("JSON");
                JSONObject json = new JSONObject(jsonData);
                final String payload = json.toString();
                // On this channel the count sits at the top level; optString returns an empty
                // string when the key is absent, so the badge step is skipped.
                String badgeCnt = json.optString("BADGENO");
                try {
                    if (!TextUtils.isEmpty(badgeCnt)) {
                        // Only counts above zero are applied. Text such as "3a" throws
                        // NumberFormatException, which is ignored so the message is still
                        // delivered.
                        if (Integer.parseInt(badgeCnt) > 0) {
                            PushManager.getInstance().setDeviceBadgeCount(ctx, badgeCnt);
                        }
                    }
                } catch (NumberFormatException e) {
                }

                final Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
                if (activity != null && activity instanceof MainActivity) {
                    // The JSON text is spliced in as the call argument, so {"a":1} becomes
                    // javascript:onReceiveAndroidNotification( {"a":1}).
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MPWebView webview = ((MainActivity) activity).getCurrentMPWebView();
                            String url = "javascript:onReceiveAndroidNotification( " + payload + ")";
                            Dynatrace.instrumentWebView(webview);
                            webview.loadUrl(url);
                        }
                    });
                }

                // The channel tag passed along tells PushNotificationManager which source the
                // intent came from.
                if (PushNotificationManager.isRestrictedScreen(ctx)) {
                    PushNotificationManager.showNotificationPopupDialog(ctx, intent, "UPNS");
                } else {
                    PushNotificationManager.createNotification(ctx, intent, "UPNS");
                }
            } else if (intent.getAction().equals(ctx.getPackageName() + ".GCM_MESSAGE_ARRIVED")) {
                Bundle bundle = intent.getExtras();
                final String jsonData = bundle.getString("JSON");
                JSONObject json = new JSONObject(jsonData);
                // The payload is captured before json is replaced by the nested "aps" object, so
                // the full message still reaches the web view.
                final String payload = json.toString();
                json = json.optJSONObject("aps");
                // Here the count is nested under "aps" and "badge"; a missing "aps" object yields
                // an empty string and no badge update.
                String badgeCnt = json != null ? json.optString("badge") : "";

                try {
                    if (!TextUtils.isEmpty(badgeCnt)) {
                        if (Integer.parseInt(badgeCnt) > 0) {
                            PushManager.getInstance().setDeviceBadgeCount(ctx, badgeCnt);
                        }
                    }
                } catch (NumberFormatException e) {
                }

                final Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
                if (activity != null && activity instanceof MainActivity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MPWebView webview = ((MainActivity) activity).getCurrentMPWebView();
                            String url = "javascript:onReceiveAndroidNotification( " + payload + ")";
                            Dynatrace.instrumentWebView(webview);
                            webview.loadUrl(url);
                        }
                    });
                }

                if (PushNotificationManager.isRestrictedScreen(ctx)) {
                    PushNotificationManager.showNotificationPopupDialog(ctx, intent, "GCM");
                } else {
                    PushNotificationManager.createNotification(ctx, intent, "GCM");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
