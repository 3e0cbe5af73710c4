/*
 * Opens a short-lived MQTT session on a background thread to collect queued messages for one
 * client id. Each SENDMSG message that arrives becomes an app broadcast. The worker thread
 * connects with a persistent session and subscribes to a topic named after the client id. It then
 * schedules a disconnect three minutes later through the handler. Each arriving payload, except
 * the session-check text, is URL-decoded and posted to the handler in a Bundle. sendBroadcast
 * therefore runs on the handler's thread rather than on the MQTT callback thread. sendBroadcast
 * stores the PSID, decrypts MESSAGE with SEED where possible, broadcasts the result and sends a
 * stop action to UPNSConnectService.
 */
package m.client.push.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.net.URLDecoder;

import m.client.push.library.common.PushLog;
import m.client.push.library.seed.SEED;
import m.client.push.library.utils.PushUtils;

import mpush.eclipse.paho.client.mqttv3.MqttCallback;
import mpush.eclipse.paho.client.mqttv3.MqttClient;
import mpush.eclipse.paho.client.mqttv3.MqttConnectOptions;
import mpush.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import mpush.eclipse.paho.client.mqttv3.MqttException;
import mpush.eclipse.paho.client.mqttv3.MqttMessage;
import mpush.eclipse.paho.client.mqttv3.MqttTopic;
import mpush.eclipse.paho.client.mqttv3.internal.MemoryPersistence;

import org.json.JSONObject;

public class OffmessageConnectTask {

    /**
     * Only the application context is kept, so the task does not hold on to the caller's Activity.
     */
    private Context context = null;
    private MqttClient offmessageConnection = null;
    private String OffmessageUpnsUrl;
    private String clientId;
    /**
     * Handler message codes; the handler treats any code other than DISCONNCET_ACTION as a
     * broadcast request.
     */
    private static final int SEND_BRAODCAST_ACTION = 1;
    private static final int DISCONNCET_ACTION = 2;
    /**
     * Bundle keys that carry a message from the MQTT callback to the handler.
     */
    private static final String MESSAGEID_KEY = "MESSAGEID_KEY";
    private static final String ENCODED_DATA_KEY = "ENCODED_DATA_KEY";
    private static final String PAYLOAD_KEY = "PAYLOAD_KEY";

    public OffmessageConnectTask(Context ctx, String url, String clientid) {
        // ctx must be non-null, or getApplicationContext throws here.
        context = ctx.getApplicationContext();
        this.OffmessageUpnsUrl = url;
        this.clientId = clientid;
    }

