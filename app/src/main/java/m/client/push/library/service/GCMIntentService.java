/*
 * Receives Firebase messages for the push library and turns each into an app-level broadcast.
 * onMessageReceived logs the message and hands its "message" data field to generateNotification.
 * On the main thread, that method either runs a wake-up sequence for a DOZ_DUMMY payload (alarms,
 * screen lock, restarting UPNSConnectService) or builds the message broadcast. The broadcast path
 * parses the JSON, decrypts the aps alert and mps ext fields when mps.enc asks for it, and
 * broadcasts package + ".GCM_MESSAGE_ARRIVED". onNewToken re-registers a rotated token and sets
 * the static isNewToken flag, which GCMInstanceIDListenerService reads to skip its own
 * registration.
 */
package m.client.push.library.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.receiver.UpnsActionReceiver;
import m.client.push.library.seed.SEED;
import m.client.push.library.utils.PushAESUtil;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push서버 에서 전송된 메시지를 Handling한다.
 * */
public class GCMIntentService extends FirebaseMessagingService {


    public static final String TAG = "GCMIntentService";

    /**
     * onNewToken sets this to true. GCMInstanceIDListenerService.onTokenRefresh returns early
     * while it is true, so the two services do not both register the token.
     */
    public static boolean isNewToken;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // When the stored config asks for it, file logging is turned on for each message so the
        // lines below also reach the log file.
        PushConfigInfo configInfo = PushHandler.getInstance().getPushConfigInfo(this);

        if (configInfo != null) {
            if (configInfo.getIsFileLog()) {
                PushLog.setUseFileLogging(this, "Y", true);
            }
        }

        if (message != null) {
            // This field dump is only diagnostic. If it throws, the error is logged and processing
            // goes on.
            try {
                PushLog.i("onMessageReceived", "data : " + message.getData().toString());
                PushLog.i("onMessageReceived", "collapsekey : " + message.getCollapseKey());
                PushLog.i("onMessageReceived", "from : " + message.getFrom());
                PushLog.i("onMessageReceived", "messageid : " + message.getMessageId());
                PushLog.i("onMessageReceived", "msg type : " + message.getMessageType());
                PushLog.i("onMessageReceived", "getTo : " + message.getTo());
                PushLog.i("onMessageReceived", "sentTime : " + message.getSentTime());
                PushLog.i("onMessageReceived", " Ttl : " + message.getTtl());
            } catch (Exception e) {
                Logger.e("messsge is null");
            }
            // Only the "message" data key is used; other keys are ignored.
            String msg = message.getData().get("message");
            try {

                // A JSON payload is pretty-printed with indent 1 only for the log. A message with
                // no "message" key becomes "DOZ_DUMMY", so an empty data message still triggers
                // the wake-up path in generateNotification.
                if (!TextUtils.isEmpty(msg) && !msg.contains("DOZ_DUMMY")) {
                    String str = new JSONObject(msg).toString(1);
                    PushLog.i("onMessageReceived", str);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        PushLog.i("onMessageReceived", msg);
                    } else {
                        msg = "DOZ_DUMMY";
                    }
                }
            } catch (JSONException e) {
                // Text that is not JSON is logged raw and still passed on. generateNotification
                // then fails to parse it and sends no broadcast.
                if (!TextUtils.isEmpty(msg)) {PushLog.i("onMessageReceived", msg.toString());}else {PushLog.i("onMessageReceived",  "data is null");}
            }

