// Stand-in for the Dynatrace agent's API class Dynatrace (agent library not served): the calls the app and the
// instrumentation make, doing their work for the app (WebView bridge, cookies) and reporting through Core.
package com.dynatrace.android.agent;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.function.Supplier;

public final class Dynatrace {
    /** Name of the JavaScript interface that instrumentWebView gives a WebView; the page posts its events to it. */
    public static final String JS_BRIDGE_NAME = "dtAndroidBridge";
    public static final String SESSION_COOKIE = "dtAdk";

    private Dynatrace() {
    }

    /** Starts the agent; the application class that the plugin puts in the manifest calls it. */
    public static void startup(Application application, Supplier<?> metricsFormatter) {
        Core.startup(application, metricsFormatter);
    }

    public static boolean getCaptureStatus() {
        return Core.isStarted();
    }

    public static DTXAction enterAction(String actionName) {
        return new DTXAction(actionName);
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
