/*
 * Static helpers shared by the push library: typed reads and writes to one private
 * SharedPreferences file, keep-alive and server-version settings, registration checks, device and
 * app identifiers, JSON lookups and broadcast delivery. Every stored value goes through prefs(),
 * which uses the application context, so any Context passed in reaches the same file. Writes use
 * commit, so the value is on disk before the setter returns. Besides the file, the class keeps
 * static state in memory: the log flag, the set-top id and a per-action cache of manifest
 * receivers, all lost when the process ends.
 */
package m.client.push.library.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import m.client.push.library.common.PushLog;
import m.client.push.library.network.PushConnectivityManager;
import m.client.push.library.service.UPNSJobService;

import org.json.JSONObject;

/**
 * 푸시 라이브러리 공통 유틸 (저장소, 브로드캐스트, 디바이스 정보)
 */
public class PushUtils {
    private static final String TAG = "PushUtils";
    private static final String PREF_NAME = "m_push_library";

    /** 오류 로그를 로그 서버로 보낼지 여부 */
    public static boolean mIsSendLog = false;

    /**
     * Held only in memory and empty until setStbId is called.
     */
    private static String sStbId = "";
    /**
     * Keyed by action. When registerAndBroadCastForAndroidManifest fills an entry, the list holds
     * receiver class names as Strings.
     */
    private static final HashMap<String, ArrayList> sManifestReceivers = new HashMap<String, ArrayList>();

    /** 라이브러리의 저장값 중 앱 설정(initPushServer 파라미터)으로 바꿀 수 있는 값 */
    private static final String[] ETC_BOOL_PARAMS = {"KEY_IS_PRIVATE_SSL", "KEY_IS_UPNS_SSL", "KEY_USE_SCREEN_LOCK",
            "KEY_IS_LIB_SELF_STOP", "KEY_IS_DUMMY_RECONNECT", "KEY_USE_CHANNEL"};
    /**
     * Copied as given, with no check that the port values are numeric.
     */
    private static final String[] ETC_STRING_PARAMS = {"KEY_SSL_PORT", "KEY_TCP_PORT"};

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- storage

    public static String getStringFromStorage(String key, Context context) {
        // A missing key yields an empty string rather than null.
        return getStringFromStorage(key, context, "");
    }