            if(!TextUtils.isEmpty(msg)) {
                generateNotification(msg.toString());
            }
        }
    }

    @Override
    public void onMessageSent(String s) {
        PushLog.i(TAG, "Upstream message sent. Id=" + s);
    }


    /**
     * The root intent itself is redirected to this service class by setComponent and started
     * again, so this service is restarted when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.e(" app is kill");
        Intent intent = rootIntent.setComponent(new ComponentName(getPackageName(), GCMIntentService.class.getName()));
        startService(intent);
    }

    /**
     * The work is posted to the main looper. The Handlers created inside run() therefore also bind
     * to the main thread, and their delayed runnables run there.
     */
    private void generateNotification(final String JsonString) {
        PushLog.i("notificatoin", JsonString);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                try {

                    if (TextUtils.isEmpty(JsonString)) {
                        PushLog.d(TAG, "JsonString::: " + JsonString);
                        return;
                    }

                    // Any payload containing DOZ_DUMMY, JSON or not, is handled as a wake-up ping
                    // and is never broadcast as a message.
                    if (JsonString.contains("DOZ_DUMMY")) {
                        PushLog.d("GCM IntentService", "[IntentService] DOZ_DUMMY received.");
                        // The four wake-up steps share one try block. An exception in an earlier
                        // step skips the later ones, but the timed runnables below are still
                        // posted.
                        try {
                            scheduleAlarms(getApplicationContext());
                            setAlarmManager();
                            UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
                            setConnectService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // At +100 ms, this cancels the notification with tag ".DOZE_DUMMY_STRING"
                        // and id 0, the pair createGcmNotification posts. It then sleeps 3 s,
                        // which blocks the main thread for that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PushLog.i("GCM IntentService", "[IntentService] doze.");
                                NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.cancel(".DOZE_DUMMY_STRING", 0);
                                PushLog.d("GCM IntentService", "[IntentService] DOZE NOTIFICATION CANCEL");

                                try {
                                    Thread.sleep(3000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                PushLog.d("GCM IntentService", "[IntentService] DOZE MODE GCM Received :: [UPNSCallback] connectionLost:: UPNSService Reconnect");
                            }
                        }, 100L);

                        // The lock taken at the start is released at +5 s and taken again at once.
                        // It is released for good 15 s later, about 20 s after the ping.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UPNSJobService.getInstance().setScreenLock(false, GCMIntentService.this);
                                UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UPNSJobService.getInstance().setScreenLock(false, GCMIntentService.this);
                                    }
                                }, 15000L);
                            }
                        },  5 * 1000L);

                        return;
                    }

                    // A payload that is not a JSON object throws here and is only printed by the
                    // catch below, so no broadcast is sent.
                    JSONObject jsonObject = new JSONObject(JsonString);

                    // aps,mps 추출
                    JSONObject aps = jsonObject.optJSONObject("aps");
                    // A missing mps becomes an empty object so the lookups below have an object to
                    // read.
                    JSONObject mps = jsonObject.optJSONObject("mps");
                    if (mps == null) {
                        mps = new JSONObject();
                    }

                    // 노티 JSON 생성
                    String intentAction = getApplicationContext().getPackageName() + ".GCM_MESSAGE_ARRIVED";
                    Intent intent = new Intent(intentAction);
                    mps.optString("appid");
                    // enc selects the decryption key. "PBK" uses the key from PushAESUtil and
                    // "PVK" uses the stored GCM_PSID. Any other value leaves aps and mps as
                    // received.
                    String enc = PushUtils.getJsonString(mps, "enc", "");

                    if (enc.equals("PBK")) {
                        String alert = PushUtils.getJsonString(aps, "alert", "");
                        String msg = PushUtils.getJsonString(mps, "ext", "");
                        String KEY = "";
                        try {
                            PushAESUtil aes = PushAESUtil.getInstance(getApplicationContext());
                            KEY = aes.decrypt(aes.getkey());
                            // A 16-character key is repeated to 32 characters, so k1..k16 becomes
                            // k1..k16k1..k16. Any exception while reading the key is dropped.
                            if (KEY.length() == 16) {
                                KEY = KEY + KEY;
                            }
                        } catch (Exception e) {}

                        try {
                            // alert and ext are decrypted in separate try blocks. If one fails it
                            // keeps its encrypted text, while the other can still be replaced. The
                            // decrypted bytes become a String in the platform default charset.
                            byte[] byteAlert = SEED.decryptFromBase64(alert, KEY);
                            String alertDec = new String(byteAlert);
                            aps.put("alert", alertDec);
                            jsonObject.put("aps", aps);
                            Logger.w(alertDec);
                        } catch (Exception e) {
                            Logger.e("[IntentService] alert decrypt error");
                        }

                        try {
                            byte[] byteMsg = SEED.decryptFromBase64(msg, KEY);
                            String msgDec = new String(byteMsg);
                            mps.put("ext", msgDec);
                            jsonObject.put("mps", mps);
                            Logger.w(msgDec);
                        } catch (Exception e) {
                            Logger.e("[IntentService] ext decrypt error");
                        }
                    } else if (enc.equals("PVK")) {
                        String alert = PushUtils.getJsonString(aps, "alert", "");
                        String msg = PushUtils.getJsonString(mps, "ext", "");
                        // In PVK mode the stored GCM_PSID string itself is the SEED key for both
                        // fields.
                        String psId = PushUtils.getStringFromStorage("GCM_PSID", getApplicationContext());

                        try {
                            byte[] byteAlert = SEED.decryptFromBase64(alert, psId);
                            String alertDec = new String(byteAlert);
                            aps.put("alert", alertDec);
                            jsonObject.put("aps", aps);
                            Logger.w(alertDec);
                        } catch (Exception e) {
                            Logger.e("[IntentService] alert decrypt error");
                        }

                        try {
                            byte[] byteMsg = SEED.decryptFromBase64(msg, psId);
                            String msgDec = new String(byteMsg);
                            mps.put("ext", msgDec);
                            jsonObject.put("mps", mps);
                            Logger.w(msgDec);
                        } catch (Exception e) {
                            Logger.e("[IntentService] ext decrypt error");
                        }
                    }
                    // The receiver gets the JSON (decrypted where that succeeded), the current
                    // PSID, and the raw payload both as text and as bytes in the platform default
                    // charset.
                    intent.putExtra("JSON", jsonObject.toString());
                    String psId = PushUtils.getStringFromStorage("GCM_PSID", getApplicationContext());
                    intent.putExtra("PSID", psId);

                    intent.putExtra("ORIGINAL_PAYLOAD_STRING", JsonString);
                    intent.putExtra("ORIGINAL_PAYLOAD_BYTES", JsonString.getBytes());

                    // Unless KEY_USE_SCREEN_LOCK was stored as false, the screen lock is taken for
                    // each message and released 15 s later.
                    boolean isUseScreenLock = PushUtils.getBoolFromStorage("KEY_USE_SCREEN_LOCK", getApplicationContext(), true);

                    if (isUseScreenLock) {
                        UPNSJobService.getInstance().setScreenLock(true, getApplicationContext());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UPNSJobService.getInstance().setScreenLock(false, GCMIntentService.this);
                            }
                        }, 15000L);
                    }
                    // The helper receives the action suffix separately from the intent, whose
                    // action is package name + ".GCM_MESSAGE_ARRIVED".
                    PushUtils.registerAndBroadCastForAndroidManifest(getApplicationContext(), ".GCM_MESSAGE_ARRIVED", intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Returns the app label from its string resource. It falls back to "DUMMY" when labelRes is 0,
     * meaning the label is not a resource, or when the lookup throws.
     */
    private static String getApplicationName(Context context) {
        String appName = "DUMMY";
        try {
            int stringId = context.getApplicationInfo().labelRes;
            if (stringId != 0) {
                appName = context.getString(stringId);
            }
        } catch (Exception e) {}
        return appName;
    }

    /**
     * Posts a silent, auto-cancelling, max-priority notification with empty text under tag
     * ".DOZE_DUMMY_STRING" and id 0, the pair the doze path cancels. With FLAG_NO_CREATE the
     * content intent is null unless a matching PendingIntent already exists. The icon is the
     * drawable named "doze", or 0 if none exists.
     */
    private void createGcmNotification(Context context) throws Exception {
        String defaultTitle = "";
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_NO_CREATE);
        Resources resources = this.getResources();
        int resourceID = resources.getIdentifier("doze", "drawable", getPackageName());
        NotificationManager no = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        long[] vibrate = {0};
        builder.setVibrate(vibrate);
        builder.setSmallIcon(resourceID).setAutoCancel(true).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_MAX).setTicker(defaultTitle).setContentTitle(defaultTitle).setContentText("");
        Notification notification = builder.build();
        no.notify(".DOZE_DUMMY_STRING", 0, notification);
    }

    /**
     * Starts UPNSConnectService in the foreground with action ".RESTART_PUSHSERVICE" and takes the
     * screen lock. When KEY_IS_DUMMY_RECONNECT is true, pending reconnects are cancelled first.
     * The start then waits 100 ms and is skipped if UPNSJobService reports a foreground service.
     */
    private void setConnectService() {
        boolean dummyReconnect = PushUtils.getBoolFromStorage("KEY_IS_DUMMY_RECONNECT", getApplicationContext(), false);
        if (dummyReconnect) {
            UPNSJobService.getInstance().cancelReconnect(getApplicationContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!UPNSJobService.getInstance().getIsForegroundService()) {
                        Intent intent = new Intent(GCMIntentService.this, UPNSConnectService.class);
                        intent.setAction(".RESTART_PUSHSERVICE");
                        ContextCompat.startForegroundService(GCMIntentService.this, intent);

                        UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
                    }
                }
            }, 100L);
        } else {
            Intent intent = new Intent(this, UPNSConnectService.class);
            intent.setAction(".RESTART_PUSHSERVICE");
            ContextCompat.startForegroundService(this, intent);

            UPNSJobService.getInstance().setScreenLock(true, this);
        }
    }

    /**
     * Sets an exact RTC wake-up alarm 2 s ahead that may fire while the device idles. It
     * broadcasts package + ".ACTION_UPNS" with BUNDLE ".ALARM_ON" to UpnsActionReceiver.
     * FLAG_UPDATE_CURRENT reuses the PendingIntent with request code 0, so a new ping replaces the
     * earlier alarm rather than adding one.
     */
    private void setAlarmManager() {
        try {
            Intent intent = new Intent(this, UpnsActionReceiver.class);
            intent.setAction(getApplicationContext().getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".ALARM_ON");
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mAlarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, mAlarmSender);
        } catch (Exception e) {}
    }

    /**
     * Sets an alarm clock 500 ms ahead with no show intent; alarm clocks are delivered even in
     * doze. Its intent has no action, so it does not match setAlarmManager's intent and gets its
     * own PendingIntent despite the shared request code 0. Failures are swallowed.
     */
    static void scheduleAlarms(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, UpnsActionReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

            // Wakeup device even in doze mode.
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 500, null);
            alarmManager.setAlarmClock(ac, pi);
        } catch (Exception e) {}

    }

    /**
     * Registers a rotated token on the calling thread. isNewToken is set first so that
     * onTokenRefresh skips the same work. The token is fetched again from FirebaseInstanceId for
     * the sender ID rather than taken from s.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        isNewToken = true;

        try {

            final Context context = getApplicationContext();

            if (TextUtils.isEmpty(PushConstants.GCM_SENDER_ID)) {
                Logger.e("SENDER ID IS NULL");
                return;
            }

            FirebaseApp.initializeApp(context);


            final String token = FirebaseInstanceId.getInstance().getToken(PushConstants.GCM_SENDER_ID, "FCM");


            // An empty token is reported when remote logging is on. A non-empty token is
            // re-registered only when a GCM_PSID is already stored.
            if (TextUtils.isEmpty(token)) {
                if (PushUtils.mIsSendLog) {
                    LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm goken is null"));

                }
                return;
            } else if (TextUtils.isEmpty(PushUtils.getStringFromStorage("GCM_PSID", context))) {
                Logger.i("old psid : " + PushUtils.getStringFromStorage("GCM_PSID", context));
                return;
            }

            // The registration data matches GCMInstanceIDListenerService: "GUEST" for a missing
            // CUID or CNAME, "GCM" as the push network, and the token as PSID.
            PushServiceInfo info = new PushServiceInfo();
            info.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
            info.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
            info.setAppId(PushUtils.getAppId(context));
            info.setDeviceId(PushUtils.getDeviceId(context));
            info.setPhoneNum(PushUtils.getPhoneNumber(context));
            info.setPnsid("GCM");
            info.setPsid(token);

            // REG_SERVICE_ONLY registers only the service, and other types also register the user.
            // The completion broadcast carries BUNDLE ".REG_PUSHSERVICE" or
            // ".REG_SERVICE_AND_USER" plus the result map as text.
            if (PushHandler.sGcmRegType == PushHandler.REG_SERVICE_ONLY) {

                new GCMReceiverService() {
                    @Override
                    public void taskCompleted(Map<String, String> googleApiResult) {
                        PushLog.d("GCMInstanceIDListenerService", "[GCMInstanceIDListenerService] task Completed! taskNo : " + googleApiResult.toString());
                        Intent broadcastIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                        broadcastIntent.putExtra("API_TYPE", "GCM");
                        broadcastIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                        broadcastIntent.putExtra("RESULT", googleApiResult.toString());
                        PushUtils.sendBroadcast(context, broadcastIntent);
                    }

                }.registService(context, info);

            } else {

                new GCMReceiverService() {

                    @Override
                    public void taskCompleted(Map<String, String> googleApiResult) {
                        Logger.i("GCMInstanceIDListenerService[GCMInstanceIDListenerService] task Completed! taskNo : " + googleApiResult.toString());
                        Intent broadcastIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                        broadcastIntent.putExtra("API_TYPE", "GCM");
                        broadcastIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                        broadcastIntent.putExtra("RESULT", googleApiResult.toString());
                        PushUtils.sendBroadcast(context, broadcastIntent);
                    }

                }.registServiceAndUser(context, info);
            }
        } catch (Exception e) {
            // Any failure is printed, sent to the log server when enabled, and reported through
            // PushUtils.showFailAcquireToken.
            e.printStackTrace();
            if (PushUtils.mIsSendLog) {
                LogNetworkManager.getInstance(getApplicationContext()).sendErrorLog(Logger.getTraceLog(e));
            }
            PushUtils.showFailAcquireToken(getApplicationContext());
        }
    }
}
