/*
 * Acts as the MQTT client callback for the push library: it reacts to lost connections, incoming
 * messages and ping replies. When the connection drops, it asks UPNSJobService to reconnect unless
 * a connect task is already running. Each payload is read as UTF-8 text. Text starting with
 * "#SYSMSG_" goes to handleSysMessage, which can switch servers. Other text is URL-decoded (except
 * for the "UPNC" push type), checked for a repeated SEQNO, and passed to sendBroadcast, which
 * turns SENDMSG commands into an app broadcast. The static lastResponseTime is written by
 * pingResponse and sendBroadcast and read by checkPingTime, so every instance shares one liveness
 * clock.
 */
package m.client.push.library.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.net.URLDecoder;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.seed.SEED;
import m.client.push.library.service.UPNSConnectService;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.utils.PushUtils;

import mpush.eclipse.paho.client.mqttv3.MqttCallback;
import mpush.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import mpush.eclipse.paho.client.mqttv3.MqttMessage;
import mpush.eclipse.paho.client.mqttv3.MqttTopic;

import org.json.JSONException;
import org.json.JSONObject;

public class UPNSCallback implements MqttCallback {
    private static final String TAG = UPNSCallback.class.getSimpleName();

    private Context context;
    /**
     * Static, so it is shared by all instances and starts at class-load time. It is refreshed by
     * each ping reply and each SENDMSG broadcast.
     */
    public static long lastResponseTime = System.currentTimeMillis();
    public UPNSCallback(Context ctx) {
        this.context = ctx;
    }

    /**
     * 서버와 접속 끊김
     */
    @Override
    public void connectionLost(Throwable cause) {
        PushLog.i(TAG, "[UPNSCallback] connectionLost:: 서버 연결 끊김 (1.클라이언트 네트웍이 끊겼을경우, 2.서버가 죽었을경우 ");

        // The status is logged here only when a connect task exists, because the check below
        // treats a missing task as permission to reconnect.
        if(UPNSJobService.getInstance().mConnectTask != null )
            PushLog.d(TAG, "[UPNSCallback] connectionLost:: 테스크 상태: " + UPNSJobService.getInstance().mConnectTask.getStatus());

        // A reconnect is requested only when no connect task is in progress, so an attempt already
        // RUNNING is not doubled. A PENDING or FINISHED task still triggers a new one.
        if (UPNSJobService.getInstance().mConnectTask == null
                || UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING) {
            PushLog.d(TAG, "[UPNSCallback] connectionLost:: UPNSService Reconnect");
            UPNSJobService.getInstance().actionReconnect(context);
        }
    }

