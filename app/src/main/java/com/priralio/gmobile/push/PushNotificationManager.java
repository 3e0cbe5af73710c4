/*
 * Turns a received push intent into a system notification whose tap opens PushMessageManager with
 * the same JSON and push type. Both public entry points go through notify. notify takes the app
 * label as title, reads the message text from the payload and posts under a fresh id. The popup
 * variant also sets the notification's full-screen intent. isRestrictedScreen lets a caller choose
 * between the two by reporting a locked or non-interactive screen.
 */
package com.priralio.gmobile.push;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.priralio.gmobile.PushMessageManager;
import com.wellevel.ems.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 수신한 푸시 메시지를 알림으로 보여준다. 알림을 누르면 PushMessageManager 가 메시지 페이지를 연다.
 */
public class PushNotificationManager {
    private static final String CHANNEL_ID = "push_channel";
    private static final String CHANNEL_NAME = "Push";
    /**
     * Ids start at 1000 and rise by one per notification for the life of the process. Each post
     * therefore gets its own notification slot and its own PendingIntent request code. A new
     * process starts again at 1000.
     */
    private static final AtomicInteger ID_ISSUER = new AtomicInteger(1000);

    /** 화면이 꺼져 있거나 잠겨 있는지 */
    public static boolean isRestrictedScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Either condition alone is enough. A missing system service counts as not restricted.
        return (km != null && km.isKeyguardLocked()) || (pm != null && !pm.isInteractive());
    }

    /** 잠긴 화면 위에 메시지를 띄운다 (full screen 알림). */
    public static void showNotificationPopupDialog(Context context, Intent intent, String pushType) {
        notify(context, intent, pushType, true);
    }

    public static void createNotification(Context context, Intent intent, String pushType) {
        notify(context, intent, pushType, false);
    }

    private static void notify(Context context, Intent intent, String pushType, boolean popup) {
        String json = intent.getStringExtra("JSON");
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // GCM payloads carry the text in aps.alert, where aps may be a JSON object or a string
            // holding JSON. Every other type reads MESSAGE. optString gives an empty string when
            // the key is absent.
            if ("GCM".equals(pushType)) {
                Object aps = jsonObject.get("aps");
                JSONObject apsObj = aps instanceof JSONObject ? (JSONObject) aps : new JSONObject(aps.toString());
                message = apsObj.optString("alert");
            } else {
                message = jsonObject.optString("MESSAGE");
            }
        } catch (Exception e) {
            // A parse failure is only logged. The notification is still posted, with empty text.
            Timber.e(e, "push message parse error");
        }

        Intent open = new Intent(context, PushMessageManager.class);
        open.putExtra("JSON", json);
        open.putExtra("PUSH_TYPE", pushType);
        // NEW_TASK lets the activity start from this non-activity context. CLEAR_TOP removes
        // activities above an existing PushMessageManager instance.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notificationID = ID_ISSUER.getAndIncrement();
        // The request code equals the notification id. Each notification therefore keeps its own
        // extras, instead of FLAG_UPDATE_CURRENT overwriting an earlier one's JSON.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O. Creating an existing channel id again does not
            // make a new channel, so repeating this on every post is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentIntent(pendingIntent);
        // Tapping the notification removes it.
        builder.setAutoCancel(true);
        // The popup variant reuses the same tap intent as its full-screen intent.
        if (popup) builder.setFullScreenIntent(pendingIntent, true);
        notificationManager.notify(notificationID, builder.build());
    }
}
