/*
 * Takes a push notification intent, tags its JSON payload with the push type, and passes the
 * result to the web UI through a short-lived activity. The payload is first stored with the push
 * manager. The handler's extension package name then decides the path: if it is null, the app is
 * initialised and the message home page opens as a new screen carrying the notification data.
 * Otherwise the data goes to the top activity's web view through a JavaScript call on the UI
 * thread. Both paths finish this activity at once, so it never stays on screen.
 */
package com.priralio.gmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dynatrace.android.agent.Dynatrace;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Android OS 단위에서 웹뷰로 메세지 전송 전에 PushActivity 처리 작업을 위해
 * Main View 로 이동하기 전에 PushActivity를 경유함.
 * Push Activity에서 NEW_SCR이면 Main View 가 띄워지지 않았음으로 App Init과 Main View Settings을
 * 같이 처리하고, 이미 Main View가 띄워져 있는 상태면 Push 메시지를 WebView에 Javascript 메소드과 함께
 * 전송함.
 */
public class PushMessageManager extends Activity {
    private CommonLibHandler mCommLibHandle = CommonLibHandler.getInstance();
    private PushManager mPushManager = PushManager.getInstance();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        String payloadVal = intent.getStringExtra("JSON");
        String pushType = intent.getStringExtra("PUSH_TYPE");
        String pushStatus = intent.getStringExtra("PUSH_STATUS");

        // If the payload is not valid JSON, the error is only printed and the untagged string
        // continues unchanged.
        try {
            JSONObject jObject = new JSONObject(payloadVal);
            // For example, a payload of {"id":1} with type "A" becomes {"id":1,"ns":"A"}.
            jObject.put("ns", pushType);
            payloadVal = jObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPushManager.setPushJsonData(this, payloadVal);

        // A null package name is taken to mean the main view has not been set up yet, so a full
        // init is needed.
        if(mCommLibHandle.g_strExtWNIClassPackageName == null){
            Timber.d("PushMessageManager Process App Init!!");

            CommonLibUtil.setVariable("payload", payloadVal);
            CommonLibUtil.setVariable("type", pushType);
            CommonLibUtil.setVariable("status", "START");

            // Init runs before the HTML directory is read from the same handler below.
            mCommLibHandle.processAppInit(this, false);

            Parameters actParams = new Parameters();
            Parameters paramWNIActionParams = new Parameters();

            // On this path the status is always START, whatever PUSH_STATUS the intent carried.
            JSONObject notiObj = new JSONObject();
            try {
                notiObj.put("payload", payloadVal);
                notiObj.put("type", pushType);
                notiObj.put("status", "START");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramWNIActionParams.putParam("notiData", notiObj.toString());
            paramWNIActionParams.putParam("enter", "outApp");

            // The inner parameters are flattened into a single PARAMETERS string for the target
            // page.
            actParams.putParam("PARAMETERS", paramWNIActionParams.getParamString());

            String strHtmlPath = CommonLibHandler.getInstance().g_strHTMLDirForWeb + "www/html/msg.home.html";
            actParams.putParam("TARGET_URL", strHtmlPath);

            actParams.putParam("ORIENT_TYPE", "PORT");

            int PAGE_ACTION = CommonLibUtil.getActionType("NEW_SCR");
            Controller.getInstance().actionMoveActivity(61442, PAGE_ACTION, this, "MODAL_UP", actParams);
            // The activity finishes right after starting the new screen, so it is not left in the
            // history.
            finish();
        } else {
            Timber.d("PushMessageManager Action Move Push Activity!!" + payloadVal);

            // App 이 실행중이므로 웹뷰 Javascript로 Push Data 전송
            Context context = PushMessageManager.this;

            PushUtils.isRunningPushApps(context);

            // 현재 top Activity 로 적용 해야함
            Activity mainActivity = ActivityHistoryManager.getInstance().getTopActivity();
            // This requires the top activity to be a MainActivity; any other type would fail the
            // cast.
            final MainActivity activity = (MainActivity)mainActivity;

            // push status가 없으면 START로 세팅
            if(pushStatus == null)
            	pushStatus = "START";
            
            // Final copies let the anonymous Runnable capture these values.
            final String finalPayloadVal = payloadVal;
            final String status = pushStatus;

            // The web view's loadUrl must run on the UI thread of the activity that owns it.
            activity.runOnUiThread(new Runnable(){
                public void run() {
                    JSONObject curJsonObj = new JSONObject();

                    try {
                        curJsonObj.put("payload", finalPayloadVal);
                        curJsonObj.put("type", pushType);
                        curJsonObj.put("status", status);

                        Log.e("PushMessageManager", "Push message!!" + curJsonObj.toString());

                        MPWebView webView = activity.getWebView();
                        // The JSON object is inserted as a literal argument, for example
                        // onReceiveNotification({"payload":"...","type":"A","status":"START"}).
                        String javaScriptCallback = "javascript:onReceiveNotification(" + curJsonObj.toString() + ")";

                        // Dynatrace instrumentation. [START]
                        Dynatrace.instrumentWebView(webView);
                        // Dynatrace instrumentation. [END]

                        webView.loadUrl(javaScriptCallback);

                    } catch(Exception e) {
                        // Any failure while building or sending the callback is only printed, so
                        // the notification is dropped quietly.
                        e.printStackTrace();
                    }
                }
            });

            // This finish does not wait for the posted Runnable, which runs on the other activity.
            finish();
        }
    }
}