    /**
     * 메시지를 수신한 경우
     */
    @Override
    public void messageArrived(MqttTopic topicName, MqttMessage message) throws Exception {
        try {
            byte[] messageBytes = message.getPayload();
            String action = new String(messageBytes, "UTF-8");
            PushLog.d(TAG, "[UPNSCallback] messageArrived raw data: " + action);

            // System messages are matched on the raw text before any URL decoding and are never
            // broadcast.
            if (!TextUtils.isEmpty(action) && action.startsWith("#SYSMSG_")) {
                handleSysMessage(action);
            } else {
                try {
                    // For the "UPNC" push type the raw text is passed on without URL decoding or
                    // the "$session_check" filter.
                    if("UPNC".equals(PushHandler.getInstance().getPushConfigInfo(context).getPushType())) {
                        sendBroadcast(action, "", messageBytes);
                    } else {
                        action = URLDecoder.decode(action, "UTF-8");
                        PushLog.d(TAG, "[UPNSCallback] messageArrived_1 decoded data: " + action);

                        if(action != null && !action.equals("$session_check")) {
                            sendBroadcast(action, "", messageBytes);
                        }
                    }

                } catch (Exception e) {
                    PushLog.d(TAG, "[UPNSCallback] messageArrived_1 decoded data: " + action);
                    if(action != null && !action.equals("$session_check")) {
                        sendBroadcast(action, "", messageBytes);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the SEQNO of the last non-system message seen by the id variant, across all instances.
     * Only back-to-back repeats are dropped: for "17", "17", "18", "17", the second "17" is
     * skipped and the last one is delivered.
     */
    static String checkSeqNO = "";
    @Override
    public void messageArrived(MqttTopic topicName, MqttMessage message, String messageId) throws Exception {
        try {
            byte[] messageBytes = message.getPayload();
            String action = new String(messageBytes, "UTF-8");
            try {
                // Pretty-prints the payload with an indent of 2 when it parses as JSON; otherwise
                // the plain text is logged.
                Logger.d("[UPNSCallback] messageArrived with id: raw data: \n" + new JSONObject(action).toString(2));
            } catch (JSONException jsonE) {
                Logger.d("[UPNSCallback] messageArrived with id: raw data: " + action);
            }

            if (!TextUtils.isEmpty(action) && action.startsWith("#SYSMSG_")) {
                handleSysMessage(action);
                return;
            } else {
                try {
                    if("UPNC".equals(PushHandler.getInstance().getPushConfigInfo(context).getPushType())) {
                        sendBroadcast(action, messageId, messageBytes);
                    } else {
                        action = URLDecoder.decode(action, "UTF-8");
                        Logger.d("[UPNSCallback] messageArrived_2 decoded data: "+action);

                        try { // SEQNO 중복 체크
                            JSONObject jo = new JSONObject(action);
                            JSONObject body = jo.optJSONObject("BODY");
                            // When BODY is missing, body is null and this throws. The empty catch
                            // then leaves checkSeqNO unchanged and lets the message through.
                            String checkNo = body.optString("SEQNO").trim();
                            // An empty SEQNO or "0" skips the repeat check but still overwrites
                            // checkSeqNO below.
                            if (!TextUtils.isEmpty(checkNo) && !checkNo.equals("0")) {
                                if (checkSeqNO.equals(checkNo)) {
                                    return;
                                }
                            }
                            checkSeqNO = checkNo;
                        } catch (Exception e) {}

                        if(action != null && !action.equals("$session_check")) {
                            // broadcast
                            sendBroadcast(action, messageId, messageBytes);
                        }
                    }

                } catch (Exception e) {
                    Logger.d("[UPNSCallback] messageArrived_2 decoded data: " + action);
                    if(action != null && !action.equals("$session_check")) {
                        // broadcast
                        sendBroadcast(action, messageId, messageBytes);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by prefix. "#SYSMSG_01" asks the job service to reallocate. "#SYSMSG_04" must carry
     * at least three "|"-separated fields after the prefix, and any extra fields are ignored.
     * Anything else is logged.
     */
    private void handleSysMessage(String action) {
        if (TextUtils.isEmpty(action)) {
            PushLog.e(TAG, "action is null.");
            return;
        } else if (action.startsWith("#SYSMSG_01")) {
            PushLog.e(TAG, "action: " + action);
            UPNSJobService.getInstance().actionReallocate(context);
        } else if (action.startsWith("#SYSMSG_04")) {
            try {
                String[] paramList = action.split("\\|");
                if(paramList != null && paramList.length > 3) {
                    String ip = paramList[1];
                    String port = paramList[2];
                    String rollbackcontype = paramList[3];
                    PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://" + ip + ":" + port, context);
                    PushUtils.setStringToStorage("ROLLBACK_CON", rollbackcontype, context);
                    UPNSJobService.getInstance().actionReconnect(context, "CHANGED_UPNS_URL", null);
                } else {
                    PushLog.e(TAG, "#SYSMSG PARAMS ERROR: " + action);
                }
        	} catch (Exception e) {
                PushLog.e(TAG, "#SYSMSG PARAMS ERROR: " + e.getLocalizedMessage());
            }
        } else {
            PushLog.e(TAG, "Undefined action: " + action);
        }
    }

    /**
     * Returns true once at least thresholdTime ms have passed since the last ping reply or
     * broadcast. For example, with a threshold of 60000 and a last response 70000 ms ago, it
     * returns true.
     */
    public static boolean checkPingTime(long thresholdTime) {
        PushLog.d(TAG, "[UPNSCallback] checkPingTime!"+lastResponseTime);
        if(System.currentTimeMillis() - lastResponseTime >= thresholdTime) {
            return true;
        }
        return false;
    }

    @Override
    public void pingResponse() {
        PushLog.d(TAG, "[UPNSCallback] pingResponse!");
        lastResponseTime = System.currentTimeMillis();
    }


    /**
     * Expects JSON with HEADER.ACTION and BODY; if either is missing, a JSONException propagates
     * to messageArrived. Commands other than SENDMSG skip the broadcast but still reach the
     * foreground-stop step at the end.
     */
    private void sendBroadcast(String action, String serverSideMessageId, byte[] messageBytes) throws Exception {
        JSONObject jo = new JSONObject(action);
        JSONObject header = jo.getJSONObject("HEADER");
        String command = header.getString("ACTION");

        JSONObject bodyJson = jo.getJSONObject("BODY");

        if(TextUtils.equals(command, "SENDMSG")) {
            // 메시지 수신 체크
            String appId = bodyJson.getString("APPID");
            String UPNSMessageID = bodyJson.getString("PSID");
            // The latest PSID is persisted before broadcasting. The same PSID is also used as the
            // SEED key below.
            PushUtils.setStringToStorage("UPNS_PSID", UPNSMessageID, context.getApplicationContext());

            final String BROADCAST_ACTION = context.getPackageName() + ".UPNS_MESSAGE_ARRIVED";
            Intent tmpintent = new Intent(BROADCAST_ACTION);
            tmpintent.putExtra("PSID", UPNSMessageID);
            tmpintent.putExtra("UPNSMESSAGEID", serverSideMessageId);
            tmpintent.putExtra("ORIGINAL_PAYLOAD_STRING", action);
            tmpintent.putExtra("ORIGINAL_PAYLOAD_BYTES", messageBytes);
            if("UPNC".equals(PushHandler.getInstance().getPushConfigInfo(context).getPushType())) {
                String pushString = "";
                try {
                    pushString = bodyJson.getString("MESSAGE");
                    // MESSAGE is decrypted from Base64 with SEED, using the PSID. If that fails,
                    // the original value is kept. If MESSAGE itself is missing, the getString in
                    // the catch throws again and aborts the broadcast.
                    pushString = new String(SEED.decryptFromBase64(pushString, UPNSMessageID));
                    PushLog.i("MQTT", "pushString: " + pushString);
                } catch (Exception e) {
                    pushString = bodyJson.getString("MESSAGE");
                    e.printStackTrace();
                }
                bodyJson.put("MESSAGE", pushString);

                String ext = "";
                try {
                    ext = bodyJson.getString("EXT");
                    // EXT follows the same decrypt-or-keep-original rule as MESSAGE, so a message
                    // without EXT fails here.
                    ext = new String(SEED.decryptFromBase64(ext, UPNSMessageID));
                    PushLog.i("MQTT", "ext: " + ext);
                } catch (Exception e) {
                    ext = bodyJson.getString("EXT");
                    e.printStackTrace();
                }
                bodyJson.put("EXT", ext);
            }

            if(PushUtils.higherVersion3dot1()) {
                tmpintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); // 3.1 부터 stopped 된 서비스 받지 못해 추가
            }
            tmpintent.putExtra("JSON", bodyJson.toString());
            // Both the raw BODY JSON and a copy converted by PushUtils.convertStandardJSONString
            // are sent, so receivers can pick either form.
            tmpintent.putExtra("JSON_DECRYPT", PushUtils.convertStandardJSONString(bodyJson.toString()));

            PushUtils.registerAndBroadCastForAndroidManifest(context, ".UPNS_MESSAGE_ARRIVED", tmpintent);
            PushLog.d(TAG,"[UPNSCallback] sendBroadcast");

            lastResponseTime = System.currentTimeMillis();// 브로드 캐스트 보낸 시간

            // The screen lock is turned off and then on, so any earlier hold is reset before a new
            // one begins. The delayed task below turns it off again after 10 s if manifest
            // receivers exist for the action, or after 15 s otherwise.
            UPNSJobService.getInstance().setScreenLock(false, context);
            UPNSJobService.getInstance().setScreenLock(true, context);

            long delay = 15000;
            if( PushUtils.getObjectAndroidManifestReceiver(".UPNS_MESSAGE_ARRIVED") != null
                    && PushUtils.getObjectAndroidManifestReceiver(".UPNS_MESSAGE_ARRIVED").size() > 0) {
                delay = 10000;
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UPNSJobService.getInstance().setScreenLock(false, context);
                }
            }, delay);

        }

        try {
            // The stored flag defaults to true. Only an explicit false keeps the foreground
            // service running; a read error falls through to the stop below.
            if(PushUtils.getBoolFromStorage("KEY_IS_LIB_SELF_STOP", context, true) == false) {
                // 저장된 설정이 false 인 경우 포그라운드 서비스를 종료시키지 않는다.
                return;
            }
        }catch(Exception e) {}
        // Three seconds after each handled message, a foreground UPNSConnectService is sent
        // ".ACTION_FOREGROUND_STOP". startForegroundService is used to deliver it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(UPNSJobService.getInstance().getIsForegroundService()) {
                    Intent clearData = new Intent(context, UPNSConnectService.class);
                    clearData.setAction(".ACTION_FOREGROUND_STOP");
                    ContextCompat.startForegroundService(context, clearData);
                }
            }
        }, 3000);
    }

    @Override
    public void deliveryComplete(MqttDeliveryToken token) {
        PushLog.d(TAG, "[UPNSCallback] deliveryComplete!");
    }

}
