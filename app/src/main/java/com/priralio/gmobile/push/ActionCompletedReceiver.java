/*
 * Relays the push library's completion broadcasts to the web page. The broadcast's API type,
 * bundle and result strings are packed into one JSON object. That object is passed to the page's
 * registered JavaScript callback in the current web view of the top activity. Nothing is sent when
 * no callback is registered or when the top activity is not a MainActivity.
 */
package com.priralio.gmobile.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dynatrace.android.agent.Dynatrace;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 푸시 라이브러리의 작업 결과(ACTION_COMPLETED: 서비스/사용자 등록, 해제, 그룹, 읽음 확인)를
 * 페이지가 넘긴 현재 콜백으로 top 화면의 웹뷰에 전달한다.
 */
public class ActionCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context ctx, Intent intent) {
        Timber.d("ActionCompletedReceiver action:: %s", intent.getAction());
        try {
            // Only this package's ACTION_COMPLETED is handled. A null action ends in the catch
            // below.
            if (intent.getAction().equals(ctx.getPackageName() + ".ACTION_COMPLETED")) {
                final String callback = PushManager.getInstance().getCurrentCallback(ctx);
                // An empty callback means the page registered none, so the result is dropped.
                if (TextUtils.isEmpty(callback)) {
                    return;
                }
                // With org.json, putting a null value removes the key, so a missing extra leaves
                // its key out of the object.
                JSONObject json = new JSONObject();
                json.put("type", intent.getStringExtra("API_TYPE"));
                json.put("bundle", intent.getStringExtra("BUNDLE"));
                json.put("result", intent.getStringExtra("RESULT"));
                final String result = json.toString();

                final Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
                if (activity != null && activity instanceof MainActivity) {
                    // The web view is touched only from the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MPWebView webview = ((MainActivity) activity).getCurrentMPWebView();
                            // A callback "onDone" with result {"type":"A"} produces
                            // javascript:onDone({"type":"A"}). The JSON text is used directly as a
                            // JavaScript object literal.
                            String url = "javascript:" + callback + "(" + result + ")";
                            Dynatrace.instrumentWebView(webview);
                            webview.loadUrl(url);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
