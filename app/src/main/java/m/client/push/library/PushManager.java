package m.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import m.client.push.library.common.CheckUpPushAgent;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.service.ReceiverService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade over the PushHandler singleton. Almost every public entry point first loads the push
 * configuration through initPushConfigInfo unless mIsInitialised is already set. The unregister
 * methods clear the flag, so the next call reloads the configuration.
 */
public class PushManager {
    private static final String TAG = PushManager.class.getSimpleName();
    private static PushManager mPushInstance;
    private boolean mIsInitialised = false;

    /**
     * Returns the one shared instance, creating it on the first call. The static field keeps it
     * reachable, so mIsInitialised lasts for the life of the process.
     */
    public static PushManager getInstance() {
        if (mPushInstance == null) {
            mPushInstance = new PushManager();
        }
        return mPushInstance;
    }

    /**
     * Drops the configuration held by PushHandler if this instance is ever collected.
     */
    @Override
    protected void finalize() throws Throwable {
        PushHandler.getInstance().removePushConfigInfo();
        super.finalize();
    }

    /**
     * Initializes push server without additional parameters.
     *
     * @param context
     */
    public void initPushServer(Context context) {
        initPushServer(context, null);
    }

    /**
     * @param context
     * @param stbId
     * @deprecated Get STB ID using a different method, and once stored, call
     * {@link #initPushServer(android.content.Context, org.json.JSONObject)}. For example,
     * initPushServer(context, null).
     */
    @Deprecated
    public void initPushServer(Context context, JSONObject params, String stbId) {
        // STB ID 값이 존재하면 SharedPreference 에 저장
        if (!TextUtils.isEmpty(stbId)) {
            // SharedPreference 에 저장
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            // 파라미터용 변수에 저장
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[initPushServer] stbId is null.");
        }
        initPushServer(context, params);
    }

    /**
     * Initializes push server and loads the additional parameters.
     *
     * @param context
     * @param params  (Optional) additional parameters for push server
     */
    public void initPushServer(Context context, JSONObject params) {
        // Runs before the mIsInitialised check so that custom server URLs passed in params are
        // stored and applied on every call, even after initialisation.
        setCustomParams(context, params);
        if (mIsInitialised) {
            PushLog.d(TAG, "[initPushServer] Already Registered.");
            return;
        }
        // 기본 값 초기화 코드
        getInstance().getPushConfigInfo(context);
        // PushConfig 값들 보안 처리
        PushUtils.clearAuthKeys(context);
        // Uses the two-argument PushHandler overload, so params reach the configuration as well as
        // the extra-parameter settings on the next line.
        loadManifestSettings(context, params);
        PushUtils.setEtcParamSettings(context, params);
    }

