/*
 * Holds one base server URL and a cookie-sharing flag, with a shared default instance in INSTANCE.
 * Both string constructors make the path end in a slash. If the URL is malformed, they print the
 * error and leave server null. The setters can replace either value later.
 */
package com.wellevel.ems.network;

import java.net.MalformedURLException;
import java.net.URL;

public class NetworkManager {

    /**
     * When the ems.server system property is set, its value is used; otherwise the default is http
     * on port 80 with path /gmo/.
     */
    public static final NetworkManager INSTANCE = System.getProperty("ems.server") != null ? new NetworkManager(System.getProperty("ems.server")) : new NetworkManager("http", "app-server.example", 80, "gmo");

    private boolean sharedCookieWithWebView;

    private URL server;

    public NetworkManager(URL url) {
        this.server = url;
    }

    public NetworkManager(String url) {
        try {
            this.server = new URL(appendSplashBehindIfNot(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public NetworkManager(String protocol, String host, int port, String file) {
        try {
            this.server = new URL(protocol, host, port, manipulate(file));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Ensures the path starts and ends with a slash.
    private String manipulate(String file) {
        if (file == null || file.isEmpty()) file = "/";
        String v;
        if (!file.startsWith("/")) v = "/" + file; else v = file;
        // The test reads the original file, whose ending matches v's; "gmo" becomes "/gmo/".
        if (!file.endsWith("/")) v = v + "/";
        return v;
    }

    private String appendSplashFrontIfNot(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        if (path.endsWith("/")) return path;
        return path + "/";
    }

    private String appendSplashBehindIfNot(String path) {
        // A null or empty url gives "/", which has no protocol, so new URL throws and server stays
        // null.
        if (path == null || path.isEmpty()) {
            return "/";
        }
        if (path.endsWith("/")) return path;
        return path + "/";
    }

    public URL getServer() {
        return server;
    }

    public boolean isSharedCookieWithWebView() {
        return sharedCookieWithWebView;
    }

    public void setServer(URL server) {
        this.server = server;
    }

    public void setSharedCookieWithWebView(boolean sharedCookieWithWebView) {
        this.sharedCookieWithWebView = sharedCookieWithWebView;
    }
}
