/*
 * Bridges plugin calls to the push library's PushManager and also runs local notifications itself.
 * Most methods read a JSON argument, store the "callback" name with setCurrentCallback and then
 * forward the request: registration, user info, stored push data, receive and read confirmations,
 * groups and badges. Local notifications are scheduled as AlarmManager broadcasts. Each one's
 * Intent, interval and JSON payload is kept in a static in-memory map keyed by uuid, which the
 * list, reschedule and cancel methods read. Every instance returned by getInstance shares that
 * map.
 */
package m.client.library.plugin.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import m.client.android.library.core.utils.Logger;
import m.client.push.library.PushManager;
import m.client.push.library.utils.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance, because the constructor is private.
 */
public class PushWNHandler {

    public static final String NOTI_TAG        = "NOTIFICATION";
    public static final int    NOTI_SINGLE_INDEX = 9999;

    private static PushWNHandler pushInstance  = null;
    /**
     * Filled by pushLocalSchedule, replaced entry by entry by pushLocalReSchedule, and emptied by
     * the cancel methods. Its HashMap iteration order, not scheduling order, sets the order that
     * pushLocalNotifications returns.
     */
    private static HashMap<String, LocalNotification> mLocalNotificationMap = new HashMap<String, LocalNotification>();

    private PushWNHandler() {

    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static PushWNHandler getInstance() {
        if ( pushInstance == null ) {
            pushInstance = new PushWNHandler();
        }

        return pushInstance;
    }

    /**
     * Any exception from initialization is printed and swallowed, so the caller gets no sign of
     * failure.
     */
    public void pushInit(Context context) {
        try{
            PushManager.getInstance().initPushServer(context);
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * The "callback" key is required: getString throws JSONException when it is missing, before
     * any PushManager call is made. The callback is stored before the init and register calls.
     */
    public void pushRegisterService(Context context, JSONObject pushInfo) throws Exception {
        String callback = pushInfo.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        PushManager.getInstance().initPushServer(context, pushInfo);
        PushManager.getInstance().registerPushService(context, pushInfo);
    }

    /**
     * The stored user info is removed first, so it is gone even if unregisterPushService throws
     * afterwards.
     */
    public void pushUnregisterService(Context context, JSONObject pushInfo) throws Exception {
        String callback = pushInfo.getString("callback");
        removePushUserInfo(context);
        PushManager.getInstance().setCurrentCallback(context, callback);
        PushManager.getInstance().unregisterPushService(context);
    }

    /**
     * Needs "cuid", "name" and "callback". The device phone number from PushUtils is stored with
     * the user info before registerPushUser is called.
     */
    public void pushRegisterUser(Context context, JSONObject userInfo) throws Exception {
        String cuid = userInfo.getString("cuid");
        String name = userInfo.getString("name");
        String callback = userInfo.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        String phone = PushUtils.getPhoneNumber(context);
        PushManager.getInstance().setUserInfo(context, cuid, name, phone);
        PushManager.getInstance().registerPushUser(context, cuid, name);
    }

    /**
     * Does the same steps as pushRegisterUser but ends with registerServiceAndUser.
     */
    public void pushRegisterServiceAndUser(Context context, JSONObject userInfo) throws Exception {
        String cuid = userInfo.getString("cuid");
        String name = userInfo.getString("name");
        String callback = userInfo.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        String phone = PushUtils.getPhoneNumber(context);
        PushManager.getInstance().setUserInfo(context, cuid, name, phone);
        PushManager.getInstance().registerServiceAndUser(context, cuid, name);
    }

    public String getPushPSID(Context context) {
        return PushManager.getInstance().getPushPsid(context);
    }

    public void setPushUserInfo(Context context, String cuid, String name, String phone) {
        PushManager.getInstance().setUserInfo(context, cuid, name, phone);
    }

    public JSONObject getPushUserInfo(Context context) {
        return PushManager.getInstance().getUserInfo(context);
    }

    public void removePushUserInfo(Context context) {
        PushManager.getInstance().removeUserInfo(context);
    }

    public String getLastPushNotification(Context context) {
        return PushManager.getInstance().getPushJsonData(context);
    }

    public void setPushNotification(Context context, String jsonData) {
        PushManager.getInstance().setPushJsonData(context, jsonData);
    }

    public void removePushNotification(Context context) {
        PushManager.getInstance().removePushJsonData(context);
    }

    public String hasPushNotification(Context context) {
        return PushManager.getInstance().hasPushJsonData(context);
    }

    /**
     * Exceptions are logged and swallowed. Only messageId is forwarded.
     */
    public void sendMessageReceiveConfirm(Context context, String messageId, String requestId) {
        try {
            Logger.i("sendMessageReceiveConfirm:: " + messageId);
            PushManager.getInstance().pushMessageReceiveConfirm(context, messageId);
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * args is a JSON string, and its "notification" value is passed on as the read-confirm id.
     */
    public void sendMessageReadConfirm(Context context, String args) throws Exception {
        JSONObject argsJson = new JSONObject(args);
        String requestId = argsJson.getString("notification");
        String callback = argsJson.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        PushManager.getInstance().pushMessageReadConfirm(context, requestId);
    }

    /**
     * The "groupSeq" value is forwarded as the group code. A missing key throws before the
     * callback is set.
     */
    public void registerUserGroup(Context context, String args) throws Exception {
        JSONObject argsJson = new JSONObject(args);
        String groupCode = argsJson.getString("groupSeq");
        String callback = argsJson.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        PushManager.getInstance().registerUserGroup(context, groupCode);
    }

    public void unregisterUserGroup(Context context, String args) throws Exception {
        JSONObject argsJson = new JSONObject(args);
        String groupCode = argsJson.getString("groupSeq");
        String callback = argsJson.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        PushManager.getInstance().unregisterUserGroup(context, groupCode);
    }

    /**
     * Uses "badgeNo" when present and falls back to "badge" only when it is absent. For example,
     * {"badge":"3","callback":"cb"} passes "3". If neither key exists, getString throws.
     */
    public void initBadgeNo(Context context, String args) throws Exception {
        JSONObject argsJson = new JSONObject(args);
        String badge = (argsJson.has("badgeNo") == false) ? argsJson.getString("badge") : argsJson.getString("badgeNo");
        String callback = argsJson.getString("callback");
        PushManager.getInstance().setCurrentCallback(context, callback);
        PushManager.getInstance().initBadgeNo(context, badge);
    }

    /**
     * Chooses the key the same way as initBadgeNo but sets no callback.
     */
    public void setDeviceBadgeCount(Context context, String args) throws Exception {
        JSONObject argsJson = new JSONObject(args);
        String badgeNo = (argsJson.has("badgeNo") == false) ? argsJson.getString("badge") : argsJson.getString("badgeNo");
        PushManager.getInstance().setDeviceBadgeCount(context, badgeNo);
    }

    public String getPushCUID(Context context) {
        return PushManager.getInstance().getPushCuid(context);
    }

    public void installPushAgent(Context context) {
        PushManager.getInstance().installPushAgent(context);
    }

    /**
     * Turns the boolean into the string "YES" or "NO" for the plugin caller.
     */
    public String checkPushAgentInstalled(Context context) {
        boolean result = PushManager.getInstance().isInstalledPushAgent(context);

        return (result == true) ? "YES" : "NO";
    }

    /**
     * Stamps the message with the current time in the default time zone, formatted "yyyy/MM/dd
     * HH:mm:ss". If cuid is null or empty, the sender becomes CLIENT_UID from the stored user
     * info. If that lookup throws JSONException, the original empty value is sent.
     */
    public void sendPushNotification(Context context, String cuid, String content, String mediaType, String recpSeqList, String recpSeCode, String callback) {
        PushManager.getInstance().setCurrentCallback(context, callback);

        Date date = new Date();
        SimpleDateFormat pushSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String transDate = pushSdf.format(date);
        String senderCuid = cuid;

        if ( TextUtils.isEmpty(senderCuid) ) {
            try {
                senderCuid = getPushUserInfo(context).getString("CLIENT_UID");
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }

        PushManager.getInstance().sendPushMessage(context,
                senderCuid,
                context.getPackageName(),
                content,
                "alert.aif",
                transDate,
                "E",
                "device-android",
                recpSeqList,
                "3",
                "N",
                mediaType,
                recpSeCode);
    }

    /**
     * Parses each stored payload again. A payload that is not a valid JSON object is skipped after
     * its stack trace is printed.
     */
    public JSONArray pushLocalNotifications() {
        JSONArray notiJsonList = new JSONArray();

        for ( String key : mLocalNotificationMap.keySet() ) {
            LocalNotification noti = mLocalNotificationMap.get(key);
            String jsonStr = noti.getJsonData();
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                notiJsonList.put(jsonObj);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }

        return notiJsonList;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void pushLocalSchedule(Context context, String uuid, String title, String badge, String interval, String sound, String className, String jsonData) {
        int time = Integer.parseInt(interval);
        
        Class activityClass = null;
        
        try {
        	String fullClassName = context.getPackageName() + ".push." + className;
        	activityClass = this.getClass().getClassLoader().loadClass(fullClassName);
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	// The action string is built from the package name, so each app gets its own action.
    	String action = context.getPackageName() + ".LOCAL_MESSAGE_ARRIVED";
    	Intent intent = new Intent();
    	intent.setClass(context.getApplicationContext(), activityClass);
    	intent.setAction(action);
    	intent.putExtra("JSON", jsonData);
    	intent.putExtra("PSID", "");
    	// FLAG_INCLUDE_STOPPED_PACKAGES is added only when PushUtils reports the newer version.
    	if ( PushUtils.higherVersion3dot1() == true ) {
    		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    	}
    	
        // Uses request code 0 with FLAG_UPDATE_CURRENT, so an existing matching PendingIntent
        // keeps its identity and has its extras replaced.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MILLISECOND, time);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		alarm.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    	
    	// Reusing a uuid overwrites its record in the map. This step does not cancel the earlier
    	// alarm.
    	LocalNotification localNoti = new LocalNotification(intent, time, jsonData);
    	mLocalNotificationMap.put(uuid, localNoti);
    }

    /**
     * Expects uuid to be in the map; otherwise get returns null and getIntent throws
     * NullPointerException. The stored Intent is reused, so the payload and target class stay the
     * same. The new delay counts from now, not from the first scheduling.
     */
    public void pushLocalReSchedule(Context context, String uuid, String interval) {
        int time = Integer.parseInt(interval);
    	
    	Intent intent = mLocalNotificationMap.get(uuid).getIntent();
    	
    	AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MILLISECOND, time);
		alarm.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    	
		// Replaces the record to store the new interval while keeping the earlier JSON payload.
		mLocalNotificationMap.put(uuid, new LocalNotification(intent, time, mLocalNotificationMap.get(uuid).getJsonData()));
    }

    /**
     * Cancelling works by rebuilding an equal PendingIntent from the stored Intent. An unknown
     * uuid cancels no alarm, and the remove call then changes nothing.
     */
    public void pushLocalScheduleCancel(Context context, String uuid) {
    	LocalNotification localNoti = mLocalNotificationMap.get(uuid);
    	Intent intent = (localNoti != null) ? localNoti.getIntent() : null;
        PendingIntent pendingIntent = (intent != null) ? PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT) : null;
        
        if ( intent != null ) {
            AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
        }
        
        mLocalNotificationMap.remove(uuid);
    }

    /**
     * Cancels the alarm of each stored entry before clearing the map, so the map holds no entries
     * afterwards.
     */
    public void pushLocalScheduleCancelAll(Context context) {
    	for ( String key : mLocalNotificationMap.keySet() ) {
    		Intent intent = mLocalNotificationMap.get(key).getIntent();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            if ( intent != null ) {
                AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                alarm.cancel(pendingIntent);
            }
    	}
    	
    	mLocalNotificationMap.clear();
    }

    /**
     * Removes this app's shown notifications through NotificationManager.cancelAll. It leaves
     * pending alarms and the local map untouched.
     */
    public void clear(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        manager.cancelAll();
    }
}
