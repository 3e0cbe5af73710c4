// Stand-in for the Dynatrace agent's JavaScript bridge (agent library not served): the object instrumentWebView adds to
// a WebView; the page's JSON events go to HybridBridge.forwardEvent.
package com.dynatrace.android.agent;

import android.webkit.JavascriptInterface;

import com.dynatrace.android.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewBridge {
    @JavascriptInterface
    public void sendEvent(String json) {
        try {
            HybridBridge.forwardEvent(json == null ? null : new JSONObject(json));
        } catch (JSONException e) {
            Utility.devLog("dtxEventGeneration", "invalid hybrid event: " + e.getMessage());
        }
    }
}
