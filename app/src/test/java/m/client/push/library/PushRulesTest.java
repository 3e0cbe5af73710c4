/*
 * Checks the push library's rules that need no server: settings read from the assets manifest, the
 * read-confirm and send-message broadcasts PushManager emits, the AES helper, the local
 * notification list and the URL check. setUp runs pushInit on PushWNHandler before every test.
 * lastBroadcast searches Robolectric's recorded broadcasts by their BUNDLE extra, and tests read
 * the Serializable info object out of the intent it returns.
 */
package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import m.client.library.plugin.push.PushWNHandler;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.network.PushNetworkManager;
import m.client.push.library.utils.PushAESUtil;
import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the push jobs rest on: the settings from assets/res/Manifest.xml, message parsing, AES, errors. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    /**
     * Robolectric's application, used as the Context for every push call and as the source of
     * recorded broadcasts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushWNHandler.getInstance().pushInit(app);   // the page starts push first
    }

    /**
     * Returns the last matching intent, not the first, so after two sends in one test it yields
     * the second; it returns null when nothing matched.
     */
    private Intent lastBroadcast(String bundle) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (bundle.equals(i.getStringExtra("BUNDLE"))) found = i;
        return found;
    }

    @Test
    public void settingsComeFromTheAssetsManifest() {
        PushConfigInfo config = PushManager.getInstance().getPushConfigInfo(app);
        // The expected values mirror the push section of assets/res/Manifest.xml.
        assertEquals("UPNS", config.getPushType());
        assertEquals("http://127.0.0.1:18090/", config.getReceiverServerUrl());
        assertEquals("60", config.getUpnsRestartInterval());
        // Retry intervals are constants, checked here alongside the manifest values.
        assertEquals(5000, PushConstants.RETRY_INTERVAL_CNT1);
        assertEquals(30000, PushConstants.RETRY_INTERVAL_CNT3);
        assertEquals(app.getPackageName(), PushUtils.getAppId(app));   // no licence: the package name is the app id
    }

    @Test
    public void readConfirm_parsesUpnsBodyAndFcmMps() throws Exception {
        // An upper-case UPNS-style body; the fields below are read straight from it.
        JSONObject upns = new JSONObject().put("CUID", "u1").put("PSID", "p1").put("MESSAGEID", "m1").put("SEQNO", "11")
                .put("SENDERCODE", "admin").put("SENDDATE", "20240101").put("BADGENO", "4");
        // Passing "1" as the badge argument makes the badge come from the message, hence "4".
        PushManager.getInstance().pushMessageReadConfirm(app, upns.toString(), "1");
        ReadMessageInfo read = (ReadMessageInfo) lastBroadcast(".UPNS_READ_CONFIRM").getSerializableExtra("read_msg_info");
        assertEquals("UPNS", read.getPnsid());
        // A read confirmation carries status "3".
        assertEquals("3", read.getStatus());
        assertEquals("11", read.getSeqNo());
        assertEquals("m1", read.getMsgUniqueKey());
        assertEquals("4", read.getBadgeNo());

        // For FCM messages the stored GCM_PSID becomes the confirmation's psid.
        PushUtils.setStringToStorage("GCM_PSID", "token-1", app);
        // A body with lower-case mps and aps objects is treated as an FCM message and broadcast as
        // GCM_READ_CONFIRM.
        JSONObject fcm = new JSONObject().put("mps", new JSONObject().put("seqno", "12").put("messageuniquekey", "k2")
                .put("pushkey", "pk").put("badgeno", "2")).put("aps", new JSONObject().put("alert", "a"));
        PushManager.getInstance().pushMessageReadConfirm(app, fcm.toString(), "-1");
        read = (ReadMessageInfo) lastBroadcast(".GCM_READ_CONFIRM").getSerializableExtra("read_msg_info");
        assertEquals("GCM", read.getPnsid());
        assertEquals("token-1", read.getPsid());
        assertEquals("pk", read.getPushKey());
        assertEquals("-1", read.getBadgeNo());   // badge only taken from the message when asked ("1")
    }

    @Test
    public void sendMessage_goesToTheNamedUserOrElseTheStoredOne() {
        PushUtils.setStringToStorage("CUID", "me", app);
        // An empty target cuid sends to the CUID stored just above.
        PushManager.getInstance().sendPushMessage(app, "Title", "0|ext", "", "PRIVATE");
        SendMessageInfo send = (SendMessageInfo) lastBroadcast(".UPNS_SEND_MESSAGE").getSerializableExtra("send_msg_info");
        assertEquals("me", send.getCuid());
        assertEquals("Title", send.getMessage());
        assertEquals("0|ext", send.getExt());
        // The receiver URL comes from the manifest config; the getter's spelling is kept as the
        // library names it.
        assertEquals("http://127.0.0.1:18090/", send.getReceivertServerUrl());

        // A named target cuid takes precedence over the stored one.
        PushManager.getInstance().sendPushMessage(app, "T2", "x", "other", "PRIVATE");
        send = (SendMessageInfo) lastBroadcast(".UPNS_SEND_MESSAGE").getSerializableExtra("send_msg_info");
        assertEquals("other", send.getCuid());
    }

    @Test
    public void aes_roundTripsWithAGivenKey_andTheLicenceKeyNeedsALicence() throws Exception {
        try {
            // getkey derives a key from the licence, so with no licence file it must throw.
            PushAESUtil.getInstance(app).getkey();
            fail("the licence key was made without a licence");
        } catch (Exception expected) {
            // no res/mcore.mobile.lic: no serial, no key
        }
        // The private constructor is called through reflection to get an instance that needs no
        // licence, so it can be used with explicit keys.
        Constructor<PushAESUtil> c = PushAESUtil.class.getDeclaredConstructor();
        c.setAccessible(true);
        PushAESUtil aes = c.newInstance();
        // 16 characters for AES-128 and 32 for AES-256.
        String key16 = "0123456789abcdef", key32 = key16 + key16;
        // Korean text checks that the round trip keeps multi-byte UTF-8 intact.
        String enc128 = aes.encrypt("안녕 push", key16, "AES-128");
        assertNotEquals("안녕 push", enc128);
        assertEquals("안녕 push", aes.decrypt(enc128, key16, "AES-128"));
        String enc256 = aes.encrypt("hello", key32, "AES-256");
        // AES-256 output is hex text that begins with the hex of the marker bytes "AES256PD".
        assertTrue(enc256.startsWith(PushAESUtil.byteArrayToHex("AES256PD".getBytes("utf-8"))));
        assertEquals("hello", aes.decrypt(enc256, key32, "AES-256"));
        assertEquals(null, aes.encrypt("hello", "short", "AES-128"));   // key shorter than the type needs
    }

    @Test
    public void localNotification_presentedStaysListedAndCanBeCancelled() throws Exception {
        PushWNHandler push = PushWNHandler.getInstance();
        push.pushLocalSchedule(app, "n1", "Title", "0", "60000", "", "MessageArrivedReceiver", new JSONObject().put("messageUID", "n1").toString());
        push.pushLocalReSchedule(app, "n1", "0");   // wn2PluginPushLocalPresent
        // A presented notification stays in the list under its messageUID.
        assertEquals("n1", push.pushLocalNotifications().getJSONObject(0).getString("messageUID"));
        push.pushLocalScheduleCancel(app, "n1");
        // Cancelling removes the only entry, leaving the list empty.
        assertEquals(0, push.pushLocalNotifications().length());
    }

    @Test
    public void malformedServerUrl_isRefused() throws Exception {
        try {
            // An address with no scheme must be refused with an IllegalArgumentException whose
            // message contains INVALID URL.
            new PushNetworkManager().post("127.0.0.1:18090/rcv_get_service.ctl", new HashMap<String, String>());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("INVALID URL"));
        }
    }
}
