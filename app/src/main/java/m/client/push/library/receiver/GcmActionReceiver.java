/*
 * Receives broadcasts whose "BUNDLE" extra names a GCM-side push server operation, reads that
 * operation's input from an intent extra, and hands it to a fresh GCMReceiverService whose
 * taskCompleted callback is overridden inline. Most callbacks copy the result map and re-broadcast
 * it on the package's ".ACTION_COMPLETED" action with API_TYPE "GCM", a reply BUNDLE name without
 * the "GCM_" part, and the map's toString() as RESULT. Five of the callbacks skip that broadcast
 * when the configured property push type is "ALL". The app-alive callback sends no reply and
 * instead records an update marker through PushUtils.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmActionReceiver extends BroadcastReceiver{
	private static final String TAG = "GcmActionReceiver";
	/**
	 * Set on each onReceive and used by every callback, through GcmActionReceiver.this, as the
	 * context for the reply broadcast.
	 */
	private Context mContext;

	@Override
	public void onReceive(final Context context, Intent intent) {
		mContext = context;
		// Runs on every broadcast, before the BUNDLE check, so it happens even when the intent is
		// then ignored.
		PushHandler.getInstance().initPushConfigInfo(context);
		String bundle = intent.getStringExtra("BUNDLE");

		// A missing BUNDLE extra ends handling here: no service call is made and no reply is
		// broadcast.
		if (bundle == null) {
			Logger.i("[GcmActionReceiver] Empty Bundle !!");
			return;
		}
		Logger.v(intent.getStringExtra("LOCAL_BROADCAST"));		
		Logger.d(intent.getAction().toString());
		Logger.i(intent.getExtras().toString());
		
		// The action is only checked for logging. A different action is logged, but the BUNDLE
		// dispatch below still runs.
		if (intent.getAction().equals(context.getPackageName() + ".ACTION_GCM")) {
			
			
		} else {
			Logger.i("[GcmActionReceiver] Not Support Action : " + context.getPackageName() + ".ACTION_GCM");
		}
		
		
		// Dispatch is by exact string match on the BUNDLE value, and each branch builds its own
		// service object. A value that matches no branch falls through to the final else and is
		// only logged.
		if(bundle.equals(".GCM_IS_REGISTERED_SERVICE")) {

			// Inputs travel as Serializable extras under a key that depends on the operation:
			// upns_checkon_info here, regist_push_info for the registration and user operations,
			// and send_msg_info, read_msg_info or receive_msg_info for messages.
			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("upns_checkon_info");
			// Overriding taskCompleted is how the result map comes back to this receiver. The
			// local Intent inside it shadows the received intent.
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					// The reply action is derived from the package name, so package
					// com.example.app replies on "com.example.app.ACTION_COMPLETED".
					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					// RESULT carries the HashMap's toString(), not JSON. A map holding a=1 and b=2
					// arrives as the text "{a=1, b=2}", with entry order not fixed.
					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GCMActionReceiver] ACTION_GCM_CHECKON_SERVICE task Completed! taskNo: " + resultMap.toString());

					// The reply BUNDLE is the request BUNDLE without "GCM_", so
					// ".GCM_IS_REGISTERED_SERVICE" is answered with ".IS_REGISTERED_SERVICE".
					intent.putExtra("BUNDLE", ".IS_REGISTERED_SERVICE");
					intent.putExtra("RESULT", resultMap.toString());

					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);
				}
			};
			gcmReceiverService.checkOnService(context, pushInfo);

		} else if (bundle.equals(".GCM_REG_PUSHSERVICE")) {

			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {
					// The config is read when the task completes, not when the request arrived.
					PushConfigInfo property = PushHandler.getInstance().getPushConfigInfo(context);

					// When the property push type is "ALL", no ACTION_COMPLETED broadcast is sent
					// for this operation. Writing "ALL".equals(...) means a null push type counts
					// as not ALL, so the reply still goes out.
					if (!"ALL".equals(property.getPropertyPushType())) {

						Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						intent.putExtra("API_TYPE", "GCM");

						Map<String, String> resultMap = new HashMap<String,String>();
						resultMap.putAll(map);
						Logger.d(resultMap.toString());

						intent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
						intent.putExtra("RESULT", resultMap.toString());

						// Broadcast!
						PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

					}
				}
			};
			gcmReceiverService.registService(context, pushInfo);

		} else if (bundle.equals(".GCM_REG_SERVICE_AND_USER")) {

			// Uses the same extra key and the same input type as the plain registration branch.
			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					Logger.d(resultMap.toString());
					// The reply intent is built before the push type check but is only sent when
					// the type is not "ALL".
					PushConfigInfo property = PushHandler.getInstance().getPushConfigInfo(context);

					if (!"ALL".equals(property.getPropertyPushType())) {

						intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
						intent.putExtra("RESULT", resultMap.toString());

						PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

					}
				}
			};
			gcmReceiverService.registServiceAndUser(context, pushInfo);

		} else if (bundle.equals(".GCM_REG_SERVICE_AND_USER_FOR_CHANGE")) {

			// Starts the same registServiceAndUser call as ".GCM_REG_SERVICE_AND_USER". Only the
			// reply BUNDLE differs, which lets listeners tell the two requests apart.
			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");
					
					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_REG_PUSHSERVICE task Completed! map.toString(): " + resultMap.toString());

					if (!"ALL".equals(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType())) {

						intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER_FOR_CHANGE");
						intent.putExtra("RESULT", resultMap.toString());

						PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

					}
				}
			};
			gcmReceiverService.registServiceAndUser(context, pushInfo);

		} else if (bundle.equals(".GCM_UPDATE_PUSHSERVICE_DATE")) {

			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					// Unlike the registration branches, this reply is sent whatever the push type
					// is.
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_GCM_UPDATE_PUSHSERVICE_DATE task Completed! map.toString(): " + resultMap.toString());

					// The date update answers with ".REG_PUSHSERVICE", the same reply BUNDLE as
					// the registration branch.
					intent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
					intent.putExtra("RESULT", resultMap.toString());

					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);
				}
			};
			gcmReceiverService.updatePushServiceDate(context, pushInfo);

		} else if(bundle.equals(".GCM_UNREG_PUSHSERVICE")) {

			// Unregistering the service reads no input extra; the service is given only the
			// context.
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! map.toString(): " + resultMap.toString());
					PushConfigInfo property = PushHandler.getInstance().getPushConfigInfo(context);

					if (!"ALL".equals(property.getPropertyPushType())) {

						intent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
						intent.putExtra("RESULT", resultMap.toString());

						PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

					}
				}
			};
			// The reply is suppressed under push type "ALL", as in the registration branches.
			gcmReceiverService.unRegistService(context);

		} else if(bundle.equals(".GCM_REG_USER")) {

			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_REG_USER task Completed! map.toString(): " + resultMap.toString());		
					PushConfigInfo property = PushHandler.getInstance().getPushConfigInfo(context);

					if (!"ALL".equals(property.getPropertyPushType())) {

						intent.putExtra("BUNDLE", ".REG_USER");
						intent.putExtra("RESULT", resultMap.toString());

						PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

					}
				}
			};
			gcmReceiverService.registPushUser(context, pushInfo);

		} else if(bundle.equals(".GCM_UNREG_USER")) {

			// Unlike user registration, the user-unregister reply has no push type check.
			PushServiceInfo pushInfo = (PushServiceInfo) intent.getSerializableExtra("regist_push_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_UNREG_USER task Completed! map.toString(): " + resultMap.toString());		

					intent.putExtra("BUNDLE", ".UNREG_USER");
					intent.putExtra("RESULT", resultMap.toString());

					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

				}
			};
			gcmReceiverService.unregistPushUser(context, pushInfo);

		} else if(bundle.equals(".GCM_SEND_MESSAGE")) {

			SendMessageInfo pushInfo = (SendMessageInfo) intent.getSerializableExtra("send_msg_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_SEND_MESSAGE task Completed! map.toString(): " + resultMap.toString());		

					intent.putExtra("BUNDLE", ".SEND_MESSAGE");
					intent.putExtra("RESULT", resultMap.toString());

					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

				}
			};
			gcmReceiverService.sendMessage(context, pushInfo);

		} else if(bundle.equals(".GCM_READ_CONFIRM")) {

			// Read and receive confirmations both carry a ReadMessageInfo, but under different
			// extra keys and through different service methods: sendReadAck here and sendSentAck
			// below.
			ReadMessageInfo pushInfo = (ReadMessageInfo) intent.getSerializableExtra("read_msg_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_READ_CONFIRM task Completed! map.toString(): " + resultMap.toString());		

					intent.putExtra("BUNDLE", ".READ_CONFIRM");
					intent.putExtra("RESULT", resultMap.toString());

					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

				}
			};
			gcmReceiverService.sendReadAck(context, pushInfo);

		} else if(bundle.equals(".GCM_RECEIVE_CONFIRM")) {

			// Takes its input from receive_msg_info, not read_msg_info.
			ReadMessageInfo pushInfo = (ReadMessageInfo) intent.getSerializableExtra("receive_msg_info");
			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_GCM_RECEIVE_CONFIRM task Completed! map.toString(): " + resultMap.toString());		

					intent.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
					intent.putExtra("RESULT", resultMap.toString());

					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

				}
			};
			gcmReceiverService.sendSentAck(context, pushInfo);

		} else if(bundle.equals(".GCM_INITBADGENO")) {

			// The badge input arrives as a JSON string. If parsing throws JSONException, the trace
			// is printed, pushInfo stays null, and initBadgeNo is still called.
			JSONObject pushInfo = null;

			try {
				pushInfo = new JSONObject(intent.getStringExtra("badge_info"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					PushLog.d(TAG, "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! map.toString(): " + resultMap.toString());		

					intent.putExtra("BUNDLE", ".INITBADGENO");
					intent.putExtra("RESULT", resultMap.toString());

					// Broadcast!
					PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

				}
			};
			gcmReceiverService.initBadgeNo(context, pushInfo);

		} else if(bundle.equals(".GCM_APPALIVE")) {

			// Same parse-then-call pattern as the badge branch: on JSONException, reqAppAvlie
			// still runs with a null object.
			JSONObject pushInfo = null;

			try {
				String appAliveJson = intent.getStringExtra("app_alive_info");
				pushInfo = new JSONObject(appAliveJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			GCMReceiverService gcmReceiverService = new GCMReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> map) {

					Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
					intent.putExtra("API_TYPE", "GCM");

					Map<String, String> resultMap = new HashMap<String,String>();
					resultMap.putAll(map);
					Logger.d(" [GcmActionReceiver] ACTION_GCM_APPALIVE task Completed! taskNo: " + resultMap.toString());	

					// This callback sends no ACTION_COMPLETED reply; its only effect is the
					// "GCM_APPALIVE_UPDATE" marker written through PushUtils.
					PushUtils.setAppAliveUpdate(context, "GCM_APPALIVE_UPDATE");

				}
			};
			gcmReceiverService.reqAppAvlie(context, pushInfo);

		} else if(bundle.equals(".GCM_REG_GROUP")) {
			
		    // Group operations pass group_info to the service as a raw string, without JSON
		    // parsing here.
		    String pushInfo = intent.getStringExtra("group_info");

		    GCMReceiverService gcmReceiverService = new GCMReceiverService() {
			    @Override
			    public void taskCompleted(Map<String, String> map) {

				    Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
				    intent.putExtra("API_TYPE", "GCM");

				    Map<String, String> resultMap = new HashMap<String,String>();
				    resultMap.putAll(map);
				    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + resultMap.toString());	

				    intent.putExtra("BUNDLE", ".REG_GROUP");
				    intent.putExtra("RESULT", resultMap.toString());

				    PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);

			    }
		    };
		    gcmReceiverService.regGroup(context, pushInfo);

		} else if(bundle.equals(".GCM_UNREG_GROUP")) {
				
		    // Reads the same group_info key as group registration. Only the service call and the
		    // reply BUNDLE differ.
		    String pushInfo = intent.getStringExtra("group_info");

		    GCMReceiverService gcmReceiverService = new GCMReceiverService() {
			    @Override
			    public void taskCompleted(Map<String, String> map) {

				    Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
				    intent.putExtra("API_TYPE", "GCM");

				    Map<String, String> resultMap = new HashMap<String,String>();
				    resultMap.putAll(map);
				    PushLog.d(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + resultMap.toString());	

				    intent.putExtra("BUNDLE", ".UNREG_GROUP");
				    intent.putExtra("RESULT", resultMap.toString());

				    PushUtils.sendBroadcast(GcmActionReceiver.this.mContext, intent);
					    
			    }
		    };
		    gcmReceiverService.unregGroup(context, pushInfo);

		} else {

			// No reply is broadcast for an unrecognized BUNDLE, so a caller waiting on
			// ACTION_COMPLETED gets nothing.
			PushLog.d(TAG, "[GcmActionReceiver] Not supported GCM action!");

		}
		
	}
	
}
