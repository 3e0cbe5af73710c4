/*
 * Sets and reads WebView cookies through the shared CookieManager. Each URL is first cut down to
 * its protocol and host, so calls for different paths on one host use the same key.
 */
package com.wellevel.ems.network;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class CookieProxy {

    private final CookieManager cookieManager;

    public CookieProxy() {
        this.cookieManager = CookieManager.getInstance();
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void putCookie(String url, String cookie) {
        CookieManager.getInstance();
        this.cookieManager.setCookie(normalize(url), cookie);
    }

    public String getCookie(String url) {
        return this.cookieManager.getCookie(normalize(url));
    }

    // Reduces the URL to protocol and host.
    private String normalize(String url) {
        if (url == null || url.isEmpty())
            throw new IllegalArgumentException("Cannot put cookies. URL : " + url);
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Cannot put cookies. exception : " + e.getMessage());
        }
    }
}
