// Stand-in for the Morpheus push receiver server (UPMC, the vendor's server: not available). A small HTTP server on
// loopback that answers the *.ctl calls m.client.push.library makes, keeps the services, users and groups registered
// with it and the confirmations and logs it is sent, and delivers each message given to rcv_register_message.ctl to
// the UPNS devices of its target user by publishing it on the device's PSID topic at an MQTT broker on this machine.
// FCM devices are kept but cannot be reached (there is no FCM server): a send to them is answered as an error.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushReceiverServer {
    /** A registered device (service): its push id, push service and user. */
    public static class Device {
        public String appId, deviceId, pnsid, psid, cuid = "GUEST", cname = "GUEST", phone;
        public final Set<String> groups = new HashSet<>();
    }

    public final Map<String, Device> devices = new LinkedHashMap<>();   // by PSID
    public final List<Map<String, String>> receiveAcks = new ArrayList<>();
    public final List<Map<String, String>> readAcks = new ArrayList<>();
    public final List<Map<String, String>> sentMessages = new ArrayList<>();
    public final List<Map<String, String>> appLogs = new ArrayList<>();
    private final Set<String> authKeys = new HashSet<>();
    private final AtomicInteger seq = new AtomicInteger(1);
    private final String brokerHost;
    private final int brokerPort;
    private HttpServer http;

    public PushReceiverServer(String brokerHost, int brokerPort) {
        this.brokerHost = brokerHost;
        this.brokerPort = brokerPort;
    }

    /** Starts on 127.0.0.1 (port 0: any free port); returns the URL the library's "server" setting names. */
    public String start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public synchronized Device findByCuid(String appId, String cuid) {
        for (Device d : devices.values()) if (d.appId.equals(appId) && d.cuid.equals(cuid)) return d;
        return null;
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> p = parse(exchange.getRequestBody());
            String call = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            JSONObject answer;
            synchronized (this) {
                answer = answer(call, p);
            }
            byte[] out = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String call, Map<String, String> p) throws Exception {
        if (call.equals("putAppLog.ctl")) {
            appLogs.add(p);
            return ok(new JSONObject());
        }
        if (call.equals("asking_authorization.ctl")) {
            if (empty(p.get("APP_ID"))) return error("4001", "APP_ID is required");
            String key = UUID.randomUUID().toString();
            authKeys.add(key);
            return ok(new JSONArray().put(new JSONObject().put("AUTHKEY", key)));
        }
        if (p.containsKey("AUTHKEY") && !authKeys.contains(p.get("AUTHKEY"))) return error("40100", "invalid AUTHKEY");
        Device device = devices.get(p.get("PSID"));
        switch (call) {
            case "rcv_register_service.ctl":
            case "new_rcv_register_service_and_user.ctl": {
                if (empty(p.get("APP_ID")) || empty(p.get("DEVICE_ID")) || empty(p.get("PNSID"))) return error("4002", "missing parameter");
                boolean upns = !p.get("PNSID").equals("GCM");
                if (!upns && empty(p.get("PSID"))) return error("4003", "FCM token is required");
                if (device == null) {
                    device = new Device();
                    device.psid = upns && empty(p.get("PSID")) ? "UPNS" + UUID.randomUUID().toString().replace("-", "") : p.get("PSID");
                    devices.put(device.psid, device);
                }
                device.appId = p.get("APP_ID");
                device.deviceId = p.get("DEVICE_ID");
                device.pnsid = p.get("PNSID");
                device.phone = p.get("PHONENUM");
                if (call.startsWith("new_")) setUser(device, p);
                JSONObject body = new JSONObject().put("AUTHKEY", p.get("AUTHKEY")).put("PSID", device.psid);
                if (upns) body.put("UPNSIP", brokerHost).put("PORT", String.valueOf(brokerPort));
                return ok(new JSONArray().put(body));
            }
            case "rcv_get_service.ctl": {
                String registered = device == null ? "N" : !device.cuid.equals(p.get("CUID")) || device.cuid.equals("GUEST") ? "C" : "Y";
                return ok(new JSONArray().put(new JSONObject().put("ISREGISTERED", registered)));
            }
            case "rcv_delete_service.ctl":
                if (device == null) return error("4004", "not registered");
                devices.remove(device.psid);
                return ok(new JSONArray());
            case "rcv_register_user.ctl":
                if (device == null) return error("4004", "not registered");
                setUser(device, p);
                return ok(new JSONArray());
            case "rcv_register_usergroup_user.ctl":
            case "rcv_delete_usergroup_user.ctl":
                if (device == null) return error("4004", "not registered");
                if (call.startsWith("rcv_register")) device.groups.add(p.get("GROUPSEQ"));
                else device.groups.remove(p.get("GROUPSEQ"));
                return ok(new JSONArray());
            case "rcv_register_sent_ack.ctl":
                receiveAcks.add(p);
                return ok(new JSONArray());
            case "rcv_register_send_result.ctl":
                readAcks.add(p);
                return ok(new JSONArray());
            case "rcv_init_badgeNo.ctl":
            case "rcv_appAlive.ctl":
                return device == null ? error("4004", "not registered") : ok(new JSONArray());
            case "rcv_comm_configuration.ctl":
                return ok(new JSONObject().put("RECONNECT_PERIOD", 1).put("KEEPALIVE_PERIOD", 1).put("SERVICE_STOP", "N")
                        .put("VERSION", "4.1").put("CONNECT_IP", brokerHost).put("CONNECT_PORT", String.valueOf(brokerPort)));
            case "reAllocateUpns.ctl":
                return ok(new JSONObject().put("UPNSIP", brokerHost).put("PORT", String.valueOf(brokerPort)));
            case "rcv_register_message.ctl":
                return send(p);
            default:
                return error("4040", "unknown call " + call);
        }
    }

    private void setUser(Device device, Map<String, String> p) {
        device.cuid = empty(p.get("CUID")) ? "GUEST" : p.get("CUID");
        device.cname = empty(p.get("CNAME")) ? device.cuid : p.get("CNAME");
    }

    /** Delivers the message to every device of the target user (CUID) of the app over MQTT (QoS 1). */
    private JSONObject send(Map<String, String> p) throws Exception {
        sentMessages.add(p);
        JSONArray errors = new JSONArray();
        int delivered = 0;
        for (Device d : devices.values()) {
            if (!d.appId.equals(p.get("APP_ID")) || !d.cuid.equals(p.get("CUID"))) continue;
            if (d.pnsid.equals("GCM")) {
                errors.put(new JSONObject().put("PSID", d.psid).put("ERROR", "FCM is not reachable"));
                continue;
            }
            String seqNo = String.valueOf(seq.getAndIncrement());
            JSONObject body = new JSONObject().put("APPID", d.appId).put("PSID", d.psid).put("CUID", d.cuid)
                    .put("SEQNO", seqNo).put("MESSAGEID", seqNo).put("MESSAGE", p.get("MESSAGE"))
                    .put("EXT", p.containsKey("EXT") ? p.get("EXT") : "").put("SENDERCODE", p.get("SENDERCODE"))
                    .put("BADGENO", empty(p.get("BADGENO")) ? "0" : p.get("BADGENO")).put("DB_IN", p.get("DB_IN"))
                    .put("SENDDATE", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            JSONObject packet = new JSONObject().put("HEADER", new JSONObject().put("ACTION", "SENDMSG")).put("BODY", body);
            publish(d.psid, URLEncoder.encode(packet.toString(), "UTF-8"));
            delivered++;
        }
        if (delivered == 0 && errors.length() == 0) return error("4005", "no device for " + p.get("CUID"));
        return ok(errors);
    }

    private void publish(String topic, String payload) throws Exception {
        MqttClient client = new MqttClient("tcp://" + brokerHost + ":" + brokerPort, "pushserver-" + seq.get(), new MemoryPersistence());
        try {
            client.connect();
            MqttMessage message = new MqttMessage(payload.getBytes("UTF-8"));
            message.setQos(1);
            client.publish(topic, message);
            client.disconnect();
        } finally {
            client.close();
        }
    }

    private static JSONObject ok(Object body) throws Exception {
        return new JSONObject().put("HEADER", new JSONObject().put("RESULT_CODE", "0000").put("RESULT_BODY", "SUCCESS")).put("BODY", body);
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("HEADER", new JSONObject().put("RESULT_CODE", code).put("RESULT_BODY", message)).put("BODY", new JSONArray());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    /** The library posts key=value pairs joined by '&' (values it URL-encodes itself). */
    private static Map<String, String> parse(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> params = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
