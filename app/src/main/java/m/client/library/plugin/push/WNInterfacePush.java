/*
 * Bridges calls from a web page to the push-notification layer, mainly the PushWNHandler
 * singleton, with PushManager and PushUtils used for some lookups. Most entry points take a JSON
 * string and return a JSON string with "status" set to PROCESSING, SUCCESS or FAIL, plus an
 * optional "error". The remote-server operations check the network first, return PROCESSING at
 * once and run the handler call later on the UI thread, so their outcome is not in the return
 * value. Local queries and local notification scheduling run synchronously. State is shared
 * through the CommonLibUtil variables payload, push-type, type and status, which fireNotification
 * reads and then clears, and through the PUSH_ENABLED storage flag.
 */
package m.client.library.plugin.push;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.UUID;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin object bound to one activity and WebView; every method passes the inherited callerObject
 * to the handler as its Activity or Context.
 */
public class WNInterfacePush extends PluginInterface {

	private static final String TAG = WNInterfacePush.class.getSimpleName();

	/**
	 * These three strings are only used to build the log banner written in onPluginCreate.
	 */
	String version = "version [ 2.1.5.11 ]";
	String date = "release_date	[ 2019.01.25]";
	String name = "name	[ Plug-In Push 4.0 ]";

	/**
	 * Request code computed at class load from the class object's hash code, so it is not a
	 * compile-time constant and can differ between process runs.
	 */
	public static final int ACTY_PUSH = WNInterfacePush.class.hashCode() + 0xFF01;

	/**
	 * Hands the caller activity and WebView to the base class, which exposes the activity as
	 * callerObject.
	 */
	public WNInterfacePush(AbstractActivity callerActivity, WebView webView) {
		super(callerActivity, webView);
	}

	/**
	 * Only logs the banner when the plugin is created; no push setup happens here.
	 */
	public void onPluginCreate(Activity activity) {
		Logger.w("==================================\n" + name + "\n"
				+ version + "\n" + date);
	}

