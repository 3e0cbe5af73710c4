/*
 * Dispatches push-service requests that arrive as broadcasts to the matching UPNS operation, and
 * reports most results back by broadcast. Each request is chosen by the "BUNDLE" string extra, and
 * its typed payload is read from a further extra. Most branches create an anonymous
 * UPNSReceiverService, start one operation on it, and use its taskCompleted callback to fill a
 * shared reply intent and broadcast it. Some branches send no reply: subscribe, app-alive, the
 * unregister-for-change case, a receive confirm with status "1", and the screen-on alarm. Push
 * configuration is loaded at the start of every broadcast so the services called afterwards can
 * read it.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.service.UPNSJobService;
import m.client.push.library.service.UPNSReceiverService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state between requests except the context of the latest broadcast. Every branch inside
 * onReceive starts its work and returns without waiting, and results come back later through
 * callbacks.
 */
public class UpnsActionReceiver extends BroadcastReceiver {
    private static final String TAG = "UpnsActionReceiver";

    /**
     * Replaced on every onReceive call, and read by the taskCompleted callbacks to send the reply
     * broadcast. A callback therefore uses the context of the most recent broadcast, which is not
     * always the one that started its task.
     */
    private Context mContext;

    @Override
    public void onReceive(final Context context, Intent intent) {
        mContext = context;
        // Runs before the bundle is checked, so the configuration is also loaded for the
        // empty-bundle subscribe path.
        PushHandler.getInstance().initPushConfigInfo(context);

        String strBundle = intent.getStringExtra("BUNDLE");

        // A broadcast without a "BUNDLE" extra is treated as a subscribe request and does not
        // reach the reply logic below.
        if (strBundle == null) {
            Logger.i("[UpnsActionReceiver] Empty Bundle !!");
            UPNSJobService.getInstance().actionSubscribe(context);
            return;
        } else {

            Logger.v(intent.getStringExtra("LOCAL_BROADCAST"));
            Logger.i(intent.getAction().toString());
            Logger.i(intent.getExtras().toString());

            // The expected action is the app package name followed by ".ACTION_UPNS". A different
            // action is only logged, and the bundle is still dispatched below.
            if (!(intent.getAction().equals(context.getPackageName() + ".ACTION_UPNS"))) {
                Logger.i("[UpnsActionReceiver] Not Support Action : " + context.getPackageName() + ".ACTION_UPNS");
            }
        }

        // One reply intent is made per broadcast and captured by the branch callback. Its action
        // is the package name plus ".ACTION_COMPLETED", and API_TYPE marks the reply as coming
        // from UPNS.
        final Intent retIntent = new Intent(mContext.getPackageName() + ".ACTION_COMPLETED");
        retIntent.putExtra("API_TYPE", "UPNS");

        if (strBundle.equals(".UPNS_IS_REGISTERED_SERVICE")) {
            // The registration check reads its PushServiceInfo from "upns_checkon_info". The
            // branches that follow read theirs from "regist_push_info".
            final PushServiceInfo checkOnInfo = (PushServiceInfo) intent.getSerializableExtra("upns_checkon_info");
            // The anonymous subclass supplies only taskCompleted. The operation is started by the
            // method chained onto the constructor, and its result map arrives in the callback.
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    Logger.w(result.toString());
                    // Reply bundle names are the request names without the "UPNS_" part; for
                    // example ".UPNS_IS_REGISTERED_SERVICE" is answered as
                    // ".IS_REGISTERED_SERVICE".
                    retIntent.putExtra("BUNDLE", ".IS_REGISTERED_SERVICE");
                    // RESULT carries the map as the text from Map.toString, such as "{k=v}".
                    // Receivers must parse that text, because no structured extras are sent.
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.checkOnService(context, checkOnInfo);

        } else if (strBundle.equals(".UPNS_REG_PUSHSERVICE")) {
            final PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_REG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.registService(context, pushServiceInfo);

        } else if (strBundle.equals(".UPNS_UNREG_PUSHSERVICE")) {
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.unRegistService(context);

        } else if (strBundle.equals(".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE")) {
            // Uses the same unregister operation as the branch above, but its callback only logs,
            // so no completion broadcast is sent for this variant.
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                }
            }.unRegistService(context);

        } else if (strBundle.equals(".UPNS_REG_SERVICE_AND_USER")) {
            final PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.registServiceAndUser(context, pushServiceInfo);

        } else if (strBundle.equals(".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE")) {
            final PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");

            // Runs the same registServiceAndUser call as the branch above. Only the reply bundle
            // name differs, so receivers can tell the two requests apart.
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER_FOR_CHANGE");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.registServiceAndUser(context, pushServiceInfo);

        } else if (strBundle.equals(".UPNS_REG_USER")) {
            final PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_REG_USER task Completed! package Name: ");
                    retIntent.putExtra("BUNDLE", ".REG_USER");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.registPushUser(context, pushServiceInfo);

        } else if (strBundle.equals(".UPNS_UNREG_USER")) {
            final PushServiceInfo pushServiceInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UNREG_USER task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".UNREG_USER");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.unregistPushUser(context, pushServiceInfo);

        } else if (strBundle.equals(".UPNS_SEND_MESSAGE")) {
            // Message sending reads a SendMessageInfo from "send_msg_info". Read and receive
            // confirmations read ReadMessageInfo objects from "read_msg_info" and
            // "receive_msg_info".
            final SendMessageInfo sendMessageInfo = (SendMessageInfo) intent.getSerializableExtra("send_msg_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_SEND_MESSAGE task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".SEND_MESSAGE");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.sendMessage(context, sendMessageInfo);

        } else if (strBundle.equals(".UPNS_READ_CONFIRM")) {
            final ReadMessageInfo readMessageInfo = (ReadMessageInfo) intent.getSerializableExtra("read_msg_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".READ_CONFIRM");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.sendReadAck(context, readMessageInfo);

        } else if (strBundle.equals(".UPNS_RECEIVE_CONFIRM")) {
            final ReadMessageInfo readMessageInfo = (ReadMessageInfo) intent.getSerializableExtra("receive_msg_info");

            // The comparison is written as "1".equals(...), so a null status does not throw here
            // and falls through to the sent-ack branch.
            if ("1".equals(readMessageInfo.getStatus())) {
                // With status "1", the acknowledgement is passed to the job service using only the
                // message unique key. No service task is started and no reply broadcast is sent.
                UPNSJobService.getInstance().actionPubAck(mContext, readMessageInfo.getMsgUniqueKey());

            } else {
                new UPNSReceiverService() {
                    @Override
                    public void taskCompleted(Map<String, String> result) {
                        PushLog.d(TAG, "[UpnsActionReceiver] ACTION_UPNS_RECEIVE_CONFIRM task Completed! taskNo: " + result.toString());
                        retIntent.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
                        retIntent.putExtra("RESULT", result.toString());
                        PushUtils.sendBroadcast(mContext, retIntent);
                    }
                }.sendSentAck(context, readMessageInfo);
            }

        } else if (strBundle.equals(".UPNS_REG_GROUP")) {
            // The group branches pass the raw "group_info" string as it arrived, without parsing
            // it here.
            final String groupInfo = intent.getStringExtra("group_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".REG_GROUP");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.regGroup(context, groupInfo);

        } else if (strBundle.equals(".UPNS_UNREG_GROUP")) {
            final String groupInfo = intent.getStringExtra("group_info");

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                    retIntent.putExtra("BUNDLE", ".UNREG_GROUP");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.unregGroup(context, groupInfo);

        } else if (strBundle.equals(".UPNS_SUBSCRIBE")) {
            // Same call as the empty-bundle case at the top, but here it runs with the stored
            // context and after the reply intent is built. That intent is never sent on this path.
            UPNSJobService.getInstance().actionSubscribe(mContext);
        } else if (strBundle.equals(".UPNS_INITBADGENO")) {
            JSONObject badgeInfo = null;
            // If "badge_info" is not valid JSON, the stack trace is printed and initBadgeNo
            // receives null.
            try {
                badgeInfo = new JSONObject(intent.getStringExtra("badge_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(TAG, "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! result.toString(): " + result.toString());

                    retIntent.putExtra("BUNDLE", ".INITBADGENO");
                    retIntent.putExtra("RESULT", result.toString());
                    PushUtils.sendBroadcast(mContext, retIntent);
                }
            }.initBadgeNo(context, badgeInfo);

        } else if (strBundle.equals(".UPNS_APPALIVE")) {
            JSONObject appAliveInfo = null;
            try {
                // Same parsing rule as the badge branch: on a JSONException, null is passed to
                // reqAppAvlie.
                appAliveInfo = new JSONObject(intent.getStringExtra("app_alive_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    Logger.d("[UpnsActionReceiver] ACTION_UPNS_APPALIVE task Completed! taskNo: " + result.toString());

                    // Instead of a reply broadcast, the app-alive branch records completion
                    // through setAppAliveUpdate using the key "UPNS_APPALIVE_UPDATE".
                    PushUtils.setAppAliveUpdate(context, "UPNS_APPALIVE_UPDATE");
                }
            }.reqAppAvlie(context, appAliveInfo);

        } else if (strBundle.equals(".ALARM_ON")) {
            // The screen lock is taken only when the job service reports the screen as off, so an
            // alarm arriving while the screen is on does not take it again.
            if (!UPNSJobService.getInstance().getIsScreenOn()) {
                UPNSJobService.getInstance().setScreenLock(true, context);
                Logger.i("SCREEN ON");
            }

            // release the screen lock again after one second
            new Handler().postDelayed(new Runnable() {
                // Handler() with no arguments binds to the looper of the current thread, which is
                // the main thread for onReceive, so run() executes there about 1000 ms later.
                @Override
                public void run() {
                    // The state is checked again when run() fires, so the lock is released only if
                    // the screen is still reported as on at that moment.
                    if (UPNSJobService.getInstance().getIsScreenOn()) {
                        UPNSJobService.getInstance().setScreenLock(false, context);
                        Logger.i("SCREEN OFF");
                    }
                }
            }, 1000);
        } else {
            // Unknown bundle names are logged and dropped, and no reply is sent for them.
            PushLog.d(TAG, "[UpnsActionReceiver] Not supported UPNS action!");
        }

    }


}
