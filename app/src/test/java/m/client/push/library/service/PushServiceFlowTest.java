/*
 * Runs the push library's registration, connection, messaging and FCM paths end to end under
 * Robolectric. A PushReceiverServer on the fixed receiver port and an embedded Moquette broker are
 * started once for the class; the receiver server records devices, users and receive
 * acknowledgements that the tests read directly. Each test resets UPNSJobService's timing and
 * connecting state and stores the receiver URL and API type again, and each ends by stopping the
 * service. Results produced on other threads are awaited with waitFor, which advances the main
 * looper while polling; page-facing tests launch the app through StartCommand and read the scripts
 * loaded into its web view.
 */
package m.client.push.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.priralio.gmobile.PushMessageManager;

import io.moquette.broker.Server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import m.client.android.library.core.StandInServers;
import m.client.android.library.core.StartCommand;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.library.plugin.push.PushWNHandler;
import m.client.push.library.PushManager;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.utils.PushUtils;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import pushserver.PushReceiverServer;

/**
 * The push jobs as the page calls them (PushWNHandler, the plugin's handler behind WNInterfacePush), against the push
 * receiver stand-in on the port that assets/res/Manifest.xml names and an embedded MQTT broker (Moquette).
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceFlowTest {
    /**
     * Fixed because the app takes the receiver address from its manifest rather than from the
     * test.
     */
    private static final int RECEIVER_PORT = 18090;   // assets/res/Manifest.xml <push><receiver><server>
    private static Server broker;
    private static PushReceiverServer server;
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        int brokerPort;
        // Opening and closing a ServerSocket on port 0 yields a free port number for the broker.
        try (ServerSocket s = new ServerSocket(0)) {
            brokerPort = s.getLocalPort();
        }
        broker = StandInServers.startBroker(brokerPort);
        // The receiver server connects to the broker on that port, so the broker is started first.
        server = new PushReceiverServer("127.0.0.1", brokerPort);
        server.start(RECEIVER_PORT);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        broker.stopServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset to 0 so no timestamp from a previous test carries into this one.
        UPNSJobService.oldSystemCurrentTime = 0;
        // a new process has no connection being made (an earlier test's connect task ends on a main looper since reset)
        ReflectionHelpers.setField(UPNSJobService.getInstance(), "isConnecting", false);
        // the library reads res/Manifest.xml once into statics and stores it; Robolectric clears the stored copy per test
        PushConfigInfo config = PushManager.getInstance().getPushConfigInfo(app);
        PushUtils.setStringToStorage("RECEIVER_SERVER_URL", config.getReceiverServerUrl(), app);
        PushUtils.setStringToStorage("API_TYPE", config.getPushType(), app);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping after each test keeps a connection from outliving the test that made it.
        UPNSJobService.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20-second real-time budget; each round advances the main looper by 100 ms of simulated
        // time and sleeps 50 ms so background threads can move on, and the test fails with "timed
        // out" once the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Registers service and user in one call, then waits until the receiver server knows this
     * cuid, a PSID is stored and the push service runs, and returns the server's record of the
     * device.
     */
    private PushReceiverServer.Device registerServiceAndUser(String cuid) throws Exception {
        PushWNHandler.getInstance().pushRegisterServiceAndUser(app,
                new JSONObject().put("cuid", cuid).put("name", "Hong").put("callback", "cbRegister"));
        waitFor(() -> server.findByCuid(PushUtils.getAppId(app), cuid) != null
                && !PushUtils.getStringFromStorage("UPNS_PSID", app).isEmpty());
        waitFor(() -> PushUtils.isServiceRunning(app));
        return server.findByCuid(PushUtils.getAppId(app), cuid);
    }

    @Test
    public void pageRegistersServiceAndUser_throughWNInterfacePush() throws Exception {
        StartCommand host = launchPage();
        // The job goes through the page's Native interface as a command string whose argument list
        // is single-quoted JSON.
        String ret = (String) host.call("Native wnCommonInterface wn2PluginPushRemoteRegisterServiceAndUser"
                + " '[{\"cuid\":\"user-e\",\"name\":\"Park\",\"callback\":\"cbRegister\"}]'");
        // The interface answers PROCESSING before the registration is done.
        assertEquals("PROCESSING", new JSONObject(ret).getString("status"));
        // Completion shows up as a broadcast whose BUNDLE extra names the job.
        waitFor(() -> completed(".REG_SERVICE_AND_USER") != null);
        String result = completed(".REG_SERVICE_AND_USER").getStringExtra("RESULT");
        assertTrue(result, result.contains("RESULT_CODE=200"));
        assertEquals("Park", server.findByCuid(PushUtils.getAppId(app), "user-e").cname);
        waitFor(() -> String.valueOf(shadowOf(host.webView()).getLastLoadedUrl()).startsWith("javascript:cbRegister("));
        // The callback's argument is the text between "javascript:cbRegister(" and the final
        // parenthesis, parsed as JSON.
        JSONObject answer = new JSONObject(shadowOf(host.webView()).getLastLoadedUrl().replaceAll("^javascript:cbRegister\\((.*)\\)$", "$1"));
        assertEquals(".REG_SERVICE_AND_USER", answer.getString("bundle"));
        assertTrue(answer.getString("result"), answer.getString("result").contains("RESULT_CODE=200"));
    }

    /** UPNSJobService.connect, as reSubscribe and the reconnect threads call it; returns when the attempt is over. */
    private void connect() {
        ReflectionHelpers.callInstanceMethod(UPNSJobService.getInstance(), "connect", ReflectionHelpers.ClassParameter.from(Context.class, app));
    }

    @Test
    public void connectWhileConnected_stillConnectsAgainAfterTheLinkDrops() throws Exception {
        registerServiceAndUser("user-g");
        // Waits for the first connection task to finish, so the next connect is made while already
        // connected.
        waitFor(() -> UPNSJobService.getInstance().getTask().getStatus() == android.os.AsyncTask.Status.FINISHED);
        connect();
        // Stopping drops the link; the second connect must still bring the service back up.
        UPNSJobService.stop();
        connect();
        assertTrue(PushUtils.isServiceRunning(app));
    }

    @Test
    public void failedConnect_isRetriedOnlyAfterTheRetryInterval() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        try (ServerSocket closing = new ServerSocket(0)) {   // a broker that drops each connection
            new Thread(() -> {
                try {
                    // Every accepted connection is counted and closed at once; closing the
                    // listener at the end of the try block ends the loop with an IOException.
                    while (true) {
                        Socket s = closing.accept();
                        attempts.incrementAndGet();
                        s.close();
                    }
                } catch (IOException closed) {
                }
            }).start();
            PushUtils.setStringToStorage("UPNS_PSID", "psid-h", app);
            PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://127.0.0.1:" + closing.getLocalPort(), app);
            connect();
            int made = attempts.get();   // Paho tries MQTT 3.1.1, then 3.1
            ShadowLooper.idleMainLooper();   // the failed attempt's end, with no time passing
            // One real second passes with the looper not advanced; the count must stay where it
            // was, so no retry ran within that time.
            Thread.sleep(1000);
            assertEquals(made, attempts.get());
        }
    }

    @Test
    public void brokerAnsweringWithinTheConnectionTimeout_isConnected() throws Exception {
        try (ServerSocket slow = new ServerSocket(0)) {   // a broker that takes 8 s of the 10 s connection timeout
            new Thread(() -> {
                try (Socket s = slow.accept()) {
                    s.getInputStream().read(new byte[256]);   // CONNECT
                    Thread.sleep(8000);
                    s.getOutputStream().write(new byte[]{0x20, 2, 0, 0});   // CONNACK, accepted
                    // Reads until the client closes, keeping the link open for the rest of the
                    // test.
                    while (s.getInputStream().read() != -1) {
                    }
                } catch (Exception closed) {
                }
            }).start();
            PushUtils.setStringToStorage("UPNS_PSID", "psid-i", app);
            PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://127.0.0.1:" + slow.getLocalPort(), app);
            connect();
            // An answer after 8 s is inside the 10 s timeout, so connect ends with the service
            // running.
            assertTrue(PushUtils.isServiceRunning(app));
        }
    }

    @Test
    public void startAfterBoot_registersTheConnectivityReceiver() throws Exception {
        registerServiceAndUser("user-j");
        UPNSJobService.stop();   // a new boot: no connection yet
        UPNSJobService.getInstance().actionStart(app, new Intent(Intent.ACTION_BOOT_COMPLETED));   // as ServiceHandleReceiver does
        // The restart is confirmed once a receiver for CONNECTIVITY_ACTION is registered on the
        // application.
        waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void registerServiceThenUser_serverHasDeviceAndUser() throws Exception {
        // Registering the service alone stores a PSID, and the server records the device under the
        // cuid GUEST with this device's id.
        PushWNHandler.getInstance().pushRegisterService(app, new JSONObject().put("callback", "cbService"));
        waitFor(() -> !PushUtils.getStringFromStorage("UPNS_PSID", app).isEmpty());
        String psid = PushUtils.getStringFromStorage("UPNS_PSID", app);
        assertEquals("GUEST", server.devices.get(psid).cuid);
        assertEquals(PushUtils.getDeviceId(app), server.devices.get(psid).deviceId);

        // Registering a user then replaces GUEST on the same PSID and stores the cuid on the
        // device as well.
        PushWNHandler.getInstance().pushRegisterUser(app,
                new JSONObject().put("cuid", "user-a").put("name", "Kim").put("callback", "cbUser"));
        waitFor(() -> "user-a".equals(server.devices.get(psid).cuid));
        assertEquals("Kim", server.devices.get(psid).cname);
        assertEquals("user-a", PushUtils.getStringFromStorage("CUID", app));
    }

    @Test
    public void messageToUser_arrivesOverMqtt_isConfirmedShownAndOpensItsPage() throws Exception {
        PushReceiverServer.Device device = registerServiceAndUser("user-b");
        assertEquals("UPNS", device.pnsid);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);   // UPNSJobService subscribes 3.5 s after connecting

        // Sent through the library to user-b as a PRIVATE message whose EXT carries "0|room 3".
        PushManager.getInstance().sendPushMessage(app, "Meeting moved", "0|room 3", "user-b", "PRIVATE");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the message delivered over MQTT has produced exactly one notification.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Meeting moved", shadowOf(notification).getContentText().toString());
        // The notification's tap intent targets PushMessageManager and carries the whole message
        // as JSON.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushMessageManager.class.getName(), open.getComponent().getClassName());
        JSONObject message = new JSONObject(open.getStringExtra("JSON"));
        assertEquals("0|room 3", message.getString("EXT"));
        assertEquals(device.psid, message.getString("PSID"));

        // The confirmation goes back to the receiver server, which records the message's SEQNO
        // with STATUS_KIND 2.
        PushWNHandler.getInstance().sendMessageReceiveConfirm(app, message.toString(), "req-1");
        waitFor(() -> !server.receiveAcks.isEmpty());
        assertEquals(message.getString("SEQNO"), server.receiveAcks.get(0).get("SEQNO"));
        assertEquals("2", server.receiveAcks.get(0).get("STATUS_KIND"));

        CommonLibHandler.getInstance().g_strExtWNIClassPackageName = null;   // the app is not running yet
        // Creating PushMessageManager with the tap intent makes it start the app's page; the next
        // started activity's PARAMS carry the target URL and the page parameters.
        Robolectric.buildActivity(PushMessageManager.class, open).create();
        Intent page = shadowOf(app).getNextStartedActivity();
        Parameters params = (Parameters) page.getSerializableExtra("PARAMS");
        assertTrue(((String) params.getParam("TARGET_URL")).endsWith("www/html/msg.home.html"));
        // PARAMETERS is itself a parameter string and is parsed again to reach notiData.
        Parameters pageParams = new Parameters((String) params.getParam("PARAMETERS"));
        assertTrue(((String) pageParams.getParam("notiData")).contains("Meeting moved"));
        String url = ((String) params.getParam("TARGET_URL")).replace("file:///android_asset/", "");
        app.getAssets().open(url).close();   // the page is shipped
    }

    @Test
    public void unregisterService_removesTheDevice() throws Exception {
        PushReceiverServer.Device device = registerServiceAndUser("user-c");
        PushWNHandler.getInstance().pushUnregisterService(app, new JSONObject().put("callback", "cbUnregister"));
        // Unregistering removes the device from the server, clears the stored PSID and stops the
        // service.
        waitFor(() -> !server.devices.containsKey(device.psid));
        assertEquals("", PushUtils.getStringFromStorage("UPNS_PSID", app));
        assertFalse(PushUtils.isServiceRunning(app));
    }

    @Test
    public void stopPushAgent_stopsTheRunningService() throws Exception {
        registerServiceAndUser("user-f");
        PushManager.getInstance().stopPushAgent(app);
        // The service stops some time after the call, so the test waits for it.
        waitFor(() -> !PushUtils.isServiceRunning(app));
    }

    @Test
    public void fcmMessage_throughGCMIntentService_isShownAsNotification() throws Exception {
        // An FCM payload: aps holds the alert and badge, mps the app id, sequence number and ext.
        JSONObject payload = new JSONObject()
                .put("aps", new JSONObject().put("alert", "FCM hello").put("badge", "0"))
                .put("mps", new JSONObject().put("appid", app.getPackageName()).put("seqno", "7").put("ext", "x"));
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", payload.toString())
                .putExtra("from", "1234").putExtra("google.message_id", "m-1");
        // Building the service and calling startCommand delivers the intent as a messaging event.
        Robolectric.buildService(GCMIntentService.class, event).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("FCM hello", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Messages arriving this way are marked GCM on the tap intent.
        assertEquals("GCM", open.getStringExtra("PUSH_TYPE"));
    }

    @Test
    public void fcmMessageEncryptedWithTheLicenceKey_staysEncryptedWithoutALicence() throws Exception {
        // The enc value PBK marks a payload encrypted with the licence key; with no licence here,
        // the alert must be shown exactly as received.
        JSONObject payload = new JSONObject()
                .put("aps", new JSONObject().put("alert", "c2VjcmV0IGFsZXJ0IQ==").put("badge", "0"))
                .put("mps", new JSONObject().put("enc", "PBK").put("ext", "c2VjcmV0"));
        Robolectric.buildService(GCMIntentService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", payload.toString())).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("c2VjcmV0IGFsZXJ0IQ==", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void fcmMessageEncryptedWithThePsid_reachesThePageDecrypted() throws Exception {
        StartCommand host = launchPage();
        String psid = "fcm-registration-token-of-this-device";   // PVK: the key is the device's FCM id (GCM_PSID)
        // Stored under GCM_PSID so the app decrypts with the same value the payload is encrypted
        // with below.
        PushUtils.setStringToStorage("GCM_PSID", psid, app);
        JSONObject payload = new JSONObject()
                .put("aps", new JSONObject().put("alert", seed("Meeting moved", psid)).put("badge", "0"))
                .put("mps", new JSONObject().put("enc", "PVK").put("ext", seed("room 3", psid)));
        Robolectric.buildService(GCMIntentService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", payload.toString())).create().startCommand(0, 1);
        // The decrypted message reaches the page through onReceiveAndroidNotification, whose
        // argument follows a space after the opening parenthesis.
        waitFor(() -> String.valueOf(shadowOf(host.webView()).getLastLoadedUrl()).startsWith("javascript:onReceiveAndroidNotification("));
        JSONObject message = new JSONObject(shadowOf(host.webView()).getLastLoadedUrl().replaceAll("^javascript:onReceiveAndroidNotification\\( (.*)\\)$", "$1"));
        assertEquals("Meeting moved", message.getJSONObject("aps").getString("alert"));
        assertEquals("room 3", message.getJSONObject("mps").getString("ext"));
    }

    /** SEED as the push server encrypts (the app only decrypts, SEED.decryptFromBase64): ECB, PKCS#5, the key's first 16 bytes. */
    private static String seed(String text, String key) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
        // Arrays.copyOf cuts a longer key to 16 bytes and pads a shorter one with zeros; this PSID
        // is longer, so its first 16 bytes are the key.
        cipher.init(true, new KeyParameter(Arrays.copyOf(key.getBytes("UTF-8"), 16)));
        byte[] in = text.getBytes("UTF-8");
        // getOutputSize bounds the padded length: the 13 bytes of "Meeting moved" and the 6 bytes
        // of "room 3" each become one 16-byte SEED block.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        // The counts from processBytes and doFinal add up to the ciphertext length; NO_WRAP keeps
        // the Base64 on one line for the JSON.
        return Base64.encodeToString(out, 0, len + cipher.doFinal(out, len), Base64.NO_WRAP);
    }

    @Test
    public void registrationAgainstAnUnreachableServer_reportsTheError() throws Exception {
        // With the receiver down, registration must complete with RESULT_CODE 600 and store no
        // PSID.
        server.stop();
        try {
            PushWNHandler.getInstance().pushRegisterServiceAndUser(app,
                    new JSONObject().put("cuid", "user-d").put("name", "Lee").put("callback", "cb"));
            waitFor(() -> completed(".REG_SERVICE_AND_USER") != null);
            String result = completed(".REG_SERVICE_AND_USER").getStringExtra("RESULT");
            assertTrue(result, result.contains("RESULT_CODE=600"));
            assertEquals("", PushUtils.getStringFromStorage("UPNS_PSID", app));
        } finally {
            // Restarted in finally so later tests find the receiver on its port.
            server.start(RECEIVER_PORT);
        }
    }

    /** The app started from its launcher, its page in front (the page's plug-ins come from assets/res/www/Manifest.xml <plugins>). */
    private static StartCommand launchPage() {
        // Clearing both singletons lets the launch build a fresh history and handler; the log goes
        // to a buffer that is never read.
        for (Class<?> c : new Class<?>[]{ActivityHistoryManager.class, CommonLibHandler.class}) ReflectionHelpers.setStaticField(c, "instance", null);
        StartCommand host = new StartCommand();
        host.out = new PrintStream(new ByteArrayOutputStream());
        host.launch();
        return host;
    }

    private Intent completed(String bundle) {
        // Returns the first recorded broadcast whose action ends in .ACTION_COMPLETED and whose
        // BUNDLE extra equals the given name, or null while none has been sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().endsWith(".ACTION_COMPLETED") && bundle.equals(i.getStringExtra("BUNDLE"))) return i;
        }
        return null;
    }
}