    /*
    * Custom Server URL 셋팅
    * */
    private void setCustomParams(Context context, JSONObject params) {
        // 커스텀 URL 셋팅
        if (params != null) {
            // Only runs for non-null params. With null params the stored custom URLs and the
            // receiver URL are left as they were.
            PushLog.i("SERVER_INFO [PARAMS]", params.toString());

            try {
                // URL string
                String UPMCUrl = "";
                // A key missing from params leaves an empty string. That empty string is still
                // written to storage below, replacing any previously stored custom URL.
                String UPNSUrl = "";
                if (params.has("CUSTOM_RECEIVER_SERVER_URL")) {
                    UPMCUrl = params.getString("CUSTOM_RECEIVER_SERVER_URL");
                }

                if (params.has("CUSTOM_UPNS_SERVER_URL")) {
                    UPNSUrl = params.getString("CUSTOM_UPNS_SERVER_URL");
                }

                // SharedPreference
                PushUtils.setStringToStorage("CUSTOM_RECEIVER_SERVER_URL", UPMCUrl, context);
                PushUtils.setStringToStorage("CUSTOM_UPNS_SERVER_URL", UPNSUrl, context);

                // 빈 값이 들어왔을 경우의 처리
                if (!TextUtils.isEmpty(UPMCUrl)) {
                    // Adds the trailing slash so paths can be appended directly; for example
                    // "host/api" becomes "host/api/".
                    if (!UPMCUrl.endsWith("/")) {
                        UPMCUrl = UPMCUrl + "/";
                    }

                    // 변경된 값 셋팅
                    PushConfigInfo configInfo = PushHandler.getInstance().getPushConfigInfo(context);

                    // With no configuration the URL stays only under CUSTOM_RECEIVER_SERVER_URL.
                    // RECEIVER_SERVER_URL is not updated.
                    if (configInfo != null) {
                        PushLog.i("SERVER_INFO", "UPMC SET [" + UPMCUrl + "]");
                        configInfo.setReceiverServerUrl(UPMCUrl);

                        // 변경된 값 SharedPreference에 저장
                        PushUtils.setStringToStorage("RECEIVER_SERVER_URL", UPMCUrl, context);
                    }
                } else {
                    PushLog.i("SERVER_INFO", "UPMC CUSTOM URL is NULL");
                }
            } catch (JSONException e) {
                // A failing getString skips every storage write after it, so custom keys that come
                // later keep their old values.
                PushLog.e("PushHandler", "[initPushConfigInfo] Check user settings.");
            }
        }

        try {
            if (params != null) {
                // Pretty-prints with an indent of 2 for logging only. A JSONException here never
                // affects the settings already stored.
                PushLog.i("custom setting info", params.toString(2));
            } else {
                PushLog.i("custom setting info", "null");
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Lazily loads the configuration on first use, then always returns the PushHandler copy.
     */
    public PushConfigInfo getPushConfigInfo(Context context) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        return PushHandler.getInstance().getPushConfigInfo(context);
    }

    /**
     * The only place, together with initPushServer through this method, that sets mIsInitialised
     * to true.
     */
    private void initPushConfigInfo(Context context) {
        PushHandler.getInstance().initPushConfigInfo(context);
        mIsInitialised = true;
    }

    private void loadManifestSettings(Context context, JSONObject params) {
        PushHandler.getInstance().initPushConfigInfo(context, params);
    }

    /**
     * 푸시 종류를 변경한다.
     *
     * @param context
     * @param jsonData 변경할 푸시정보
     */
    public void changePushService(Context context, JSONObject jsonData) {
        try {
            // A missing EDIT_PUSH_TYPE only prints a stack trace. The change request is still
            // forwarded below.
            PushLog.e(TAG, "[changePushService] " + jsonData.getString("EDIT_PUSH_TYPE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushHandler.getInstance().changePushService(context, jsonData);
    }

    /**
     * Starts push service.
     *
     * @param context
     */
    public void startPushService(Context context) {
        PushHandler.getInstance().startPushService(context);
    }

    /**
     * Stops push service.
     *
     * @param context
     */
    public void stopPushService(Context context) {
        PushHandler.getInstance().stopPushService(context);
    }

    // 이미 등록된 경우 서비스 확인 및 앱 활성 상태 요청
    private void checkOnService(Context context) {
        PushHandler.getInstance().getResigterService(context);
        PushHandler.getInstance().reqAppAlive(context);
    }

    /**
     * Offline calls return before any configuration is loaded.
     */
    public void registerPushService(Context context) {
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // A first registration goes to PushHandler. Once registration is recorded as done, it only
        // checks the service and reports the app as alive instead of registering again.
        if (!PushUtils.isDoneRegisterService(context)) {
            PushHandler.getInstance().registerPushService(context);
        } else {
            getInstance().checkOnService(context);
        }
    }

    /**
     * @param context
     * @param stbId
     * @deprecated Get STB ID using a different method, and once stored, call
     * {@link #registerPushService(android.content.Context, org.json.JSONObject)}. For example,
     * registerPushService(context, data).
     */
    @Deprecated
    public void registerPushService(Context context, String stbId) {
        // STB ID is stored before delegating. The delegate repeats the network and init checks,
        // which are no-ops by then.
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // STB ID 값이 존재하면 SharedPreference 에 저장
        if (!TextUtils.isEmpty(stbId)) {
            // SharedPreference 에 저장
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            // 파라미터용 변수에 저장
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[registerPushService] stbId is null.");
        }
        // Goes through the done-registration check, unlike the JSONObject overload.
        registerPushService(context);
    }

    /**
     * @param context
     * @param stbId
     * @param stbType
     * @deprecated
     */
    @Deprecated
    public void registerPushService(Context context, String stbId, String stbType) {
        // stbType is never read. This behaves exactly like the two-argument STB ID overload.
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // STB ID 값이 존재하면 SharedPreference 에 저장
        if (!TextUtils.isEmpty(stbId)) {
            // SharedPreference 에 저장
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            // 파라미터용 변수에 저장
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[registerPushService] stbId is null.");
        }
        registerPushService(context);
    }

    /**
     * Registers PUSH services (UPNS, GCM).
     *
     * @param context
     * @param params  (Optional) additional parameters your application requires for processing push messages.
     */
    public void registerPushService(Context context, JSONObject params) {
        // Always asks PushHandler to register, even when registration is already recorded as done.
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // params 의 값들 셋팅
        PushUtils.setEtcParamSettings(context, params);
        // 서비스 등록
        PushHandler.getInstance().registerPushService(context);
    }

    /**
     * 푸시 서비스를 해제한다.
     *
     * @param context
     */
    public void unregisterPushService(Context context) {
        // Config is loaded before unregistering because PushHandler needs it to reach the server.
        // The flag is then cleared so a later call reloads it.
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().unregisterPushService(context);
        mIsInitialised = false;
    }

    /**
     * @param context
     * @param stbId
     * @deprecated Get STB ID using a different method, and once stored, call
     * {@link #unregisterPushService(android.content.Context, org.json.JSONObject)}. For example,
     * unregisterPushService(context, params).
     */
    @Deprecated
    public void unregisterPushService(Context context, String stbId) {
        // STB ID is stored before unregistering, so the request can carry the ID.
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // STB ID 값이 존재하면 SharedPreference 에 저장
        if (!TextUtils.isEmpty(stbId)) {
            // SharedPreference 에 저장
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            // 파라미터용 변수에 저장
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[unregisterPushService] stbId is null.");
        }

        PushHandler.getInstance().unregisterPushService(context);
        mIsInitialised = false;
    }

    /**
     * Unregisters PUSH services (UPNS, GCM).
     *
     * @param context
     * @param params  (Optional) additional parameters your application requires for processing push messages.
     */
    public void unregisterPushService(Context context, JSONObject params) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        // params 의 값들 셋팅
        PushUtils.setEtcParamSettings(context, params);
        PushHandler.getInstance().unregisterPushService(context);
        mIsInitialised = false;
    }

    /**
     * 푸시 유저 등록
     *
     * @param context
     * @param cuid
     * @param cname
     */
    @Deprecated
    public void registerPushUser(Context context, String cuid, String cname) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().registPushUser(context, cuid, cname);
    }

    /**
     * 푸시 유저 등록
     *
     * @param context
     * @param params  Must include the following parameters to register push user.
     *                <li>CUID User's CUID
     *                <li>CNAME User's CNAME (Optional)
     */
    public void registerPushUser(Context context, JSONObject params) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        // A missing CUID or CNAME is sent as an empty string. A JSONException from getString skips
        // the registration entirely.
        try {
            // params 의 값들 셋팅
            PushUtils.setEtcParamSettings(context, params);
            String cuid = "";
            String cname = "";

            if (params.has("CUID")) {
                cuid = params.getString("CUID");
            }
            if (params.has("CNAME")) {
                cname = params.getString("CNAME");
            }
            PushHandler.getInstance().registPushUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 유저 해제
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void unregisterPushUser(Context context, String cuid, String cname) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().unregistPushUser(context, cuid, cname);
    }

    /**
     * 푸시 유저 해제
     *
     * @param context
     * @param params  Must include the following parameters to unregister push user.
     *                <li>CUID User's CUID
     *                <li>CNAME User's CNAME (Optional)
     */
    public void unregisterPushUser(Context context, JSONObject params) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        // Unlike registerPushUser, extra params are not applied here. Only CUID and CNAME are
        // read.
        try {
            String cuid = "";
            String cname = "";
            if (params.has("CUID")) {
                cuid = params.getString("CUID");
            }
            if (params.has("CNAME")) {
                cname = params.getString("CNAME");
            }
            PushHandler.getInstance().unregistPushUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 서비스와 유저를 한꺼번에 등록.
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void registerServiceAndUser(Context context, String cuid, String cname) {
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().registerServiceAndUser(context, cuid, cname);
    }

    /**
     * 푸시 서비스와 유저를 한꺼번에 등록.
     *
     * @param context
     * @param params  Must include the following parameters to register push user.
     *                <li>CUID User's CUID
     *                <li>CNAME User's CNAME (Optional)
     */
    public void registerServiceAndUser(Context context, JSONObject params) {
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        // Logs the params before any configuration is loaded. A formatting failure does not stop
        // registration.
        try {
            if (params != null) {
                PushLog.i("custom setting info", params.toString(2));
            } else {
                PushLog.i("custom setting info", "null");
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // Params are applied before CUID and CNAME are read. A JSONException on either key skips
        // the combined registration.
        try {
            // params 의 값들 셋팅
            PushUtils.setEtcParamSettings(context, params);
            String cuid = "";
            String cname = "";
            if (params.has("CUID")) {
                cuid = params.getString("CUID");
            }
            if (params.has("CNAME")) {
                cname =  params.getString("CNAME");
            }
            PushHandler.getInstance().registerServiceAndUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void registerServiceAndUser(Context context, String cuid, String cname, String stbId) {
        // STB ID is stored before delegating, so it is in place before the combined registration
        // runs.
        if (!PushUtils.checkNetwork(context)) {
            PushLog.e(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // STB ID 값이 존재하면 SharedPreference 에 저장
        if (!TextUtils.isEmpty(stbId)) {
            // SharedPreference 에 저장
            PushUtils.setStringToStorage("STB_ID", stbId, context);
            // 파라미터용 변수에 저장
            PushUtils.setStbId(stbId);
        } else {
            PushLog.e(TAG, "[registerServiceAndUser] stbId is null.");
        }
        registerServiceAndUser(context, cuid, cname);
    }

    /**
     * 푸시 메시지 전송
     *
     * @param context
     * @param cuid
     * @param packageName
     * @param title
     * @param message
     * @param icon
     * @param sound
     * @param type
     * @param deviceType
     * @param sender
     * @param count
     * @param isAck
     */
    public void sendPushMessage(Context context, String cuid, String packageName, String title, String message,
                                String icon, String sound, String type, String deviceType, String sender, String count,
                                String isAck) {

        // An empty or null cuid falls back to the CUID kept in storage, which may itself be empty
        // if no user was registered.
        if (TextUtils.isEmpty(cuid)) {
            cuid = PushUtils.getStringFromStorage("CUID", context);
        }
        PushHandler.getInstance().sendPushMessage(context, cuid, packageName, title, message, icon, sound, type,
                deviceType, sender, count, isAck);
    }

    /**
     * 푸시 메시지 전송
     *
     * @param context
     * @param cuid
     * @param packageName
     * @param title
     * @param message
     * @param icon
     * @param sound
     * @param type
     * @param deviceType
     * @param sender
     * @param count
     * @param isAck
     * @param messageId
     */
    public void sendPushMessage(Context context, String cuid, String packageName, String title, String message,
                                String icon, String sound, String type, String deviceType, String sender, String count,
                                String isAck, String messageId) {
        if (TextUtils.isEmpty(cuid)) {
            cuid = PushUtils.getStringFromStorage("CUID", context);
        }

        PushHandler.getInstance().sendPushMessage(context, cuid, packageName, title, message, icon, sound, type,
                deviceType, sender, count, isAck, messageId);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param cuid
     * @param msgId
     * @param stbType not used
     */
    public void sendPushMessage(Context context, String title, String message, String cuid, String msgId,
                                String stbType) {
        if (TextUtils.isEmpty(cuid)) {
            cuid = PushUtils.getStringFromStorage("CUID", context);
        }
        // stbType is never read. Sound, icon, type, device type, count and ack are fixed values;
        // only title, message, cuid and msgId vary.
        PushHandler.getInstance().sendPushMessage(context, cuid, context.getPackageName(), title, "alert.aif", "",
                "E", "device-android", message, "3", "N", msgId);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param cuid
     * @param msgId
     */
    public void sendPushMessage(Context context, String title, String message, String cuid, String msgId) {
        if (TextUtils.isEmpty(cuid)) {
            cuid = PushUtils.getStringFromStorage("CUID", context);
        }
        PushHandler.getInstance().sendPushMessage(context, cuid, context.getPackageName(), title, "alert.aif", "",
                "E", "device-android", message, "3", "N", msgId);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param cuid
     * @deprecated Please use the new version, {@link #sendPushMessage(android.content.Context, String, String, String, String)}.
     */
    @Deprecated
    public void sendPushMessage(Context context, String title, String message, String cuid) {
        if (TextUtils.isEmpty(cuid)) {
            cuid = PushUtils.getStringFromStorage("CUID", context);
        }
        // Uses the fixed message id "0002" instead of a caller-supplied one.
        PushHandler.getInstance().sendPushMessage(context, cuid, context.getPackageName(),
                title, "alert.aif", "", "E", "device-android", message,
                "3", "N", "0002");

    }

    /**
     * UPNS에서 받은 메시지의 수신을 확인하는 과정 (푸시 서버에 수신에 대한 확인 메시지를 전송 함.)
     *
     * @param context
     * @param msgUniqueKey UPNS 푸시 메시지에 포함된 {@code MESSAGE_UNIQUE_KEY}.
     */
    public void upnsMessageReceiveConfirm(Context context, String msgUniqueKey) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        // Explicit receive confirmation is only sent for a configured type that is neither empty
        // nor "auto". Otherwise nothing is broadcast.
        String re_confirm = getPushConfigInfo(context).getReceiveConfirmType();

        if (TextUtils.isEmpty(re_confirm) || "auto".equals(re_confirm)) {
            PushLog.d(TAG, "[upnsMessageReceiveConfirm] Not Supported type.");
            return;
        }

        ReadMessageInfo receiveMsgInfo = new ReadMessageInfo();
        // Status "1" marks this UPNS receive confirmation. pushMessageReceiveConfirm sends "2" and
        // pushMessageReadConfirm sends "3".
        receiveMsgInfo.setStatus("1");
        receiveMsgInfo.setMsgUniqueKey(msgUniqueKey);
        receiveMsgInfo.setPnsid("UPNS");

        // The action is scoped to this app's package, for example "com.example.app.ACTION_UPNS".
        // The BUNDLE extra selects the operation.
        Intent confirm_intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        confirm_intent.putExtra("BUNDLE", ".UPNS_RECEIVE_CONFIRM");
        confirm_intent.putExtra("receive_msg_info", receiveMsgInfo);
        PushUtils.sendBroadcast(context, confirm_intent);
    }

    /**
     * Subscribes UPNS.
     *
     * @param context
     */
    public void upnsSubscribe(Context context) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        // Same package-scoped action as the receive confirmation. Only the BUNDLE value differs.
        Intent subscribe_intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        subscribe_intent.putExtra("BUNDLE", ".UPNS_SUBSCRIBE");
        PushUtils.sendBroadcast(context, subscribe_intent);
    }

    /**
     * 받은 메시지의 수신을 확인하는 과정 (푸시 서버에 수신에 대한 확인 메시지를 전송 함.)
     *
     * @param context
     * @param message 확인이 필요한 푸시 메시지의 Json 문자열
     */
    public void pushMessageReceiveConfirm(Context context, String message) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        try {
            JSONObject jsonRoot = new JSONObject(message);

            String psid = "";
            String cuid = "";
            String msgUniqueKey = "";
            String seqNo = "";
            String sender = "";
            String sendDate = "";
            String db_in = "";
            ReadMessageInfo messageInfo = new ReadMessageInfo();
            // A payload without "mps" is read as UPNS with upper-case keys. With "mps", it is read
            // as GCM: PSID and CUID come from storage and the rest from the nested object.
            if (jsonRoot.has("mps") == false) {
                cuid = PushUtils.getStringJson(jsonRoot, "CUID");
                psid = PushUtils.getStringJson(jsonRoot, "PSID");
                msgUniqueKey = PushUtils.getStringJson(jsonRoot, "MESSAGEID");
                seqNo = PushUtils.getStringJson(jsonRoot, "SEQNO");
                sender = PushUtils.getStringJson(jsonRoot, "SENDERCODE");
                sendDate = PushUtils.getStringJson(jsonRoot, "SENDDATE");
                db_in = PushUtils.getStringJson(jsonRoot, "DB_IN", "");
                messageInfo.setPnsid("UPNS");

            } else {
                // Throws if "mps" is not an object. The catch below then drops the confirmation.
                JSONObject mpsObj = jsonRoot.getJSONObject("mps");
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                cuid = PushUtils.getStringFromStorage("CUID", context);
                msgUniqueKey = PushUtils.getStringJson(mpsObj, "messageuniquekey");
                seqNo = PushUtils.getStringJson(mpsObj, "seqno");
                sender = PushUtils.getStringJson(mpsObj, "sender");
                sendDate = PushUtils.getStringJson(mpsObj, "senddate");
                db_in = PushUtils.getStringJson(mpsObj, "db_in");
                messageInfo.setPnsid("GCM");
            }

            // Fields shared by both channels are set after the branch, so a new field added here
            // applies to UPNS and GCM alike.
            messageInfo.setAppId(PushUtils.getAppId(context));
            messageInfo.setStatus("2");
            messageInfo.setSeqNo(seqNo);
            messageInfo.setSenderCode(sender);
            messageInfo.setSendDate(sendDate);
            messageInfo.setMsgUniqueKey(msgUniqueKey);
            messageInfo.setPsid(psid);
            messageInfo.setCuid(cuid);
            // Assumes the configuration exists; init above makes this hold unless loading failed.
            messageInfo.setVersion(PushHandler.getInstance().getPushConfigInfo(context).getVersion());

            PushHandler.getInstance().pushMessageReceiveConfirm(context, messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 메시지를 읽었을 때 호출한다.
     *
     * @param context
     * @param message 읽음 확인이 필요한 푸시 메시지의 Json 문자열
     */
    public void pushMessageReadConfirm(Context context, String message) {
        // "-1" means the badge number is not taken from the message.
        pushMessageReadConfirm(context, message, "-1");
    }

    /**
     * 푸시 메시지를 읽었을 때 호출한다.
     *
     * @param context
     * @param message
     * @param badgeno "1" 이면 받은 푸시 메세지의 badgeno 값으로 뱃지 숫자값을 세팅한다. (없으면 "0")
     *                "-1" : 기본값
     */
    public void pushMessageReadConfirm(Context context, String message, String badgeno) {
        if (!mIsInitialised) {
            // Uses the full initPushServer with null params rather than initPushConfigInfo, so the
            // auth-key clearing and settings load also run on this path.
            getInstance().initPushServer(context);
        }

        ReadMessageInfo messageInfo = new ReadMessageInfo();
        try {
            JSONObject jsonRoot = new JSONObject(message);

            String psid = "";
            String cuid = "";
            String msgUniqueKey = "";
            String seqNo = "";
            String sender = "";
            String sendDate = "";
            String db_in = "";

            if (jsonRoot.has("mps") == false) {
                cuid = PushUtils.getStringJson(jsonRoot, "CUID");
                psid = PushUtils.getStringJson(jsonRoot, "PSID");
                msgUniqueKey = PushUtils.getStringJson(jsonRoot, "MESSAGEID");
                seqNo = PushUtils.getStringJson(jsonRoot, "SEQNO");
                sender = PushUtils.getStringJson(jsonRoot, "SENDERCODE");
                sendDate = PushUtils.getStringJson(jsonRoot, "SENDDATE");
                db_in = PushUtils.getStringJson(jsonRoot, "DB_IN");
                // Only "1" is replaced, by the message's BADGENO or "0" when absent. Any other
                // value, including "-1", is passed through unchanged.
                if (badgeno.equals("1")) {
                    badgeno = PushUtils.getStringJson(jsonRoot, "BADGENO", "0");
                }
                messageInfo.setPnsid("UPNS");
            } else {
                JSONObject mpsObj = jsonRoot.getJSONObject("mps");
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                cuid = PushUtils.getStringFromStorage("CUID", context);
                msgUniqueKey = PushUtils.getStringJson(mpsObj, "messageuniquekey");
                seqNo = PushUtils.getStringJson(mpsObj, "seqno");
                sender = PushUtils.getStringJson(mpsObj, "sender");
                sendDate = PushUtils.getStringJson(mpsObj, "senddate");
                db_in = PushUtils.getStringJson(mpsObj, "db_in");
                // Only the GCM payload carries a push key. The UPNS path leaves it unset.
                messageInfo.setPushKey(PushUtils.getStringJson(mpsObj, "pushkey"));
                if (badgeno.equals("1")) {
                    badgeno = PushUtils.getStringJson(mpsObj, "badgeno", "0");
                }
                messageInfo.setPnsid("GCM");
            }

            messageInfo.setCuid(cuid);
            messageInfo.setPsid(psid);
            messageInfo.setSeqNo(seqNo);
            messageInfo.setAppId(PushUtils.getAppId(context));
            messageInfo.setSenderCode(sender);
            messageInfo.setSendDate(sendDate);
            messageInfo.setDbIn(db_in);
            messageInfo.setStatus("3");
            messageInfo.setCurrentBadgeNo(badgeno);
            messageInfo.setMsgUniqueKey(msgUniqueKey);
            // Server URLs and restart interval are copied from the current configuration, so a
            // custom receiver URL set in initPushServer is used.
            messageInfo.setReceivertServerUrl(PushHandler.getInstance().getPushConfigInfo(context).getReceiverServerUrl());
            messageInfo.setUpnsServerUrl(PushHandler.getInstance().getPushConfigInfo(context).getUpnsServerUrl());
            messageInfo.setUpnsRestartInterval(PushHandler.getInstance().getPushConfigInfo(context).getUpnsRestartInterval());

            PushHandler.getInstance().pushMessageReadConfirm(context, messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UPNS Keep Alive Interval 설정
     *
     * @param context
     * @param interval
     */
    public void setKeepAliveInterval(Context context, long interval) {
        PushHandler.getInstance().setKeepAliveInterval(context, interval);
    }

    /**
     * MQTT KeepAliveInterval 설정
     *
     * @param context
     * @param interval
     */
    public void setMqttKeepAliveInterval(Context context, long interval) {
        PushHandler.getInstance().setMqttKeepAliveInterval(context, interval);
    }

    /**
     * PushAgent 가 설치되어 있는지 여부를 확인한다.
     *
     * @param context
     * @return
     */
    public boolean isInstalledPushAgent(Context context) {
        // Reads the agent package name without the init check, so it depends on the configuration
        // already being loaded.
        CheckUpPushAgent checkup = new CheckUpPushAgent(context);
        return checkup.isInstalledPushAgent(PushHandler.getInstance().getPushConfigInfo(context).getAgentPackageName());
    }

    /**
     * PushAgent 를 설치한다.
     *
     * @param context
     */
    public void installPushAgent(Context context) {
        // Same dependency on loaded configuration as isInstalledPushAgent.
        CheckUpPushAgent checkup = new CheckUpPushAgent(context);
        checkup.installPushAgent(PushHandler.getInstance().getPushConfigInfo(context).getAgentApkName());
    }

    /**
     * PushAgent를 실행한다.
     *
     * @param context
     */
    public void runPushAgent(Context context) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().runPushAgent(context);
    }

    /**
     * PushAgent 서비스를 중지한다.
     * */
    public void stopPushAgent(Context context) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().stopPushAgent(context);
    }

    /**
     * getPushPsid.
     *
     * @param context
     * @return
     */
    public String getPushPsid(Context context) {
        if (!mIsInitialised) {
            // Full initPushServer with null params, as in pushMessageReadConfirm.
            getInstance().initPushServer(context);
        }
        return PushHandler.getInstance().getPushPsid(context);
    }

    /**
     * 푸시 CUID를 얻어온다.
     *
     * @param context
     * @return
     */
    public String getPushCuid(Context context) {
        if (!mIsInitialised) {
            // Full initPushServer with null params, as in getPushPsid.
            getInstance().initPushServer(context);
        }
        return PushHandler.getInstance().getPushCuid(context);
    }

    /**
     * @param context
     * @param currentCallback
     */
    public void setCurrentCallback(Context context, String currentCallback) {
        PushHandler.getInstance().setCurrentCallback(context, currentCallback);
    }

    /**
     * @param context
     * @return
     */
    public String getCurrentCallback(Context context) {
        return PushHandler.getInstance().getCurrentCallback(context);
    }

    public void setUserInfo(Context context, String cuid, String cname, String psid) {
        PushHandler.getInstance().setUserInfo(context, cuid, cname, psid);
    }

    public JSONObject getUserInfo(Context context) {
        return PushHandler.getInstance().getUserInfo(context);
    }

    public void removeUserInfo(Context context) {
        PushHandler.getInstance().removeUserInfo(context);
    }

    public String getPushJsonData(Context context) {
        return PushHandler.getInstance().getPushJsonData(context);
    }

    public void setPushJsonData(Context context, String jsonData) {
        PushHandler.getInstance().setPushJsonData(context, jsonData);
    }

    /**
     * Removes push json data.
     *
     * @param context
     */
    public void removePushJsonData(Context context) {
        PushHandler.getInstance().removePushJsonData(context);
    }

    /**
     * Check if push json data is set using {@link #setPushJsonData(android.content.Context, String)}.
     *
     * @param context
     * @return Push json data if already set.
     */
    public String hasPushJsonData(Context context) {
        return PushHandler.getInstance().hasPushJsonData(context);
    }

    public void setPushDebugOn(boolean isDebugOn) {
        PushLog.setDebugOn(isDebugOn);
    }

    public void registerUserGroup(Context context, String pushGroup) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().registerUserGroup(context, pushGroup);
    }

    public void unregisterUserGroup(Context context, String pushGroup) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().unregisterUserGroup(context, pushGroup);
    }

    /**
     * Check whether GCM token was changed without any problems.
     *
     * @param context
     * @param handler result Handler.
     */
    public void isGCMTokenChanged(Context context, Handler handler) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }
        PushHandler.getInstance().isGCMTokenChanged(context, handler);
    }


    public void initBadgeNo(Context context, String badgeNo) {
        if (!mIsInitialised) {
            initPushConfigInfo(context);
        }

        try {
            // Clamps numeric input: "-5" becomes "0", "1500" becomes "1000", "42" stays "42".
            // Values above 999 map to "1000", not "999".
            int badgecheck = Integer.valueOf(badgeNo).intValue();
            // 숫자로 형 변환 실패하면 범위 보정 없이 그대로 전달
            if (badgecheck < 0) {
                badgeNo = "0";
            }
            if (badgecheck > 999) {
                badgeNo = "1000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushHandler.getInstance().initBadgeNo(context, badgeNo);
    }

    public void setDeviceBadgeCount(Context context, String count){
        // Broadcast picked up by launchers that support badge counts. It names the package, the
        // launcher activity class and the count.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", PushUtils.getLauncherClassName(context));
        // count must be a decimal integer string. Otherwise parseInt throws NumberFormatException
        // to the caller before anything is sent.
        intent.putExtra("badge_count", Integer.parseInt(count));

        context.sendBroadcast(intent);
    }

    /**
     * Get push registration status.
     *
     * @param context
     * @return 0 : registered / 1: on going / 2 : no data (need to register)
     */
    public int getPushRegStatus(Context context) {
        // A running registration task takes precedence over a stored UPNS PSID. A stored PSID
        // alone means registered, and neither means registration is still needed.
        int regStatus = 0;
        String upns_psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
        if (ReceiverService.mPushRegTask != null && ReceiverService.mPushRegTask.getStatus() ==
                AsyncTask.Status.RUNNING) {
            regStatus = 1; // ON GOING TASK
        } else if (!TextUtils.isEmpty(upns_psid)) {
            regStatus = 0; // REGISTERED.
        } else {
            regStatus = 2; // NO DATA
        }

        return regStatus;
    }

    /**
     * Counts as registered only when both the UPNS and GCM PSIDs are stored and non-empty.
     */
    private boolean isRegStatus(Context context) {
        String upns_psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
        String gcm_psid = PushUtils.getStringFromStorage("GCM_PSID", context);
        return (!TextUtils.isEmpty(upns_psid) && !TextUtils.isEmpty(gcm_psid)) ? true : false;
    }
}
