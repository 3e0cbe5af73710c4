// Stand-in for the Dynatrace agent's API class Dynatrace (agent library not served): the calls the app and the
// instrumentation make, doing their work for the app (WebView bridge, cookies) and reporting through Core.
package com.dynatrace.android.agent;

import android.app.Application;
import android.location.Location;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dynatrace.agent.events.enrichment.BasicMetricsFormatter;
import com.dynatrace.android.agent.conf.Configuration;
import com.dynatrace.android.agent.metrics.AndroidMetrics;
import com.dynatrace.android.agent.mixed.BasicMetricsProviderImpl;

public final class Dynatrace {
    /** Name of the JavaScript interface that instrumentWebView gives a WebView; the page posts its events to it. */
    public static final String JS_BRIDGE_NAME = "dtAndroidBridge";
    public static final String SESSION_COOKIE = "dtAdk";

    private Dynatrace() {
    }

    /** Starts the agent with the configuration; its events are enriched by BasicMetricsFormatter. */
    public static void startup(Application application, Configuration configuration) {
        BasicMetricsFormatter formatter = new BasicMetricsFormatter(new BasicMetricsProviderImpl(application));
        Core.startup(application, configuration, formatter::collectFormattedMetrics);
    }

    public static boolean getCaptureStatus() {
        return Core.isStarted();
    }

    public static DTXAction enterAction(String actionName) {
        return new DTXAction(actionName);
    }

    /** Keeps the device's location (the plugin calls it from LocationListener.onLocationChanged) for the events' metrics. */
    public static void setGpsLocation(Location location) {
        AndroidMetrics.getInstance().mockDeviceLocation = location;
    }

    public static void identifyUser(String userTag) {
        Core.reportEvent(System.currentTimeMillis(), "event.kind", "identify_user", "user.tag", userTag);
    }

    public static void instrumentWebView(WebView webView) {
        webView.addJavascriptInterface(new WebViewBridge(), JS_BRIDGE_NAME);
        restoreCookies();
    }

    /** Sets the agent's session cookie again for the monitored origins (after the app cleared the cookies). */
    public static void restoreCookies() {
        if (!getCaptureStatus()) return;
        String cookie = SESSION_COOKIE + "=" + Core.sessionCookie();
        for (String origin : Core.MONITORED_ORIGINS) {
            CookieManager.getInstance().setCookie(origin, cookie);
        }
    }
}
