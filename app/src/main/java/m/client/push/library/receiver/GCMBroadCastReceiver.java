/*
 * Receives GCM broadcasts, logs every extra, and when a registration_id extra arrives, starts a
 * background task that registers that ID with the push server. The task fills a PushServiceInfo
 * from stored and device values, then registers either the service alone or the service and the
 * user, depending on PushHandler.sGcmRegType. On completion it broadcasts
 * <package>.ACTION_COMPLETED with the result. Independently of that task, every received intent is
 * then forwarded to GCMIntentService through a wakeful service start.
 */
package m.client.push.library.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.service.GCMIntentService;
import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.PushUtils;

public class GCMBroadCastReceiver extends WakefulBroadcastReceiver {
  String TAG = GCMBroadCastReceiver.class.getName();

  /**
   * onReceive runs on the main thread, so registration is moved to an AsyncTask; this method
   * returns without waiting for it.
   */
  @Override public void onReceive(final Context context, Intent intent) {
    Log.i(TAG, "|=================|");
    Bundle extras = intent.getExtras();
    for (String key : extras.keySet()) {
      Object o = extras.get(key);

      Log.i(TAG, "|" + String.format("%s : %s (%s)", key, o.toString(), o.getClass().getName()) + "|");

      // The key match ignores case, and each matching key starts its own registration task.
      if (key.equalsIgnoreCase("registration_id")) {
        final String regId = extras.getString(key);

        new AsyncTask<Void, Void, String>() {
          @Override protected String doInBackground(Void... params) {
            PushServiceInfo psi = null;

            try {
              psi = new PushServiceInfo();

              // CUID and CNAME fall back to GUEST when nothing is stored.
              psi.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
              psi.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
              psi.setAppId(PushUtils.getAppId(context));
              psi.setDeviceId(PushUtils.getDeviceId(context));
              psi.setPhoneNum(PushUtils.getPhoneNumber(context));
              // The push channel name is fixed to GCM, and the received registration ID is passed
              // as psid.
              psi.setPnsid("GCM");
              psi.setPsid(regId);

            /*
                Registration Push Service
             */
              if (PushHandler.sGcmRegType == PushHandler.REG_SERVICE_ONLY){
                // REG_SERVICE_ONLY calls registService; every other value of sGcmRegType calls
                // registServiceAndUser in the else branch.
                new GCMReceiverService() {
                  @Override public void taskCompleted(Map<String, String> result) {
                    Log.i(GCMBroadCastReceiver.this.TAG,"[GCMInstanceIDListenerService] task Completed! taskNo : "+result.toString());

                    // The completion broadcast is scoped by package name, and BUNDLE tells
                    // listeners which mode finished: .REG_PUSHSERVICE here, .REG_SERVICE_AND_USER
                    // in the other branch.
                    Intent restartIntent = new Intent(context.getPackageName()+".ACTION_COMPLETED");
                    restartIntent.putExtra("API_TYPE", "GCM");
                    restartIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                    restartIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(context, restartIntent);
                  }
                }.registService(context, psi);

              } else {
                new GCMReceiverService() {
                  @Override public void taskCompleted(Map<String, String> result) {
                    Log.i(GCMBroadCastReceiver.this.TAG,"[GCMInstanceIDListenerService] task Completed! taskNo : "+result.toString());

                    Intent restartIntent = new Intent(context.getPackageName()+".ACTION_COMPLETED");
                    restartIntent.putExtra("API_TYPE", "GCM");
                    restartIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                    restartIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(context, restartIntent);
                  }
                }.registServiceAndUser(context, psi);
              }
            } catch (Exception e) {
              // Failures are printed and, when PushUtils.mIsSendLog is set, also sent as an error
              // log; this path itself sends no completion broadcast.
              e.printStackTrace();

              if (PushUtils.mIsSendLog) {
                  LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
              }
            }

            return null;
          }
        }.execute(null, null, null);
      }
    }
    Log.i(TAG, "|=================|");

    // Explicitly specify that GcmIntentService will handle the intent.
    Intent localIntent = intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
    // Start the service, keeping the device awake while it is launching.
    startWakefulService(context, localIntent);
    // Reports success to the broadcast sender after the intent is handed on; startWakefulService
    // holds a wake lock that the started service releases through completeWakefulIntent.
    setResultCode(Activity.RESULT_OK);
  }
}