    public void start() {
        // Each start() launches a new thread and a new connection, overwriting
        // offmessageConnection; repeated calls are not guarded.
        OffmessageConnectThread offTask = new OffmessageConnectThread();
        offTask.start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * task must be constructed on a thread that has one, such as the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PushLog.d("OffmessageConnectThread", "### [Handler] action: " + msg.what);

            Bundle b = msg.getData();
            if(msg.what != DISCONNCET_ACTION) {
                String encodedData = b.getString(ENCODED_DATA_KEY);
                String messageId = b.getString(MESSAGEID_KEY);
                byte[] payload = b.getByteArray(PAYLOAD_KEY);
                try {
                    // A malformed or incomplete JSON payload throws inside sendBroadcast; the
                    // exception is printed here and that message is dropped.
                    sendBroadcast(encodedData, messageId, payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The field is cleared only after disconnect succeeds; if disconnect throws, the
                // client reference stays set.
                if(offmessageConnection != null && offmessageConnection.isConnected()) {
                    try {
                        offmessageConnection.disconnect();
                        offmessageConnection = null;
                    } catch (MqttException mqttE) {
                        mqttE.printStackTrace();
                    }
                }
            }
        }
    };

    class OffmessageConnectThread extends Thread {
        public OffmessageConnectThread(){

        }


        @Override
        public void run() {
            try {
                // With an empty URL nothing connects and no disconnect is scheduled, so the thread
                // simply ends.
                if (!TextUtils.isEmpty(OffmessageUpnsUrl)) {
                    // MemoryPersistence keeps in-flight QoS state in memory only, so that state is
                    // lost if the process dies.
                    offmessageConnection = new MqttClient(OffmessageUpnsUrl, clientId, new MemoryPersistence());
                    offmessageConnection.setCallback(new MqttCallback() {
                        @Override
                        public void pingResponse() {
                            PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] pingResponse");

                        }

                        @Override
                        public void messageArrived(MqttTopic topic, MqttMessage message, String messageId) throws Exception {
                            PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] messageArrived #1");
                            try {
                                byte[] payload = message.getPayload();
                                String rawData = new String(payload, "UTF-8");

                                PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived with id: raw data: "+rawData);

                                // URLDecoder turns "+" into a space and %xx escapes into
                                // characters. A malformed escape throws IllegalArgumentException,
                                // which the catch below swallows.
                                String encodeData = URLDecoder.decode(rawData, "UTF-8");

                                PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived_2 decoded data: " + encodeData);

                                if (null != encodeData) {
                                    // The "$session_check" text is dropped, so it never reaches
                                    // the JSON parser.
                                    if (!encodeData.equals("$session_check")) {
                                        Message msg = handler.obtainMessage(SEND_BRAODCAST_ACTION);
                                        msg.what = SEND_BRAODCAST_ACTION;
                                        Bundle b = new Bundle();
                                        b.putString(ENCODED_DATA_KEY, encodeData);
                                        b.putString(MESSAGEID_KEY, messageId);
                                        b.putByteArray(PAYLOAD_KEY, payload);
                                        msg.setData(b);
                                        // Parsing and broadcasting are handed to the handler's
                                        // thread, keeping the MQTT callback short.
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void messageArrived(MqttTopic topic, MqttMessage message) throws Exception {
                            PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] messageArrived #2");

                            try {
                                byte[] payload = message.getPayload();
                                String rawData = new String(payload, "UTF-8");

                                PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived raw data: "+rawData);

                                String encodeData = URLDecoder.decode(rawData, "UTF-8");

                                PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived_1 decoded data: " + encodeData);

                                if (null != encodeData) {

                                    if (!encodeData.equals("$session_check")) {

                                        Message msg = handler.obtainMessage(SEND_BRAODCAST_ACTION);
                                        msg.what = SEND_BRAODCAST_ACTION;
                                        Bundle b = new Bundle();
                                        b.putString(ENCODED_DATA_KEY, encodeData);
                                        b.putString(MESSAGEID_KEY, "");
                                        b.putByteArray(PAYLOAD_KEY, payload);
                                        msg.setData(b);
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void deliveryComplete(MqttDeliveryToken token) {
                            PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] deliveryComplete");

                        }

                        @Override
                        public void connectionLost(Throwable cause) {
                            PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] connectionLost");

                        }
                    });

                    MqttConnectOptions options = new MqttConnectOptions();
                    // A non-clean session makes the broker keep this client id's subscription and
                    // queued QoS 1 messages between connections. That is what lets messages sent
                    // while the device was away arrive on reconnect.
                    options.setCleanSession(false);
                    options.setConnectionTimeout(10);
                    // MQTT keep-alive is in seconds, so 18000 is five hours, longer than the
                    // three-minute session.
                    options.setKeepAliveInterval(18000);
                    options.setKeepAliveWaitSecs(1000);

                    // The password is derived from String.hashCode of the client id. For example,
                    // "abc".hashCode() is 96354, which gives "17862". A negative hash gives eight
                    // hex digits in two's complement.
                    String password = Integer.toHexString(clientId.hashCode());
                    options.setUserName(clientId);
                    options.setPassword(password.toCharArray());

                    // connect blocks this worker thread. If it throws, the catch below ends the
                    // thread and no disconnect is scheduled.
                    offmessageConnection.connect(options);
                    // QoS 1 delivers at least once, so the same message can arrive and be
                    // broadcast more than once.
                    offmessageConnection.subscribe(clientId, 1);

                    PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] 접속 성공!! OffmessageUpnsUrl:" + OffmessageUpnsUrl);
                    PushLog.d("OffmessageConnectThread", "### [OffmessageConnectThread] 접속 성공!! 접속아이디:" + clientId + " ::: 구독정보:" + clientId);

                    Message msg = handler.obtainMessage(DISCONNCET_ACTION);
                    msg.what = DISCONNCET_ACTION;
                    // 60000 * 3 ms is 180000 ms, three minutes. The disconnect runs on the
                    // handler's thread whether or not any message came.
                    handler.sendMessageDelayed(msg, 60000 * 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void sendBroadcast(String encodedData, String messageId, byte[] payload) throws Exception{

        // The payload must look like {"HEADER":{"ACTION":...},"BODY":{...}}. A missing key makes
        // getJSONObject or getString throw JSONException to the handler.
        JSONObject json = new JSONObject(encodedData);

        JSONObject header = json.getJSONObject("HEADER");

        String action = header.getString("ACTION");

        JSONObject body = json.getJSONObject("BODY");
        // Only SENDMSG is acted on; any other action is parsed and then ignored.
        if(TextUtils.equals(action, "SENDMSG")) {

            String psid = body.getString("PSID");

            PushUtils.setStringToStorage("UPNS_PSID", psid, context.getApplicationContext());

            // The action is the package name plus a suffix, for example
            // "com.example.app.UPNS_MESSAGE_ARRIVED".
            String action_msg_arrived = context.getPackageName() + ".UPNS_MESSAGE_ARRIVED";

            Intent intent = new Intent(action_msg_arrived);

            // body.toString() is captured here, before MESSAGE is replaced below, so "JSON"
            // carries the message as received.
            intent.putExtra("JSON", body.toString());
            intent.putExtra("PSID", psid);
            intent.putExtra("UPNSMESSAGEID", messageId);
            intent.putExtra("ORIGINAL_PAYLOAD_STRING", encodedData);
            intent.putExtra("ORIGINAL_PAYLOAD_BYTES", payload);

            String messsage = null;

            try {
                // The PSID serves as the SEED key. If decryption throws, the raw MESSAGE is used
                // as it stands. new String(bytes) decodes with the platform default charset.
                messsage = new String(SEED.decryptFromBase64(body.getString("MESSAGE"), psid));
            } catch (Exception e) {
                messsage = body.getString("MESSAGE");
            }

            body.put("MESSAGE", messsage);

            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state;
            // here it is added only when PushUtils.higherVersion3dot1() is true.
            if (PushUtils.higherVersion3dot1()) {
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            // "JSON_DECRYPT" carries the body with MESSAGE replaced by its decrypted (or raw)
            // text.
            intent.putExtra("JSON_DECRYPT", PushUtils.convertStandardJSONString(body.toString()));

            PushLog.d("OffmessageConnectThread", "[OffmessageConnectThread] sendBroadcast message: " + PushUtils.convertStandardJSONString(body.toString()));

            PushUtils.sendBroadcast(context, intent);
            Intent serviceStop = new Intent(context, UPNSConnectService.class);
            serviceStop.setAction("ACTION_UPNS_STOP");
            // On Android O and later, ContextCompat.startForegroundService calls
            // startForegroundService, which requires UPNSConnectService to call startForeground
            // soon after; on earlier versions it calls startService.
            ContextCompat.startForegroundService(context, serviceStop);

        }

    }

}
