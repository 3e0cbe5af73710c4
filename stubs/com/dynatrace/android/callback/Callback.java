// Stand-in for the Dynatrace agent's Callback (agent library not served): the calls the plugin puts around
// URLConnection. Each does the connection's own call; a connection opened here is tagged (x-dynatrace) and reported
// as a web request (url, method, status, duration) when its response or failure is first read. Also the calls the plugin
// puts into Application.onCreate (the agent's auto start, reported) and around the UI listeners (a user action each).
package com.dynatrace.android.callback;

import android.app.Application;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dynatrace.android.agent.Core;
import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.dynatrace.android.agent.conf.Configuration;
import com.dynatrace.android.agent.conf.ConfigurationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class Callback {
    private static final Map<URLConnection, Long> PENDING = Collections.synchronizedMap(new WeakHashMap<>());
    private static DTXAction userAction;
    private static Application startedApplication;

    private Callback() {
    }

    /** The agent's auto start with ConfigurationFactory's configuration, once for the application, reporting its start. */
    public static synchronized void onCreate(Application application) {
        Configuration configuration = ConfigurationFactory.getConfiguration();
        if (configuration.autoStart && application != startedApplication) {
            startedApplication = application;
            Dynatrace.startup(application, configuration);
            Core.reportEvent(System.currentTimeMillis(), "event.kind", "app_start",
                    "app.class", application.getClass().getName());
        }
    }

    public static void onClick_enter(View view) {
        enterAction("Touch on " + nameOf(view));
    }

    public static void onClick_exit() {
        leaveAction();
    }

    public static void onItemClick_enter(View view, int position) {
        enterAction("Touch on " + (view == null ? "item " + position : nameOf(view)));
    }

    public static void onItemClick_exit() {
        leaveAction();
    }

    public static void onItemSelected_enter(View view, int position) {
        enterAction("Select " + (view == null ? "item " + position : nameOf(view)));
    }

    public static void onItemSelected_exit() {
        leaveAction();
    }

    public static void onMenuItemClick_enter(MenuItem item) {
        enterAction("Touch on " + nameOf(item));
    }

    public static void onMenuItemClick_exit() {
        leaveAction();
    }

    public static void onOptionsItemSelected_enter(MenuItem item) {
        enterAction("Touch on " + nameOf(item));
    }

    public static void onOptionsItemSelected_exit() {
        leaveAction();
    }

    public static void onPageSelected_enter(int position) {
        enterAction("Swipe to page " + position);
    }

    public static void onPageSelected_exit() {
        leaveAction();
    }

    public static void onRefresh_enter() {
        enterAction("Swipe to refresh");
    }

    public static void onRefresh_exit() {
        leaveAction();
    }

    /** Opens the user action of a listener call, leaving the one a listener left open (e.g. by an exception). */
    private static synchronized void enterAction(String name) {
        leaveAction();
        userAction = Dynatrace.enterAction(name);
    }

    private static synchronized void leaveAction() {
        if (userAction != null) {
            userAction.leaveAction();
            userAction = null;
        }
    }

    /** The view's text, description or id name; with name privacy only its type. */
    private static String nameOf(View view) {
        Configuration configuration = Core.getConfiguration();
        if (configuration == null || configuration.namePrivacy) {
            return view.getClass().getSimpleName();
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException noName) {
            return view.getClass().getSimpleName();
        }
    }

    private static String nameOf(MenuItem item) {
        Configuration configuration = Core.getConfiguration();
        boolean named = configuration != null && !configuration.namePrivacy && item.getTitle() != null;
        return named ? item.getTitle().toString() : item.getClass().getSimpleName();
    }

    /** A connection the app created itself, monitored as one opened from its URL. */
    public static void newInstance(HttpURLConnection conn) {
        openConnection(conn);
    }

    public static void openConnection(URLConnection conn) {
        URL url = conn.getURL();
        String tag = Core.tagRequest(url.getProtocol() + "://" + url.getAuthority());
        if (tag == null) return;
        try {
            conn.setRequestProperty(Core.TAG_HEADER, tag);
            PENDING.put(conn, System.currentTimeMillis());
        } catch (IllegalStateException alreadyConnected) {
            // not monitored
        }
    }

    public static InputStream getInputStream(URLConnection conn) throws IOException {
        try {
            InputStream in = conn.getInputStream();
            report(conn, null);
            return in;
        } catch (IOException e) {
            report(conn, e);
            throw e;
        }
    }

    public static InputStream getInputStream(HttpURLConnection conn) throws IOException {
        return getInputStream((URLConnection) conn);
    }

    public static OutputStream getOutputStream(URLConnection conn) throws IOException {
        return conn.getOutputStream();
    }

    public static OutputStream getOutputStream(HttpURLConnection conn) throws IOException {
        return getOutputStream((URLConnection) conn);
    }

    public static int getResponseCode(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            report(conn, null);
            return code;
        } catch (IOException e) {
            report(conn, e);
            throw e;
        }
    }

    private static void report(URLConnection conn, IOException error) {
        Long start = PENDING.remove(conn);
        if (start == null) return;
        HttpURLConnection http = conn instanceof HttpURLConnection ? (HttpURLConnection) conn : null;
        int status = -1;
        try {
            status = http == null ? -1 : http.getResponseCode();
        } catch (IOException noResponse) {
            // reported without a status
        }
        Core.reportEvent(start, "event.kind", "web_request", "url.full", conn.getURL().toString(),
                "http.request.method", http == null ? "GET" : http.getRequestMethod(),
                "http.response.status_code", status,
                "duration", System.currentTimeMillis() - start,
                "exception.message", error == null ? null : String.valueOf(error));
    }
}