    public static String getStringFromStorage(String key, Context context, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setStringToStorage(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getIntFromStorage(String key, Context context, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setIntToStorage(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLongFromStorage(String key, Context context, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLongToStorage(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolFromStorage(String key, Context context) {
        return getBoolFromStorage(key, context, false);
    }

    public static boolean getBoolFromStorage(String key, Context context, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolToStorage(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getVariable(Context context, String key, String defValue) {
        // Variables share the same file under a VAR_ prefix, so getVariable(ctx, "GCM_AUTHKEY", d)
        // reads the key VAR_GCM_AUTHKEY.
        return getStringFromStorage("VAR_" + key, context, defValue);
    }

    public static void setVariable(Context context, String key, String value) {
        setStringToStorage("VAR_" + key, value, context);
    }

    /**
     * 저장된 인증키(AUTHKEY)는 앱 시작마다 버리고 서버에서 다시 받는다.
     */
    public static void clearAuthKeys(Context context) {
        // These keys are blanked rather than removed, so getVariable then returns "" for them, not
        // the caller's default.
        setVariable(context, "GCM_AUTHKEY", "");
        setVariable(context, "UPNS_AUTHKEY", "");
    }

    /**
     * initPushServer 의 추가 파라미터 중 라이브러리 설정값(KEY_...)을 저장한다.
     */
    public static void setEtcParamSettings(Context context, JSONObject params) {
        // A null params object leaves every stored setting unchanged.
        if (params == null) return;
        for (String key : ETC_BOOL_PARAMS) {
            // Values "Y", "y", true or "true" store true, while "N" or "1" store false. Keys
            // absent from params are not touched.
            if (params.has(key)) setBoolToStorage(key, "Y".equalsIgnoreCase(params.optString(key)) || params.optBoolean(key), context);
        }
        for (String key : ETC_STRING_PARAMS) {
            if (params.has(key)) setStringToStorage(key, params.optString(key), context);
        }
        if (params.has("KEY_FOREGROUND_SERVICE_RUN_TIME")) {
            // optInt gives 0 for a non-numeric value, and that 0 is stored.
            setIntToStorage("KEY_FOREGROUND_SERVICE_RUN_TIME", params.optInt("KEY_FOREGROUND_SERVICE_RUN_TIME"), context);
        }
        // Only the in-memory flag changes, so it is false again in a new process until this runs.
        if (params.has("KEY_SEND_LOG")) mIsSendLog = "Y".equalsIgnoreCase(params.optString("KEY_SEND_LOG"));
    }

    // ---------------------------------------------------------------- keep alive

    /** UPNS 재시작 주기 (ms) */
    public static void setKeepAliveTime(long millis, Context context) {
        setLongToStorage("KEEP_ALIVE_TIME", millis, context);
    }

    /** MQTT keep alive (s): 서버 설정값, 없으면 재시작 주기 */
    public static long getMqttKeepAliveTime(Context context) {
        // MQTT_KEEP_ALIVE_TIME is stored in seconds and KEEP_ALIVE_TIME in milliseconds. With no
        // MQTT value and a restart period of 60000 ms, this returns 60000 / 1000 = 60, and with
        // neither value stored the default also gives 60.
        return getLongFromStorage("MQTT_KEEP_ALIVE_TIME", context, getLongFromStorage("KEEP_ALIVE_TIME", context, 60000) / 1000);
    }

    public static void setMqttKeepAliveTime(long seconds, Context context) {
        setLongToStorage("MQTT_KEEP_ALIVE_TIME", seconds, context);
    }

    public static long getMqttKeepAliveWaitTime(Context context) {
        // Stored as an int and widened to long; the default is 10 seconds.
        return getIntFromStorage("MQTT_KEEP_ALIVE_WAIT_SECS", context, 10);
    }

    public static void setMqttKeepAliveWaitSecs(int seconds, Context context) {
        setIntToStorage("MQTT_KEEP_ALIVE_WAIT_SECS", seconds, context);
    }

    /** 서버 설정의 재접속 주기 (ms) */
    public static void setLastConnInterval(long millis, Context context) {
        setLongToStorage("LAST_CONN_INTERVAL", millis, context);
    }

    /** 서버 버전(rcv_comm_configuration 의 VERSION)이 4.1 이상인지 */
    public static boolean isServerVersionOver41(Context context) {
        try {
            // Reads major.minor from the stored VERSION, default "0". "4.1" gives true, "4" has
            // minor 0 and gives false, "5.0" is true by its major alone, and "3.9" is false.
            String[] v = getStringFromStorage("VERSION", context, "0").split("\\.");
            int major = Integer.parseInt(v[0].trim());
            int minor = v.length > 1 ? Integer.parseInt(v[1].trim()) : 0;
            return major > 4 || (major == 4 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void setAppAliveUpdate(Context context, String key) {
        // Stores today's date as yyyyMMdd with no separator. getIsAppAliveUpdateTime builds the
        // same format, so the two calls must stay in step.
        setStringToStorage(key, new DateUtils().getDate(0, ""), context);
    }

    /** 오늘 앱 활성 정보(appAlive)를 이미 보냈는지 */
    public static boolean getIsAppAliveUpdateTime(Context context, String key) {
        // True only on the same calendar day as the last setAppAliveUpdate for this key. A key
        // that was never set reads as an empty string and never matches.
        return new DateUtils().getDate(0, "").equals(getStringFromStorage(key, context));
    }

    // ---------------------------------------------------------------- registration

    public static boolean isUpns(String pnsid) {
        // "UPNS" and "UPNC" select the same channel; a null pnsid gives false.
        return "UPNS".equals(pnsid) || "UPNC".equals(pnsid);
    }

    public static boolean isDoneRegisterService(Context context) {
        // The stored API_TYPE serves as the pnsid.
        return isDoneRegisterService(context, getStringFromStorage("API_TYPE", context));
    }

    /** pnsid 의 PSID 가 발급(등록)되어 있는지 */
    public static boolean isDoneRegisterService(Context context, String pnsid) {
        // GCM and FCM share the GCM_PSID slot. Any other id, including an empty API_TYPE, checks
        // UPNS_PSID.
        return !TextUtils.isEmpty(getStringFromStorage("GCM".equals(pnsid) || "FCM".equals(pnsid) ? "GCM_PSID" : "UPNS_PSID", context));
    }

    /** UPNS(MQTT) 연결이 살아있는지 */
    public static boolean isServiceRunning(Context context) {
        // Reads the static connection held by UPNSJobService, so the result reflects this process
        // only; a null connection counts as not running.
        return UPNSJobService.mConnection != null && UPNSJobService.mConnection.isConnected();
    }

    public static void setStbId(String stbId) {
        sStbId = stbId;
    }

    public static String getStbId() {
        return sStbId;
    }

    // ---------------------------------------------------------------- device / app

    public static String getAppId(Context context) {
        String appId = getStringFromStorage("PACKAGE_NAME", context);
        // Falls back to the license file's app id when no PACKAGE_NAME is stored, and that
        // fallback is not saved.
        return TextUtils.isEmpty(appId) ? FileUtils.getAppIdFromLicense(context) : appId;
    }

    public static String getDeviceId(Context context) {
        String deviceId = getStringFromStorage("DEVICE_ID", context);
        // The id is generated once and then kept: ANDROID_ID, or a random UUID with its dashes
        // removed (32 hex digits) when ANDROID_ID is empty. Later calls return the stored value
        // even if ANDROID_ID changes.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) deviceId = UUID.randomUUID().toString().replace("-", "");
            setStringToStorage("DEVICE_ID", deviceId, context);
        }
        return deviceId;
    }

    public static void setUsePhoneNumber(Context context, boolean use) {
        setBoolToStorage("USE_PHONE_NUMBER", use, context);
    }

    public static String getPhoneNumber(Context context) {
        // Opt-in: returns "" unless setUsePhoneNumber(true) has stored the flag.
        if (!getBoolFromStorage("USE_PHONE_NUMBER", context)) return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // Each "+82" in the number is replaced by "0", and a null number becomes "".
            return number == null ? "" : number.replace("+82", "0");
        } catch (SecurityException e) {
            // The platform throws SecurityException when the phone-state permission is missing,
            // and that case yields "".
            PushLog.e(TAG, "no permission to read the phone number");
            return "";
        }
    }

    public static String getApplictionVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields "UNKNOWN" rather than an exception.
            return "UNKNOWN";
        }
    }

    public static String getLauncherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Empty when the package has no launcher activity or the launch intent names no component.
        return component == null ? "" : component.getClassName();
    }

    /** 앱 프로세스가 화면에 떠 있는지 */
    public static boolean isRunningPushApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not running.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())
                    && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkNetwork(Context context) {
        return new PushConnectivityManager(context).isConnected(context);
    }

    public static boolean higherVersion3dot1() {
        // True on API level 12 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static void showFailAcquireToken(final Context context) {
        // The toast appears only when KEY_IS_TOKEN_ACQUIRE_INFO is stored as true. It is posted to
        // the main looper because a Toast needs a looper thread and callers may be on background
        // threads.
        if (!getBoolFromStorage("KEY_IS_TOKEN_ACQUIRE_INFO", context)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Failed to acquire the push token.", Toast.LENGTH_LONG).show();
            }
        });
    }

    // ---------------------------------------------------------------- json

    public static String getStringJson(JSONObject json, String key) {
        return getStringJson(json, key, "");
    }

    public static String getStringJson(JSONObject json, String key, String defValue) {
        // A null json object, a missing key and an explicit JSON null all give defValue; optString
        // alone would turn an explicit null into the text "null".
        return json == null || json.isNull(key) ? defValue : json.optString(key, defValue);
    }

    public static String getJsonString(JSONObject json, String key, String defValue) {
        return getStringJson(json, key, defValue);
    }

    /** 문자열로 들어간 JSON 값("{...}")을 JSON 객체로 펼친다. */
    public static String convertStandardJSONString(String json) {
        // Pure text replacement with no parsing. It unescapes \" to ", drops the quotes around
        // embedded objects and unescapes \/, so {"a":"{\"b\":1}"} becomes {"a":{"b":1}}.
        return json.replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}").replace("\\/", "/");
    }

    // ---------------------------------------------------------------- broadcasts

    public static ArrayList getPathAndroidManifestReceiver(String action) {
        // Returns the cached list itself, or null when the action was never cached;
        // getObjectAndroidManifestReceiver reads the same map.
        return sManifestReceivers.get(action);
    }

    public static void putPathAndroidManifestReceiver(String action, ArrayList receivers) {
        // Replaces any list already cached for the action. An empty list makes the next
        // registerAndBroadCastForAndroidManifest call query again.
        sManifestReceivers.put(action, receivers);
    }

    public static ArrayList getObjectAndroidManifestReceiver(String action) {
        return sManifestReceivers.get(action);
    }

    /**
     * 앱의 AndroidManifest 에 action(패키지명 + action)으로 선언된 리시버를 찾아 두고(없으면 조회), 각 리시버에 직접 보낸다.
     */
    public static void registerAndBroadCastForAndroidManifest(Context context, String action, Intent intent) {
        ArrayList receivers = sManifestReceivers.get(action);
        // An empty cached list counts as missing, so an action with no receivers is queried again
        // on every call.
        if (receivers == null || receivers.isEmpty()) {
            receivers = new ArrayList();
            // The queried action is the package name followed by action: with action ".push" in
            // package a.b, the intent action is "a.b.push".
            for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(new Intent(context.getPackageName() + action), 0)) {
                receivers.add(info.activityInfo.name);
            }
            sManifestReceivers.put(action, receivers);
        }
        if (receivers.isEmpty()) {
            // With no matching receiver, the original intent goes out unchanged and reaches only
            // receivers that can match it implicitly.
            context.sendBroadcast(intent);
            return;
        }
        for (Object name : receivers) {
            // Each receiver gets its own copy, so setClassName on one copy does not affect the
            // others or the caller's intent.
            Intent explicit = new Intent(intent);
            // Targets the receiver class inside this app's own package.
            explicit.setClassName(context.getPackageName(), (String) name);
            explicit.putExtra("LOCAL_BROADCAST", "manifest receiver " + name);
            context.sendBroadcast(explicit);
        }
    }

    /**
     * 브로드캐스트를 보낸다. 매니페스트에 이 action 의 리시버가 있으면 (Android 8 부터 암시적 브로드캐스트를 받지 못하므로)
     * 리시버마다 명시적으로 보내고, 없으면 등록된(동적) 리시버에게 보낸다.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // An intent that already names a component skips the lookup and is sent as is.
        List<ResolveInfo> receivers = intent.getComponent() != null ? null
                : context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo info : receivers) {
            Intent explicit = new Intent(intent);
            // Unlike registerAndBroadCastForAndroidManifest, this targets each receiver by the
            // package and class the lookup resolved, and nothing is cached.
            explicit.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            explicit.putExtra("LOCAL_BROADCAST", "manifest receiver " + info.activityInfo.name);
            context.sendBroadcast(explicit);
        }
    }
}
