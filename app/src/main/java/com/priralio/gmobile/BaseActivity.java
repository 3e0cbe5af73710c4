/*
 * Extends the library's MainActivity to lock down its WebView screen and to pass widget launches
 * on to the page's script. An intent carrying a "pageId" extra stores a flag, the page id and args
 * as shared library variables. On each resume the flag is checked, the two values are packed into
 * JSON and passed to the top activity's WebView through exWNCBResumeFromWidget, and the variables
 * are then blanked so a later resume does not repeat the call. Activity and permission results
 * with specific request codes are forwarded to the Google auth plugin and PermissionManager
 * singletons before or after the base handling.
 */
package com.priralio.gmobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellevel.ems.plugins.MPluginGoogleAuth;
import com.priralio.gmobile.implementation.PermissionManager;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BaseActivity extends MainActivity {

    private static final String TAG = "BaseActivity";
    private static final String KEY_RESUME_FROM_WIDGET_YN = "resumeFromWidgetYN";

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Chrome inspect [START]
        if (BuildConfig.DEBUG) {
            // Remote Chrome inspection is a process-wide switch, enabled here only in debug builds
            // and set again on every page start.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Chrome inspect [END]
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate(Bundle savedInstanceState)");
        Utils.debugIntent(TAG, getIntent());
        super.onCreate(savedInstanceState);

        // Block Screen Capture [START]
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Block Screen Capture [END]

        // Disable font size changes.
        WebSettings webViewSettings = getWebView().getSettings();
        webViewSettings.setDisplayZoomControls(false);
        // Fixing text zoom at 100 percent keeps page text the same size whatever the system font
        // scale is.
        webViewSettings.setTextZoom(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.i("onNewIntent(Intent intent)");
        Utils.debugIntent(TAG, intent);
        // The widget data is stored before the base handling, so the checkResumeFromWidget call in
        // the onResume that follows can see it; intents without "pageId" leave any earlier values
        // untouched.
        if (intent.hasExtra("pageId")) setResumeFromWidget("Y", intent.getStringExtra("pageId"), intent.getStringExtra("args"));
        super.onNewIntent(intent);
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String needLockScreen = CommonLibUtil.getVariable("NEEDLOCKSCREEN");

        if (needLockScreen.equals("Y")) {
            // The runnable runs on the UI thread, so its 100 ms sleep blocks that thread before
            // the main layout is made visible.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getMainLayout().setVisibility(View.VISIBLE);
                }
            });
        }

        checkResumeFromWidget();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult(int requestCode, int resultCode, Intent data)");
        Timber.d("requestCode = " + requestCode);
        Timber.d("resultCode = " + resultCode);
        Timber.d("data = " + data);
        Utils.debugIntent(TAG, data);

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Google auth request
            case 41137:
                // Results for the Google auth request code go to the plugin singleton after the
                // base class has handled them.
                MPluginGoogleAuth mplg = MPluginGoogleAuth.getInstance();
                mplg.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * All three values live in CommonLibUtil variables shared across activities; "Y" arms the
     * resume callback and empty strings disarm it.
     */
    public static void setResumeFromWidget(String isFromWidget, String pageId, String args) {
        CommonLibUtil.setVariable(KEY_RESUME_FROM_WIDGET_YN, isFromWidget);
        CommonLibUtil.setVariable("pageId", pageId);
        CommonLibUtil.setVariable("args", args);
    }

    private static boolean isResumeFromWidget() {
        // The literal is on the left, so a missing variable yields false instead of throwing, and
        // the match ignores case, so "y" also counts.
        return "Y".equalsIgnoreCase(CommonLibUtil.getVariable(KEY_RESUME_FROM_WIDGET_YN));
    }

    private static void checkResumeFromWidget() {
        if(!isResumeFromWidget()){
            return;
        }

        callbackResumeFromWidget();
    }

    private static void callbackResumeFromWidget(){
        Timber.e("callbackResumeFromWidget()");
        final String pageId = CommonLibUtil.getVariable("pageId");
        final String args = CommonLibUtil.getVariable("args");
        // The script goes to whichever activity is on top of the history, not necessarily this
        // one, and the cast requires it to be a MainActivity.
        final MainActivity topAct = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();

        JSONObject json = new JSONObject();
        try {
            json.put("pageId", pageId);
            json.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String paramString = json.toString();
        // Only the script call is queued here, and the variables are cleared before it runs; this
        // is harmless because paramString already holds the values, e.g. pageId "P1" and args "a"
        // give exWNCBResumeFromWidget({"pageId":"P1","args":"a"}).
        topAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topAct.getWebView().evaluateJavascript("javascript:exWNCBResumeFromWidget(" + paramString + ");", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Timber.i("onReceiveValue(String value) = " + s);
                    }
                });
            }
        });

        //clear
        BaseActivity.setResumeFromWidget("", "", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            // Permission request
            case 1000:
                // Results for request code 1000 reach PermissionManager before the base class sees
                // them; any other code only reaches the base class.
                PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
