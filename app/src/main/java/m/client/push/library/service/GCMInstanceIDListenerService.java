/*
 * Re-registers the device with the push server when Firebase rotates its instance token.
 * onTokenRefresh moves the work to a background task. The task fetches a fresh token for the
 * configured sender ID, builds a PushServiceInfo from stored user and device values, and registers
 * it through a GCMReceiverService subclass whose callback broadcasts the result. The static
 * GCMIntentService.isNewToken flag lets GCMIntentService.onNewToken take this job over, so the two
 * services do not both register the same token.
 */
package m.client.push.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.utils.PushUtils;

public class GCMInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * 1.GCM서비스 등록 (ID발급)
     * 2.발급받은 키로 서비스Id 등록
     * 3.등록받은 psid를 유저등록할때 사용함
     */
    @Override
    public void onTokenRefresh() {

        // GCMIntentService.onNewToken sets this flag when it starts its own registration of the
        // new token, so this path stops here.
        if (GCMIntentService.isNewToken) {
            Logger.i("already  token refresh ");
            return;
        }

        // getToken with a sender ID and scope blocks on network I/O, so the fetch and registration
        // run off the main thread. The task's String result is always null and nothing reads it.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                try {

                    final Context context = getApplicationContext();

                    // With no sender ID no token can be requested, so the task does nothing.
                    if (TextUtils.isEmpty(PushConstants.GCM_SENDER_ID)) {
                        return null;
                    }

                    // Firebase is initialised before FirebaseInstanceId.getInstance, which needs a
                    // default app.
                    FirebaseApp.initializeApp(context);


                    final String token = FirebaseInstanceId.getInstance().getToken(PushConstants.GCM_SENDER_ID, "FCM");


                    // An empty token is sent to the log server when remote logging is on. A
                    // non-empty token is re-registered only when a GCM_PSID is already stored;
                    // with nothing stored the task stops.
                    if (TextUtils.isEmpty(token)) {
                        if (PushUtils.mIsSendLog) {
                            LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm goken is null"));

                        }
                        return null;
                    } else if (TextUtils.isEmpty(PushUtils.getStringFromStorage("GCM_PSID", context))) {
                        Logger.i("old psid : " + PushUtils.getStringFromStorage("GCM_PSID", context));
                        return null;
                    }

                    // A missing CUID or CNAME falls back to "GUEST". "GCM" marks the push network,
                    // and the new token becomes the PSID.
                    PushServiceInfo info = new PushServiceInfo();
                    info.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
                    info.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
                    info.setAppId(PushUtils.getAppId(context));
                    info.setDeviceId(PushUtils.getDeviceId(context));
                    info.setPhoneNum(PushUtils.getPhoneNumber(context));
                    info.setPnsid("GCM");
                    info.setPsid(token);

                    // REG_SERVICE_ONLY registers only the token with the push service, and any
                    // other type also registers the user. Both callbacks broadcast package name +
                    // ".ACTION_COMPLETED", with BUNDLE telling the two cases apart and RESULT
                    // holding the response map as text.
                    if (PushHandler.sGcmRegType == PushHandler.REG_SERVICE_ONLY) {

                        new GCMReceiverService() {
                            @Override
                            public void taskCompleted(Map<String, String> googleApiResult) {
                                PushLog.d("GCMInstanceIDListenerService", "[GCMInstanceIDListenerService] task Completed! taskNo : " + googleApiResult.toString());
                                Intent broadcastIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                broadcastIntent.putExtra("API_TYPE", "GCM");
                                broadcastIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                                broadcastIntent.putExtra("RESULT", googleApiResult.toString());
                                PushUtils.sendBroadcast(context, broadcastIntent);
                            }

                        }.registService(context, info);

                    } else {

                        new GCMReceiverService() {

                            @Override
                            public void taskCompleted(Map<String, String> googleApiResult) {
                                Logger.i("GCMInstanceIDListenerService[GCMInstanceIDListenerService] task Completed! taskNo : " + googleApiResult.toString());
                                Intent broadcastIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                broadcastIntent.putExtra("API_TYPE", "GCM");
                                broadcastIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                                broadcastIntent.putExtra("RESULT", googleApiResult.toString());
                                PushUtils.sendBroadcast(context, broadcastIntent);
                            }

                        }.registServiceAndUser(context, info);
                    }
                } catch (Exception e) {
                    // Any exception, including one from getToken, is printed and sent to the log
                    // server when enabled. It is then reported through
                    // PushUtils.showFailAcquireToken.
                    e.printStackTrace();
                    if (PushUtils.mIsSendLog) {
                        LogNetworkManager.getInstance(getApplicationContext()).sendErrorLog(Logger.getTraceLog(e));
                    }
                    PushUtils.showFailAcquireToken(getApplicationContext());
                }
                return null;
            }
        };

        asyncTask.execute(null, null, null);
    }
}
