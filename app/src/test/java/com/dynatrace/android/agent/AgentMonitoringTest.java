/*
 * Checks the agent end to end inside a Robolectric app. Events from an instrumented WebView
 * bridge, timed user actions, and HTTP requests made by the app's library code all land in the
 * event dispatcher that Core exposes. Each test reads that dispatcher's list and mostly looks at
 * its last entry, so the call under test must be the most recent one to record an event.
 */
package com.dynatrace.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dynatrace.agent.events.enrichment.FormattedBasicMetrics;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import m.client.android.library.core.common.CommonLibFunctions;

/** The agent started by the manifest's application class, monitoring through the project's own agent files. */
@RunWith(RobolectricTestRunner.class)
public class AgentMonitoringTest {

    /**
     * Tests read only the last entry or compare sizes before and after a call, so events recorded
     * earlier do not affect the assertions.
     */
    private static List<EventDispatcher.Event> events() {
        return Core.GUARDED_EVENT_DISPATCHER.getEventDispatcher().getEvents();
    }

    private static JSONObject lastPayload() {
        List<EventDispatcher.Event> events = events();
        return events.get(events.size() - 1).payload;
    }

    @Test
    public void hybridEventFromInstrumentedWebViewIsDispatchedWithSessionAndMetrics() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        Dynatrace.instrumentWebView(webView);
        // instrumentWebView must register the JavaScript interface under JS_BRIDGE_NAME. The
        // Robolectric shadow lets the test fetch that interface and call it as page script would.
        WebViewBridge bridge = (WebViewBridge) shadowOf(webView).getJavascriptInterface(Dynatrace.JS_BRIDGE_NAME);
        bridge.sendEvent("{\"event.kind\":\"page_view\",\"page\":\"main.html\"}");

        EventDispatcher.Event event = events().get(events().size() - 1);
        assertEquals("main.html", event.payload.getString("page"));
        // The visitor id is kept in the agent's own preferences, and the session's instance id
        // must be that number as a string.
        long visitorId = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.dynatrace.android.agent", 0).getLong("visitorId", 0);
        assertEquals(String.valueOf(visitorId), event.session.getInstanceId());
        // The session id is the visitor id, an underscore, digits and then -1, for example
        // 42_123-1 for visitor 42.
        assertTrue(event.session.getSessionId().matches(visitorId + "_\\d+-1"));
        FormattedBasicMetrics metrics = (FormattedBasicMetrics) event.metrics;
        assertEquals("Android", metrics.getOsMetrics().getName());
        // The bundle and version must match the test app's package name and version name; the
        // event JSON does not carry them.
        assertEquals("com.priralio.gmobile", metrics.getAppMetrics().getBundle());
        assertEquals("1.0", metrics.getAppMetrics().getAppVersionFormatted().getShortVersion());
        assertNotNull(metrics.getDeviceMetrics().getScreenWidth());
        assertNotNull(metrics.getDeviceMetrics().getOrientation());

        // null and malformed events are not dispatched
        int count = events().size();
        // Neither call may throw or add an event, so the count stays the same.
        bridge.sendEvent(null);
        bridge.sendEvent("{not json");
        assertEquals(count, events().size());
    }

    @Test
    public void actionEnteredAndLeftIsReportedOnceWithItsDuration() throws Exception {
        DTXAction action = Dynatrace.enterAction("Call /RetrieveHolidayList");
        // Robolectric's SystemClock.sleep advances its simulated clock by exactly 1500 ms, which
        // makes the exact duration assertion possible.
        SystemClock.sleep(1500);
        action.leaveAction();
        int count = events().size();
        // A second leaveAction on the same action must record nothing.
        action.leaveAction();

        assertEquals(count, events().size());
        JSONObject reported = lastPayload();
        assertEquals("user_action", reported.getString("event.kind"));
        assertEquals("Call /RetrieveHolidayList", reported.getString("action.name"));
        assertEquals(1500, reported.getLong("duration"));
    }

    @Test
    public void requestThroughCallbackReachesLocalServerTaggedAndIsReported() throws Exception {
        List<String> tags = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free loopback port, which getAddress returns when origin
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's own thread, hence the CopyOnWriteArrayList for the
            // headers it records.
            tags.add(exchange.getRequestHeaders().getFirst(Core.TAG_HEADER));
            byte[] body = "<calendar/>".getBytes();
            // Only /data.xml succeeds; any other path returns 404 with the same body.
            int status = exchange.getRequestURI().getPath().equals("/data.xml") ? 200 : 404;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String origin = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        try {
            CommonLibFunctions.downloadXmlFile(origin + "/data.xml");
            assertEquals(1, tags.size());
            // Exactly one request must carry the tag header, and its value must begin with MT_3_.
            assertTrue(tags.get(0).startsWith("MT_3_"));
            JSONObject reported = lastPayload();
            assertEquals("web_request", reported.getString("event.kind"));
            assertEquals(origin + "/data.xml", reported.getString("url.full"));
            assertEquals(200, reported.getInt("http.response.status_code"));
            // A successful request is reported without exception.message.
            assertFalse(reported.has("exception.message"));

            // a failed request is reported with its status and error
            CommonLibFunctions.downloadXmlFile(origin + "/missing.xml");
            reported = lastPayload();
            assertEquals(404, reported.getInt("http.response.status_code"));
            assertTrue(reported.has("exception.message"));

            // the app clears the cookies: the agent's session cookie comes back for the monitored origin
            CookieManager.getInstance().removeAllCookie();
            // After the app wipes all cookies, restoreCookies must put the session cookie back for
            // the monitored origin.
            Dynatrace.restoreCookies();
            assertTrue(CookieManager.getInstance().getCookie(origin).startsWith(Dynatrace.SESSION_COOKIE + "="));
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the server
            // running.
            server.stop(0);
        }
    }
}
