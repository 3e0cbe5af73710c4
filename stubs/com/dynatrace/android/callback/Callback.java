// Stand-in for the Dynatrace agent's Callback (agent library not served): the calls the plugin puts around
// URLConnection. Each does the connection's own call; a connection opened here is tagged (x-dynatrace) and reported
// as a web request (url, method, status, duration) when its response or failure is first read.
package com.dynatrace.android.callback;

import com.dynatrace.android.agent.Core;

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

    private Callback() {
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

    public static OutputStream getOutputStream(URLConnection conn) throws IOException {
        return conn.getOutputStream();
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