	// 원격 알림 수신 서비스 등록	
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterService(final String jsonData) {
		// Parses jsonData, reports PROCESSING and, if the network check passes, posts
		// pushRegisterService to the UI thread. The return value therefore only says the request
		// was dispatched; an exception thrown later inside the runnable is printed and never
		// reaches the caller.
		final JSONObject params;
		final JSONObject result;
		result = new JSONObject();
		
		try {
			// Invalid JSON throws here before any status is set, so the catch below returns FAIL
			// with a JSON error and nothing is dispatched.
			params = new JSONObject(jsonData);
			
			result.put("status", "PROCESSING");

			// Capturing callerObject in a final local fixes the activity that the posted runnable
			// will use at call time.
			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				// JavaScript interface methods run on a WebView background thread, so
				// runOnUiThread queues the work and this method returns before the handler runs.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushNetworkRegisterService : " + jsonData);
						try {
							PushWNHandler.getInstance().pushRegisterService(activity, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// JSONObject.put replaces the earlier PROCESSING value, giving
				// {"status":"FAIL","error":"network is not connected."}.
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushNetworkRegisterService:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
		
		
	}
	
	// 원격 알림 수신 서비스 해제
	@JavascriptInterface
	public String wn2PluginPushRemoteUnregisterService(final String jsonData) {
		// Same flow as service registration above, but the parsed params go to
		// pushUnregisterService.
		final JSONObject params;
		final JSONObject result;
		result = new JSONObject();

		try {
			params = new JSONObject(jsonData);
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushNetworkUnregisterService : " + jsonData);
						try {
							PushWNHandler.getInstance().pushUnregisterService(activity, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushNetworkUnregisterService:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// 원격 알림 사용자 등록
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterUser(final String jsonData) {
		// Same parse, network check and UI-thread dispatch; the parsed params go to
		// pushRegisterUser.
		final JSONObject params;
		final JSONObject result;
		result = new JSONObject();
		
		try {
			params = new JSONObject(jsonData);
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteRegisterUser : " + jsonData);
						try {
							PushWNHandler.getInstance().pushRegisterUser(activity, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteRegisterUser:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// 원격 알림 서비스 등록 및 사용자 등록
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterServiceAndUser(final String jsonData) {
		// Logs the input here and again inside the runnable, then follows the same dispatch flow
		// to pushRegisterServiceAndUser.
		Logger.i("wn2PluginPushRemoteRegisterServiceAndUser : " + jsonData);
		final JSONObject params;
		final JSONObject result;
		result = new JSONObject();
		
		try {
			params = new JSONObject(jsonData);
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteRegisterServiceAndUser : " + jsonData);
						try {
							PushWNHandler.getInstance().pushRegisterServiceAndUser(activity, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteRegisterServiceAndUser:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// 원격 메시지 읽음 확인
	@JavascriptInterface
	public String wn2PluginPushRemoteReadNotification(final String jsonData) {
		// Unlike the registration calls, jsonData is not parsed here: the raw string goes to
		// sendMessageReadConfirm, so malformed JSON is not reported as FAIL by this method.
		final JSONObject result;
		result = new JSONObject();
		
		try {
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteReadNotification : " + jsonData);
						try {
							PushWNHandler.getInstance().sendMessageReadConfirm(activity, jsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteReadNotification:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// 원격 알림 사용자 그룹 등록
	@JavascriptInterface
	public String wn2PluginPushRemoteRegisterUserGroup(final String jsonData) {
		// The raw jsonData is forwarded unparsed to registerUserGroup; only the network check can
		// change the result to FAIL.
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteRegisterUserGroup : " + jsonData);
						try {
							PushWNHandler.getInstance().registerUserGroup(activity, jsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteRegisterUserGroup:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// 원격 알림 사용자 그룹 해제
	@JavascriptInterface
	public String wn2PluginPushRemoteUnregisterUserGroup(final String jsonData) {
		// Mirror of group registration: the raw jsonData goes to unregisterUserGroup on the UI
		// thread.
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteUnregisterUserGroup : " + jsonData);
						try {
							PushWNHandler.getInstance().unregisterUserGroup(activity, jsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteUnregisterUserGroup:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();			
	}
	
	
	
	// 서버 뱃지 카운트 초기화 (wn2PluginPushRemoteInitBadgeNo 와 동일)
	@JavascriptInterface
	public String wn2PluginPushRemoteSetBadgeNumber(final String jsonData) {
		return wn2PluginPushRemoteInitBadgeNo(jsonData);
	}
	
	/**
	 * Target of wn2PluginPushRemoteSetBadgeNumber; after the network check it forwards the raw
	 * jsonData to initBadgeNo and returns PROCESSING or the network FAIL.
	 */
	@JavascriptInterface
	public String wn2PluginPushRemoteInitBadgeNo(final String jsonData) {
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteInitBadgeNo : " + jsonData);
						try {
							PushWNHandler.getInstance().initBadgeNo(activity, jsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					result.put("status", "FAIL");
					result.put("error", "network is not connected.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteInitBadgeNo:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();				
	}
	
	
	
	// 디바이스 뱃지 카운트 설정 (wn2PluginPushRemoteDeviceBadgeCount 와 동일)
	@JavascriptInterface
	public void wn2PluginPushNotificationCenterSetBadgeNumber(final String jsonData) {
		wn2PluginPushRemoteDeviceBadgeCount(jsonData);
	}
	
	// 디바이스 뱃지 카운트 설정
	@JavascriptInterface
	public void wn2PluginPushRemoteDeviceBadgeCount(final String jsonData) {
		// This method returns nothing, so the caller sees no status; with no network,
		// setDeviceBadgeCount is skipped and nothing is reported.
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			result.put("status", "PROCESSING");

			final Activity activity = callerObject;

			if (PushUtils.checkNetwork(activity)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Logger.i("wn2PluginPushRemoteDeviceBadgeCount : " + jsonData);
						try {
							PushWNHandler.getInstance().setDeviceBadgeCount(activity, jsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} 
		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushRemoteDeviceBadgeCount:: " + e.getMessage());
		}
	}

	
	// 사용자 정보 설정
	@JavascriptInterface
	public void wn2PluginPushInfoSet(final String  list) {
		// cuid and cname are required: if either is missing, getString throws, the error is logged
		// and setPushUserInfo is never called. phonenumber is optional and defaults to an empty
		// string.
		try {
			Logger.i(list);
			JSONObject jsonObj = new JSONObject(  list );

			// cuid, cname, phonemnumber
			String cuid =   jsonObj.getString("cuid");
			String cname =   jsonObj.getString("cname");

			String phoneNumber = "";
			if(jsonObj.has("phonenumber")){
				phoneNumber =   jsonObj.getString("phonenumber");
			}

			PushWNHandler.getInstance().setPushUserInfo(callerObject, cuid, cname, phoneNumber);

		} catch (JSONException e) {
			Log.e(TAG, "wn2PluginPushInfoSet:: " + e.getMessage());
		}
	}
	
	// 사용자 정보 조회
	@JavascriptInterface
	public String wn2PluginPushInfo() {
		// Returns the text form of whatever object the handler produces for the stored user info.
		return PushWNHandler.getInstance().getPushUserInfo(callerObject).toString();
	}
	
	// 사용자 정보 삭제
	@JavascriptInterface
	public void wn2PluginRemovePushInfo() {
		PushWNHandler.getInstance().removePushUserInfo(callerObject);
	}
	
	
	// 마지막 notification 을 반환한다.
	@JavascriptInterface
	public String wn2PluginPushNotificationCenterLastOne(final String jsonData) {
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			// The input must be JSON containing a "status" key. Its value is discarded, but a
			// missing key or invalid JSON throws and the result becomes FAIL with a JSON error.
			new JSONObject(jsonData).getString("status");
			
			String notification = PushWNHandler.getInstance().getLastPushNotification(callerObject);
			
			// A null string, an empty string and the literal "{}" all count as no notification. A
			// stored value is returned as a string field, not a nested object, so the page must
			// parse "notification" again.
			if (TextUtils.isEmpty(notification) || notification.equals("{}")) {
				result.put("status", "FAIL");
				result.put("error", "notification is empty.");
			} else {			
				result.put("status", "SUCCESS");
				result.put("notification", notification);
			}
		} catch (JSONException e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		PushLog.d("NAVITE_INTERFACE", "wn2PluginPushNotificationCenterLastOne:: " + result.toString());		
		return result.toString();
	}
	
	// SetPushNotification(jsonArrayNotification: String): 푸시메시지값을 전달한다.
	@JavascriptInterface
	public void wn2PluginSetPushNotification(final String  list) {
		// Passes the string to the handler unchanged; nothing is parsed or returned here.
		PushWNHandler.getInstance().setPushNotification(callerObject, list);
	}
	
	// 저장된 notification 을 삭제한다.
	@JavascriptInterface
	public void wn2PluginPushNotificationCenterClear() {
		PushWNHandler.getInstance().removePushNotification(callerObject);
	}
	
	// 저장된 notification 의 값이 있는지 여부를 확인한다.
	@JavascriptInterface
	public String wn2PluginPushNotificationCenterHasNotification() {
		return PushWNHandler.getInstance().hasPushNotification(callerObject);
	}
	
	// pns_id 를 반환한다.
	public String wn2PluginUpnsPSID() {
		// From here on, the methods lack the @JavascriptInterface annotation, so on Android API 17
		// and above a JavaScript interface binding of this object cannot reach them.
		return PushWNHandler.getInstance().getPushPSID(callerObject);
	}
	
	// appId 를 반환한다.
	public String wn2PluginGetUpnsAppID() {
		// The app id and device id come straight from PushUtils, not from the handler.
		return PushUtils.getAppId(callerObject);
	}
	
	// UUID 를 반환한다.
	public String wn2PluginGetUpnsUUID() {
		return PushUtils.getDeviceId(callerObject);
	}
	
	// cuid 를 반환한다.
	public String wn2PluginGetUpnsCUID() {
		return PushWNHandler.getInstance().getPushCUID(callerObject);
	}
	
	// 동적 설치를 요청한다.
	public void wn2PluginPushAgentInstall() {
		PushWNHandler.getInstance().installPushAgent(callerObject);
	}
	
	// UPNS agent 설치여부를 확인한다.
	public String wn2PluginPushAgentIsInstalled() {
		return PushWNHandler.getInstance().checkPushAgentInstalled(callerObject);
	}
	
	// 외부에 전송하는 push
	public String wn2PluginPushRemoteSendNotification(final String jsonData) {
		// cuid, serviceCode, message, ext and callback are required; any missing key throws
		// JSONException and the result becomes FAIL. badge is optional.
		final JSONObject result;
		result = new JSONObject();
		
		Logger.i(jsonData);
		
		try {
			JSONObject pushObj = new JSONObject(jsonData);

			String cuid = pushObj.getString("cuid");
			String serviceCode = pushObj.getString("serviceCode");
			String message = pushObj.getString("message");
			String ext = pushObj.getString("ext");
			String callback = pushObj.getString("callback");
			String badge = "1";

			// getString also converts a number, so {"badge":3} yields "3"; if reading fails, the
			// default "1" is kept.
			if (pushObj.has("badge")) {
				try {
					badge = pushObj.getString("badge");
				} catch (Exception e) {
					e.printStackTrace();
					badge = "1";
				}
			}
			
			result.put("status", "PROCESSING");

			// Only JSONException is caught, so a runtime exception from sendPushNotification
			// reaches the caller of this method.
			PushWNHandler.getInstance().sendPushNotification(callerObject, cuid, message, serviceCode, ext, badge, callback);
		} catch (JSONException  e) {
			Log.e(TAG, "wn2PluginPushNetworkSendNotification:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// 해당 디바이스의 push 수신 여부를 반환
	public String wn2PluginPushRemoteGetEnabled() {
		JSONObject jObj = new JSONObject();
		
		try {

			// status mirrors the flag: a device with push disabled gets
			// {"status":"FAIL","enabled":false}, so callers should read "enabled" rather than
			// treat FAIL as an error.
			boolean isEnable = 	PushUtils.getBoolFromStorage("PUSH_ENABLED", callerObject);
			
			jObj.put("status", isEnable ? "SUCCESS" : "FAIL" );
			jObj.put("enabled", isEnable);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jObj.toString();
	}
	
	// 해당 디바이스의 push 수신 여부를 설정 
	public String wn2PluginPushRemoteSetEnabled(final String jsonData) {
		final JSONObject result;
		result = new JSONObject();
		
		Logger.i(jsonData);
		
		try {
			JSONObject pushObj = new JSONObject(jsonData);			
			// enabled is required, and only the exact string "Y" enables; "N", "y" or any other
			// value stores false.
			String enabled = pushObj.getString("enabled");	
			
			// SUCCESS is set before the storage write; a later JSONException replaces it with
			// FAIL.
			result.put("status", "SUCCESS");
			
			PushUtils.setBoolToStorage("PUSH_ENABLED", enabled.equals("Y") ? true : false, callerObject);
			// payload 가 있는경우 show notification
			String payloadVal = CommonLibUtil.getVariable("payload");
			// Turning push off never replays anything. Turning it on replays the pending payload
			// once, because fireNotification clears the payload variable afterwards.
			if (enabled.equals("Y") && !TextUtils.isEmpty(payloadVal)) {
				fireNotification(payloadVal);
			}
			

		} catch (JSONException  e) {
			Log.e(TAG, "wn2PluginPushRemoteSetEnabled:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", "JSON Exception occurred.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	/**
	 * Delivers a payload in one of two ways. If a push page is configured, it opens that page as a
	 * new activity; otherwise it calls onReceiveNotification in the top activity's WebView. Both
	 * paths clear the shared payload, type and status variables.
	 */
	public void fireNotification(String payloadVal) {
		String pushPage = PushManager.getInstance().getPushConfigInfo(callerObject).getPushPage();
		
		if (!TextUtils.isEmpty(pushPage)) {
			PushLog.d("fireNotification", "fireNotification activity:: " + payloadVal);

			String strLaunchPage = new StringBuilder("").append(CommonLibHandler.getInstance().g_strHTMLDirForWeb).append(pushPage).toString();
			// 로컬 페이지는 HTML 디렉터리 경로를 붙여서 연다.
			int launchPageType = 0;
			if (pushPage.startsWith("http://") || pushPage.startsWith("https://"))
				launchPageType = 61442;
			else {
				launchPageType = 61455;
				pushPage = strLaunchPage;
			}
			
			Parameters parameters = new Parameters();
			parameters.putParam("payload", payloadVal);
			parameters.putParam("push-type", CommonLibUtil.getVariable("push-type"));
			parameters.putParam("ORIENT_TYPE", "DEFAULT");
			parameters.putParam("TARGET_URL", pushPage);
			parameters.putParam("status", "START");
			// PARAMETERS is added last, so it holds the serialized form of the five entries above
			// but not itself.
			parameters.putParam("PARAMETERS", parameters.toString());
			
			// These are cleared before the move, so a later wn2PluginPushRemoteSetEnabled call
			// finds no payload and does not open the page again.
			CommonLibUtil.setVariable("payload", "");
			CommonLibUtil.setVariable("type", "");
			CommonLibUtil.setVariable("status", "");
			
			int actionType = CommonLibUtil.getActionType("NO_HISTORY");
			Controller.getInstance().actionMoveActivity(launchPageType, actionType, callerObject, "NONE", parameters);

		} else {
			PushLog.d("fireNotification", "fireNotification script:: " + payloadVal);
			// 실행된 activity 에 js 를 이용해 nofify 를 전송한다.
			final MainActivity activity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();
			
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The notification carries the payload, the current "type" variable and status
					// START. The payload is embedded as a JSON string value, so
					// JSONObject.toString escapes its quotes before it is placed in the
					// javascript: URL.
					JSONObject jNotification = new JSONObject();
					try {
						
						String pushType = CommonLibUtil.getVariable("push-type");
						
						jNotification.put("payload", payloadVal);
						jNotification.put("type", CommonLibUtil.getVariable("type"));
						jNotification.put("status", "START");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// loadUrl with a javascript: URL evaluates the call in the page shown by the
					// top activity, so that page needs a global onReceiveNotification function.
					activity.getWebView().loadUrl("javascript:onReceiveNotification("+ jNotification.toString() + ")");
				}
			};
			
			// UI Thread 로 runnable 을 수행한다.
			activity.runOnUiThread(runnable);
			
			CommonLibUtil.setVariable("payload", "");
			CommonLibUtil.setVariable("type", "");
			CommonLibUtil.setVariable("status", "");
		}
		
	}
	
	
	
	
	// Local 로 설정한 알림 리스트 조회
	public String wn2PluginPushLocalNotifications(final String jsonData) {
		Logger.i("wn2PluginPushLocalNotifications: " + jsonData);
		
		final JSONObject result;
		result = new JSONObject();
		
		try {
						
			// Every Exception is caught, so a failure in pushLocalNotifications becomes FAIL, with
			// the exception's message as the error.
			JSONArray resultArray = PushWNHandler.getInstance().pushLocalNotifications();

			result.put("status", "SUCCESS");
			result.put("notifications", resultArray);
			
			Logger.i("wn2PluginPushLocalNotifications: " + result.toString());
			
		} catch (Exception e) {
			Log.e(TAG, "wn2PluginPushLocalNotifications:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", e.getMessage());
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return result.toString();
	}
	
	
	// local 알림 시작 (시간 설정)
	public String wn2PluginPushLocalSchedule(final String jsonData) {
		final JSONObject result;
		result = new JSONObject();
		
		Logger.i(jsonData);
		
		try {
			JSONObject pushObj = new JSONObject(jsonData);

			// All five keys are required; a missing one throws and the catch returns FAIL with the
			// exception's message.
			String msg = pushObj.getString("message");
			String ext = pushObj.getString("ext");
			String wait = pushObj.getString("wait");
			String badge = pushObj.getString("badge");
			String icon = pushObj.getString("icon");
		
			JSONObject jNotification = new JSONObject();
			
			// A fresh id is made on each call, so two calls with identical input schedule under
			// different ids.
			String messageId = createLocalNotificationId();
			
			// This JSON, with keys messageUID, MESSAGE, EXT and WAIT, is passed as a string to
			// pushLocalSchedule together with the receiver name "MessageArrivedReceiver".
			jNotification.put("messageUID", messageId);
			jNotification.put("MESSAGE", msg);
			jNotification.put("EXT", ext);
			jNotification.put("WAIT", wait);
			
			// SUCCESS is written before scheduling; if pushLocalSchedule throws, the catch
			// replaces it with FAIL, because put overwrites the key.
			result.put("status",  "SUCCESS");

			PushWNHandler.getInstance().pushLocalSchedule(callerObject, messageId, msg, ext, wait, icon, "MessageArrivedReceiver", jNotification.toString());
			
		} catch (Exception e) {
			Log.e(TAG, "wn2PluginPushLocalSchedule:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// local 알림 시작 (즉시 표시)
	public String wn2PluginPushLocalPresent(final String jsonData) {
		final JSONObject result;
		result = new JSONObject();
		
		Logger.i(jsonData);
		
		try {
			
			JSONObject pushObj = new JSONObject(jsonData);
			// messageUID is required and names the notification to reschedule; the wait passed to
			// the handler is "0".
			String messageId = pushObj.getString("messageUID");
			
			result.put("status",  "SUCCESS");

			PushWNHandler.getInstance().pushLocalReSchedule(callerObject, messageId, "0");
			
		} catch (Exception e) {
			Log.e(TAG, "wn2PluginPushLocalPresent:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
	// local 알림 중지 (특정 메세지 중지)
	public String wn2PluginPushLocalCancel(final String jsonData) {
		final JSONObject result;
		result = new JSONObject();
		
		Logger.i(jsonData);
		
		try {
			
			JSONObject pushObj = new JSONObject(jsonData);
			// messageUID is required; a missing key or invalid JSON returns FAIL with the
			// exception's message.
			String messageId = pushObj.getString("messageUID");
			
			result.put("status",  "SUCCESS");

			// messageId 가 ALL 이면 모든 알림을, 아니면 해당 알림만 취소한다.
			if (messageId.equals("ALL")) {
				PushWNHandler.getInstance().pushLocalScheduleCancelAll(callerObject);
			} else {
				PushWNHandler.getInstance().pushLocalScheduleCancel(callerObject, messageId);
			}

		} catch (Exception e) {
			Log.e(TAG, "wn2PluginPushLocalCancel:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return result.toString();
	}
	
	
	// local 알림 전체 중지 (등록된 모든 알림 중지)
	public String wn2PluginPushLocalCancelAll() {
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			result.put("status",  "SUCCESS");
			// Has the same effect as wn2PluginPushLocalCancel with messageUID "ALL", but takes no
			// input.
			PushWNHandler.getInstance().pushLocalScheduleCancelAll(callerObject);
		} catch (Exception e) {
			Log.e(TAG, "wn2PluginPushLocalCancelAll:: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Ids are "L_" followed by the 32 hex digits of a random UUID with its dashes removed. For
	 * example, 123e4567-e89b-12d3-a456-426614174000 gives L_123e4567e89b12d3a456426614174000, 34
	 * characters in all.
	 */
	public String createLocalNotificationId() {
		String str = "L_";		
		str += UUID.randomUUID().toString().replace("-", "");
		return str;
	}
	
	
	// 원격 알림 서비스 가입 확인
	public String wn2PluginPushRemoteIsRegisteredService() {
		final JSONObject result;
		result = new JSONObject();
		
		try {
			
			result.put("status",  "SUCCESS");

			// Registration is judged only from the stored psid: null or empty gives registered
			// false, any other value true. The status stays SUCCESS in both cases unless an
			// exception occurs.
			String psid = PushManager.getInstance().getPushPsid(callerObject);
			result.put("registered", !TextUtils.isEmpty(psid));
		} catch (Exception e) {
			Log.e(TAG, "wn2PluginPushRemoteIsRegisteredService: " + e.getMessage());
			try {
				result.put("status", "FAIL");
				result.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return result.toString();
	}
	

	/**
	 * Activity results are ignored; this only supplies the hook the base class declares.
	 */
	@Override
	public void onPluginActivityResult(int requestCode, int resultCode, String dataString) {
	}
}
