/*
 * Carries network requests from the web page to the native layer and carries the replies back. The
 * script-facing methods parse a JSON string of settings and turn each exact "Y" into true. They
 * pack the settings into a NetReqOptions and pass the request to the hosting activity's
 * requestData. Replies come back through wnResponseDataToWeb or wnResponseSocketDataToWeb, which
 * build a JavaScript call and run it on the UI thread. A reply on the resource-update channel is
 * instead checked for a forced app update and for pending files, then reported to the page or the
 * native callback, or handed to HttpAppUpdatingManager. wnRequestAppUpdating builds that update
 * request and sets the ucallBack, extNativeCallBack, returnAppInfo and commHandle state that the
 * reply handling reads later.
 */
package m.client.library.addon.net;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dynatrace.android.agent.Dynatrace;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.managers.HttpAppUpdatingManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.MD5Util;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used below but not declared here, such as callerObject, webView, commHandle, ucallBack,
 * extNativeCallBack, returnAppInfo, returnLoginInfo and gUpdatedpartitionCount, come from
 * AbstractInterface.
 */
public class WNInterfaceNet extends AbstractInterface{

	///////////////////////////////////////////////////////////////////////////////
	// 0. Member Variables
	///////////////////////////////////////////////////////////////////////////////
	String version		        = "version  "+"\t\t[ 2.1.4.16 ]";
	/**
	 * The three label strings are read only by the constructor, which writes them to the warning
	 * log.
	 */
	String date		            = "release_date "+"\t[ 2019.04.01 ]";
	String name         	    = "name"+ "\t\t\t[ addon Net ]";
	/**
	 * The flag is static, so every instance shares it and the labels are logged once per process,
	 * not once per WebView.
	 */
	private static boolean isPrintLog = false;

	///////////////////////////////////////////////////////////////////////////////
	// 1. Constructor & Basic Handler
	///////////////////////////////////////////////////////////////////////////////
	public WNInterfaceNet(AbstractActivity cObject, WebView webView) {
		// The superclass stores the activity and WebView that the later methods reach as
		// callerObject and webView.
		super(cObject, webView);
		// The first instance sets the flag, so later constructions skip the three log calls.
		if(!isPrintLog){
			Logger.w(version);
			Logger.w(date);
			Logger.w(name);
			isPrintLog = true;
		}
	}


	///////////////////////////////////////////////////////////////////////////////
	// 2. Implementation for extern interface
	///////////////////////////////////////////////////////////////////////////////
	public synchronized String wn2NetCookieClear() {
		// The caller gets a JSON string whose status is SUCCESS after all cookie steps have run.
		// The FAIL branch runs only when a JSONException is thrown, and in this block only the put
		// call can throw one.
		JSONObject returnJSON = new JSONObject();

		try {
			// CookieSyncManager.getInstance at the end of the block works only after
			// createInstance has been called, so this call must come first.
			CookieSyncManager.createInstance(callerObject.getApplicationContext());

			//noinspection deprecation
			CookieManager.getInstance().setAcceptCookie(true);
			CookieManager.getInstance().removeSessionCookie();
			// The agent library's restoreCookies is called after each removal, so its restore
			// always runs after that wipe and not before it.
			Dynatrace.restoreCookies();
			CookieManager.getInstance().removeAllCookie();
			Dynatrace.restoreCookies();
			// The stored JSESSIONID variable is blanked as well, so it no longer holds the value
			// of a cookie that was just removed.
			CommonLibUtil.setVariable("JSESSIONID", "", true);
			CookieSyncManager.getInstance().sync();

			returnJSON.put("status", "SUCCESS");
		} catch (JSONException e) {
			try {
				returnJSON.put("status", "FAIL");
				returnJSON.put("error", "wn2NetCookieClear failed.");
			} catch (JSONException jsone) {
				jsone.printStackTrace();
			}
		}

		return returnJSON.toString();
	}

	/**
	 * Sends an HTTP request described by p_Data and returns at once. The returned status only says
	 * whether the request could be handed off, not whether the server answered.
	 */
	public synchronized String wn2NetHttpSend(String p_Data) {
		JSONObject returnJSON = new JSONObject();

		try {
			// Every key except the retarget URL is read with getString, so a missing key such as
			// "timeout" throws a JSONException. The catch below then turns the result into FAIL.
			JSONObject httpData 	    = new JSONObject(p_Data);
			String targetServerName 	= "";
			String restURI 				= "";
			String methodName			= "";
			String successMethod 		= "";
			String errorMethod			= "";
			String data 				= "";
			String isEncrypt 			= "";
			String showIndicator 		= "";
			String indicatordMesssage 	= "";
			String isDummy 	    		= "";
			String retargetURL    		= "";
			String isCancelable    		= "";
			String tagId		    	= "";
			String timeout		    	= "";
			String userData		    	= "";
			String href		    		= "";

			targetServerName	= httpData.getString("server");
			restURI 			= httpData.getString("path");
			methodName			= httpData.getString("method");
			successMethod 		= httpData.getString("success");
			errorMethod			= httpData.getString("error");
			data       			= httpData.getString("data");
			isEncrypt   		= httpData.getString("isEncrypt");
			showIndicator 		= httpData.getString("isIndicator");
			indicatordMesssage	= httpData.getString("indicatorMessage");
			isDummy     		= httpData.getString("isDummy");
			// Both spellings are accepted. When both keys are present, "retargetUrl" wins. When
			// neither is present, the value stays "".
			if(httpData.has("retargetUrl")) {
				retargetURL 	= httpData.getString("retargetUrl");
			} else if(httpData.has("retargetURL")){
				retargetURL 	= httpData.getString("retargetURL");
			}
			isCancelable		= httpData.getString("isCancelable");
			tagId				= httpData.getString("tagId");
			timeout				= httpData.getString("timeout");
			userData			= httpData.getString("userData");
			href				= httpData.getString("href");

			// PROCESSING is put before the hand-off. If the timeout parse on the next statement
			// throws, the catch overwrites the same "status" key with FAIL. For example, timeout
			// "abc" returns status FAIL with the error text.
			returnJSON.put("status", "PROCESSING");

			// The "success" value becomes the callee name for the reply. The timeout must be a
			// decimal integer string. Errors inside wnRequestJsonDataToServer are caught and
			// logged there, so only the parse can make this call fail.
			wnRequestJsonDataToServer(targetServerName, restURI, successMethod, data, isEncrypt, showIndicator,
					  indicatordMesssage, isDummy, retargetURL, isCancelable, tagId, Integer.parseInt(timeout), userData ,methodName, href);
		} catch (Exception e) {
			e.printStackTrace();

			try {
				returnJSON.put("status", "FAIL");
				returnJSON.put("error", "wn2NetHttpSend failed.");
			} catch (JSONException jsone) {
				jsone.printStackTrace();
			}
		}

		return returnJSON.toString();
	}

	/**
	 * Turns string settings into a NetReqOptions and asks the activity to send the request. Each
	 * flag is true only for an exact "Y", so "y" or "" gives false.
	 */
	public synchronized void wnRequestJsonDataToServer(String targetServerName, final String restURI, String calleeName,
														String p_Data, String isEncrypt, String showIndicator, String indicatordMesssage,
														String isDummy, String targetServerURI, String isCancelable, String tagId, int timeout
														,String userData, String methodName, String href) {
		try {
			DataHandler h_Data = null;
			final NetReqOptions reqOption;

			// An empty body sends no DataHandler at all; null is passed to requestData instead.
			if(p_Data.length() > 0) {
				h_Data = new DataHandler(p_Data);
			}

			// The arguments are positional and must keep the constructor's order. The HTTP path
			// leaves the template slot "" and passes the caller's method name and href through.
			reqOption = new NetReqOptions(isEncrypt.equals("Y")
									, showIndicator.equals("Y")
									, indicatordMesssage
									, isDummy.equals("Y")
									, callerObject.getClassId()
									, targetServerName
									, targetServerURI
									, ""
									, isCancelable.equals("Y")
									, tagId
									, timeout
									, methodName
									, userData
									, href);

			// restURI is the request path. Any exception here or above is logged through PLog and
			// not rethrown, so wn2NetHttpSend can already have reported PROCESSING.
			callerObject.requestData(restURI, calleeName, h_Data, reqOption);

		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	/**
	 * Sends a socket request and gives the caller no result value. "trcode" takes the place of the
	 * HTTP path.
	 */
	public synchronized void wn2NetSocketSend(String p_Data) {
		try {
			JSONObject socketData 	    = new JSONObject(p_Data);
			String targetServerName 	= "";
			String trCode 				= "";
			String successMethod 		= "";
			String data 				= "";
			String isEncrypt 			= "";
			String showIndicator 		= "";
			String indicatordMesssage 	= "";
			String isDummy 	    		= "";
			String retargetURL    		= "";
			String isCancelable    		= "";
			String tagId		    	= "";
			String timeout		    	= "";
			String userData		    	= "";
			String templeteData			= "";

			targetServerName	= socketData.getString("server");
			trCode 				= socketData.getString("trcode");
			successMethod 		= socketData.getString("success");
			data       			= socketData.getString("data");
			// "templeteData" is a required key here and fills the template slot that HTTP requests
			// leave empty.
			templeteData        = socketData.getString("templeteData");
			isEncrypt   		= socketData.getString("isEncrypt");
			showIndicator 		= socketData.getString("isIndicator");
			indicatordMesssage	= socketData.getString("indicatorMessage");
			isDummy     		= socketData.getString("isDummy");
			// Only the lowercase "retargetUrl" spelling is read here. Without it, no retarget URL
			// is sent.
			if(socketData.has("retargetUrl")) {
				retargetURL 	= socketData.getString("retargetUrl");
			} else {
				retargetURL 	= "";
			}
			isCancelable		= socketData.getString("isCancelable");
			tagId				= socketData.getString("tagId");
			// A missing timeout becomes "-1". That string is later parsed with Integer.valueOf in
			// the full overload, whose catch only logs a non-numeric value.
			if(socketData.has("timeout")) {
				timeout			= socketData.getString("timeout");
			} else {
				timeout 		= "-1";
			}
			userData			= socketData.getString("userData");

			wnRequestSocketDataToServer(targetServerName, trCode, successMethod, data, templeteData, isEncrypt, showIndicator,
					indicatordMesssage, isDummy, retargetURL, isCancelable, tagId, userData, timeout);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This capital-W entry point fixes isDummy to "N", sends no retarget URL and passes timeout
	 * "-1". After handing off, it prints the server name and user data to standard output.
	 */
	public synchronized void WNRequestSocketDataToServer(String targetServerName, String trCode, String calleeName, String data, String templeteData,
														String isEncrypt, String showIndicator, String indicatordMesssage, String isCancelable, String tagId, String userData) {
		String isDummy 				= "N";
		String retargetURL 			= "";

		wnRequestSocketDataToServer(targetServerName, trCode, calleeName, data, templeteData, isEncrypt, showIndicator,
				indicatordMesssage, isDummy, retargetURL, isCancelable, tagId, userData, "-1");

		System.out.println("targetServerName: " + targetServerName);
		System.out.println("userData: " + userData);
	}

	/**
	 * This overload is the same as the full one without a timeout, so it passes "-1".
	 */
	public synchronized void wnRequestSocketDataToServer(String targetServerName, String trCode, String calleeName, String data, String templeteData,
														String isEncrypt, String showIndicator, String indicatordMesssage,
														String isDummy, String targetServerURI, String isCancelable, String tagId, String userData) {
		wnRequestSocketDataToServer(targetServerName, trCode, calleeName, data, templeteData, isEncrypt, showIndicator,
				indicatordMesssage, isDummy, targetServerURI, isCancelable, tagId, userData, "-1");
	}

	/**
	 * All socket overloads end here. The method is always "POST" and href is always "", whatever
	 * the caller passed. The trCode becomes the request path given to requestData.
	 */
	public synchronized void wnRequestSocketDataToServer(String targetServerName, String trCode, String calleeName, String data, String templeteData,
														 String isEncrypt, String showIndicator, String indicatordMesssage, String isDummy,
														 String targetServerURI, String isCancelable, String tagId, String userData, String timeout) {
		try {
			DataHandler h_Data = null;
			final NetReqOptions reqOption;

			if(data.length() > 0) {
				h_Data = new DataHandler(data);
			}

			// Positional order must match the HTTP call above. The differences here are
			// templeteData in the template slot and the timeout parsed from a string. For example,
			// "30" becomes 30, while "x" throws and is only logged.
			reqOption = new NetReqOptions(isEncrypt.equals("Y")
					, showIndicator.equals("Y")
					, indicatordMesssage
					, isDummy.equals("Y")
					, callerObject.getClassId()
					, targetServerName
					, targetServerURI
					, templeteData
					, isCancelable.equals("Y")
					, tagId
					, Integer.valueOf(timeout).intValue()
					, "POST"
					, userData
					, "");

			callerObject.requestData(trCode, calleeName, h_Data, reqOption);

		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	// 값이 없거나 null 이면 기본값을 돌려준다.
	private String getJsonObjectToString(JSONObject jsonObject, String key, String defaultValue) {
		// A null object, a missing key and a JSON null all skip the lookup and leave value as "".
		String value = "";
		if(jsonObject != null && !jsonObject.isNull(key)) {
			try {
				// The value is cast, not converted, so the key must hold a string. A number stored
				// under the key is not turned into text here.
				value = (String) jsonObject.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
				value = "";
			}
		}
		if(value == null) {
			return defaultValue;
		}
		return value;
	}

	/*===================================================================================
                                      Data Communication JSon - Data string
      ===================================================================================*/
	// 서버에서 받아온 데이터를 Webkit 으로 넘겨주는 역활을 한다.
	public void wnResponseDataToWeb(String p_channel, String p_CallBackName, String p_Data,
			NetReqOptions reqOption) {

		// The parameters are copied into final locals because the anonymous Runnables below
		// capture them.
		final String mP_CallBackName	= p_CallBackName;
		final String mP_Data 			= p_Data;
		final String mP_Channel 		= p_channel;
        final NetReqOptions netReqOptions = reqOption;

		// The server's settings are looked up by the target server name that was stored in the
		// request options when the request was sent.
		HashMap<String, Object> htInfo = commHandle.getSelectedNetInfo(netReqOptions.targetServerName);

		Logger.i("" + NetDefine.useTimeout);

		// The default channel name is replaced by the server's RESOURCEUPDATEURI when that is a
		// non-empty string. If the lookup throws, the assignment never happens, so the default
		// stays.
		String resourceUpdateURI = "rsc.auto_update";
		try {
			resourceUpdateURI = (String) htInfo.get("RESOURCEUPDATEURI");
			if(resourceUpdateURI == null || resourceUpdateURI.length() < 1) {
				resourceUpdateURI = "rsc.auto_update";
			}
		} catch(Exception e){
			PLog.i("NAVITE_INTERFACE", e.toString());
		}

		// Only a reply whose channel equals that name takes the resource-update path. Every other
		// reply goes to the page through WNResponseJsonDataFromServer in the else branch at the
		// end.
		if(p_channel.equals(resourceUpdateURI)) {
			try {
				JSONObject jsonObject = new JSONObject(p_Data);
				JSONObject appVersionInfo = null;
				JSONObject notice = null;
				boolean hasLoginInfo = false;

				JSONObject appVersionJSON = new JSONObject();

				// returnAppInfo refers to the parsed reply object itself, so every put and remove
				// below changes that same object.
				this.returnAppInfo = jsonObject;

				if(jsonObject.has("loginInfo")) {
					returnLoginInfo = jsonObject.getJSONObject("loginInfo");
					hasLoginInfo = true;
				}
				final boolean isLoginUpdate = hasLoginInfo;

				// The update callback is created only once. A later reply reuses it even if its
				// login-update state differs.
				if(ucallBack == null) {
					ucallBack = createResUpdateCallback(isLoginUpdate);
				}

				Object appVersionInfoObject = null;
				if(jsonObject.has("app_version_info")) {
					appVersionInfoObject = jsonObject.get("app_version_info");
				}else{
					Logger.e("*************** app_version_info is null ***************");
				}

				// app_version_info may be an object or an array. For an array, only its first
				// element is used. When the key is absent, appVersionInfo stays null and the three
				// fields below come out as "".
				if(appVersionInfoObject != null) {
					if(appVersionInfoObject instanceof JSONObject) {
						appVersionInfo = (JSONObject) jsonObject.get("app_version_info");
					}else {
						appVersionInfo = (JSONObject) ((JSONArray) jsonObject.get("app_version_info")).get(0);
					}
				}

				if(!jsonObject.isNull("notice")) {
					notice = (JSONObject) jsonObject.get("notice");
				}

				/* App Version Inspector */
				String clientAppVersion 	=  Utils.getAppVersion(callerObject);
				String currentAppVersion 	= getJsonObjectToString(appVersionInfo, "current_app_version", "");
				String requireAppVersion 	= getJsonObjectToString(appVersionInfo, "required_app_version", "");
				String downloadMarketURL 	= getJsonObjectToString(appVersionInfo, "download_market_url", "");

				appVersionJSON.put("client_app_version", clientAppVersion);
				appVersionJSON.put("current_app_version", currentAppVersion);
				appVersionJSON.put("required_app_version", requireAppVersion);
				appVersionJSON.put("download_market_url", downloadMarketURL);

				// The raw app_version_info is replaced by a four-field object. The same four
				// values are also copied to the top level of the reply.
				this.returnAppInfo.put("app_version_info", appVersionJSON);
				if(notice != null) {
					this.returnAppInfo.put("notice", notice);
				}

				if (jsonObject.has("notice_list")) {
					this.returnAppInfo.put("notice_list", jsonObject.get("notice_list"));
				}

				this.returnAppInfo.put("client_app_version", clientAppVersion);
				this.returnAppInfo.put("current_app_version", currentAppVersion);
				this.returnAppInfo.put("required_app_version", requireAppVersion);
				this.returnAppInfo.put("download_market_url", downloadMarketURL);

				// Only a positive result other than 99 enters the forced-update branch. Any other
				// result, including 99, falls through to the resource-file step below.
				int ret = Utils.compareToVersion(clientAppVersion, requireAppVersion);

				if (ret > 0 && ret != 99) {
					try {
						Logger.i(this.returnAppInfo.toString(2));
					} catch (Exception e) {
					}
					// A tagId of exactly "Y" asks only for a report, so the page gets
					// CB…ResourceCheck instead of CB…ResourceFiles. wnRequestAppUpdating places
					// its checkId in this tagId slot.
					if(!TextUtils.isEmpty(netReqOptions.tagId) && netReqOptions.tagId.equals("Y")) {
						// Both keys are stripped from the shared reply object before it is
						// serialised for the page.
						if(!this.returnAppInfo.isNull("app_version_info")) {
							this.returnAppInfo.remove("app_version_info");
						}
						if(!this.returnAppInfo.isNull("update_files")) {
							this.returnAppInfo.remove("update_files");
						}
						// WebView calls must run on the UI thread, so the script is posted there.
						callerObject.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Without a WebView, the status goes to extNativeCallBack, which
								// wnRequestAppUpdating sets on every call and which can be null
								// there.
								if(webView != null) {
									if(isLoginUpdate) {
										webView.loadUrl("javascript:CBLoginUpdateResourceCheck('FORCED_APP_UPDATING', JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
									}else{
										webView.loadUrl("javascript:CBUpdateResourceCheck('FORCED_APP_UPDATING' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
									}
								} else {
									extNativeCallBack.cbUpdateResourceFiles("FORCED_APP_UPDATING", returnAppInfo.toString());
								}
							}
						});
					}else {
						callerObject.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(webView != null) {
									if(isLoginUpdate) {
										webView.loadUrl("javascript:CBLoginUpdateResourceFiles('FORCED_APP_UPDATING', JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
									}else{
										webView.loadUrl("javascript:CBUpdateResourceFiles('FORCED_APP_UPDATING' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
									}
								} else {
									extNativeCallBack.cbUpdateResourceFiles("FORCED_APP_UPDATING", returnAppInfo.toString());
								}
							}
						});
					}
					// This return skips the resource-file step, so no files are fetched while an
					// app update is forced.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				PLog.i("NAVITE_INTERFACE", "APP VERSION CHECK AUTO_UPDATE 를 지원하지 않습니다.");
			}

			try {
				// The reply is parsed again here, so this step does not depend on the first block
				// finishing. Its check-only branch still reads the returnAppInfo set at the top of
				// that block.
				commHandle.g_bIsCheckedLicense = true;
				JSONObject jsonObject = new JSONObject(p_Data);
				JSONArray updateInfos = new JSONArray();
				boolean hasLoginInfo = false;

				if(jsonObject.has("update_files")) {
					updateInfos = (JSONArray) jsonObject.get("update_files");
				}

				if(jsonObject.has("loginInfo")) {
					returnLoginInfo = jsonObject.getJSONObject("loginInfo");
					hasLoginInfo = true;
				}
				final boolean isLoginUpdate = hasLoginInfo;

				JSONObject[] updateInfoArr = new JSONObject[updateInfos.length()];
				long totalFileSize = 0;

				// File sizes are summed, and missing or non-numeric values are skipped by the
				// empty catch. For example, "100", "abc" and "50" give 150.
				for (int i = 0; i < updateInfos.length(); i++) {
					JSONObject updateInfo = updateInfos.getJSONObject(i);
					updateInfoArr[i] = updateInfo;
					try {
						totalFileSize += Long.parseLong(updateInfo.optString("total_file_size"));
					} catch (Exception e) {
					}
				}

				// The files are ordered by plain string comparison of "version", so the order is
				// numeric only for equal-width strings. "000010" sorts after "000009", but "10"
				// sorts before "9". The last element is taken as the newest below.
				Arrays.sort(updateInfoArr, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject item1, JSONObject item2) {
						String v1 = null;
						String v2 = null;
						try {
							v1 = item1.getString("version");
							v2 = item2.getString("version");
						} catch (Exception e) {
						}
						return v1.compareTo(v2);
					}
				});


				if(!TextUtils.isEmpty(netReqOptions.tagId) && netReqOptions.tagId.equals("Y")) {
					returnAppInfo.put("total_file_size", String.valueOf(totalFileSize));
					if(!returnAppInfo.isNull("app_version_info")) {
						returnAppInfo.remove("app_version_info");
					}
					if(!returnAppInfo.isNull("update_files")) {
						returnAppInfo.remove("update_files");
					}

					String current_version;

					// The stored resource version is zero-padded to six digits. An empty value
					// gives "000000", and "42" gives "000042". A non-numeric value throws and is
					// caught at the end of the block.
					if(TextUtils.isEmpty(CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSION", callerObject))) {
						current_version = String.format("%06d", Long.parseLong("0"));
					}else {
						current_version = String.format("%06d", Long.parseLong(CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSION", callerObject)));
					}

					// With pending files, the report carries the newest file version and update
					// true. Otherwise both versions equal the current one and update is false.
					if(updateInfos.length() > 0) {
						returnAppInfo.put("download_res_version", updateInfoArr[updateInfos.length() - 1].getString("version"));
						returnAppInfo.put("current_res_version", current_version);
						returnAppInfo.put("update", true);
					}else {
						returnAppInfo.put("download_res_version", current_version);
						returnAppInfo.put("current_res_version", current_version);
						returnAppInfo.put("update", false);
					}

					try {
						Logger.i(returnAppInfo.toString(2));
					} catch(Exception e) {
					}

					callerObject.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(webView != null) {
								if(isLoginUpdate) {
									webView.loadUrl("javascript:CBLoginUpdateResourceCheck('IS_RESOURCE_UPDATE', JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
								}else{
									webView.loadUrl("javascript:CBUpdateResourceCheck('IS_RESOURCE_UPDATE' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
								}
							} else {
								extNativeCallBack.cbUpdateResourceFiles("IS_RESOURCE_UPDATE", returnAppInfo.toString());
							}
						}
					});
				}else {
					// The manager is given the sorted list, the root directory, the server name
					// and ucallBack. It is not kept in a variable here.
					if (updateInfos.length() > 0) {
						new HttpAppUpdatingManager(updateInfoArr, commHandle.g_strRootDir, netReqOptions.targetServerName, ucallBack, callerObject);
					} else {

						// With nothing to download, the method records the installed versionCode
						// ("0" if the lookup fails) and marks the app as no longer on its first
						// run. It then clears the root directory and reapplies the context before
						// notifying the page.
						String version_code = "0";
						try {
							PackageInfo info = (callerObject).getPackageManager().getPackageInfo(callerObject.getPackageName(), 0);
							version_code = String.valueOf(info.versionCode);
						} catch (Exception ex) {
							PLog.e("NAVITE_INTERFACE", "versionCode error.");
						}
						CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", version_code, callerObject);
						CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "N", callerObject);
						commHandle.g_bFirstExecuting = false;

						commHandle.g_strRootDir = null;
						commHandle.setApplicationContext(callerObject);
						callerObject.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The start-page flag makes the page receive SUCCESS_AND_REFRESH
								// once. Resetting it means later replies with no files report
								// plain SUCCESS.
								if (commHandle.startPageUpdateFlag) {
									if (webView != null) {
										if(isLoginUpdate) {
											webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS_AND_REFRESH' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
										}else {
											webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS_AND_REFRESH' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
										}
									} else {
										extNativeCallBack.cbUpdateResourceFiles("SUCCESS_AND_REFRESH", returnAppInfo.toString());
									}
									commHandle.startPageUpdateFlag = false;
								} else {
									if (webView != null) {
										if(isLoginUpdate) {
											webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) + "));");
										}else {
											webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS' , JSON.parse(" + JSONObject.quote(returnAppInfo.toString()) + "));");
										}
									} else {
										extNativeCallBack.cbUpdateResourceFiles("SUCCESS", returnAppInfo.toString());
									}
								}
							}
						});
					}
				}
			} catch (Exception e) {
				PLog.printTrace(e);
				PLog.i("NAVITE_INTERFACE", "Resource Update 중 오류가 발생하였습니다.");
			}
		} else {
			// For ordinary replies, the call WNResponseJsonDataFromServer(channel, callback, data,
			// tagId, userData) is built. For example, channel "a", callback "cb" and data {"x":1}
			// with no tagId give WNResponseJsonDataFromServer("a", cb, "{\"x\":1}", "", "{}").
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					String tagId 		= "";
					String userData 	= "{}";
					// Without options, tagId is "" and userData is "{}".
					if(netReqOptions != null) {
						tagId 		= netReqOptions.tagId;
						userData 	= netReqOptions.userData;
					}

					StringBuffer strBuffer = new StringBuffer();

					// When NetDefine.useTimeout is set, the call is wrapped so the page runs it
					// 500 ms later instead of at once.
					if (NetDefine.useTimeout) {
						strBuffer.append("javascript:setTimeout( function() {");
					}
					strBuffer.append("WNResponseJsonDataFromServer(");
					strBuffer.append(JSONObject.quote(mP_Channel));
					strBuffer.append(", ");
					// Unlike the other arguments, the callback name is inserted unquoted, so the
					// page evaluates it as an expression such as a function name.
					strBuffer.append(mP_CallBackName);
					strBuffer.append(", ");
					strBuffer.append(JSONObject.quote(mP_Data));
					strBuffer.append(", ");
					// String.valueOf turns a null tagId into the text "null" before it is quoted.
					strBuffer.append(JSONObject.quote(String.valueOf(tagId)));
					strBuffer.append(", ");
					strBuffer.append(JSONObject.quote(userData));
					strBuffer.append(");");

					if (NetDefine.useTimeout) {
						strBuffer.append("}, 500);");
					}

					if (webView != null) {
						// The script's return value is only written to the verbose log.
						webView.evaluateJavascript(strBuffer.toString(), new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
								if (s != null)
									Logger.v(s);
							}
						});
					} else {
						// Without its own WebView, the interface falls back to the WebView of a
						// MainActivity host. With any other host, or with no WebView there either,
						// the reply is not delivered.
						if (callerObject instanceof MainActivity) {
							MainActivity act = (MainActivity)(callerObject);
							if (act.getWebView() != null) {
								act.getWebView().evaluateJavascript(strBuffer.toString(), new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										if (s != null)
											Logger.v(s);
									}
								});
							}
						}
					}
				}
			});
		}
	}

	// 소켓 통신으로 받은 데이터를 Webkit 으로 넘겨준다.
	public void wnResponseSocketDataToWeb(String p_channel, String p_CallBackName, String p_Data,
			NetReqOptions reqOption) {

		// Socket replies follow the same argument layout but call WNResponseSocketDataFromServer
		// through a javascript: URL with loadUrl. They have no delay option.
		final String mP_CallBackName	= p_CallBackName;
		final String mP_Data 			= p_Data;
		final String mP_Channel 		= p_channel;
		final NetReqOptions netReqOptions = reqOption;

		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String tagId 		= "";
				String userData 	= "{}";
				if(netReqOptions != null) {
					tagId 		= netReqOptions.tagId;
					userData 	= netReqOptions.userData;
				}

				StringBuffer strBuffer = new StringBuffer("javascript:WNResponseSocketDataFromServer(");
				strBuffer.append(JSONObject.quote(mP_Channel));
				strBuffer.append(", ");
				strBuffer.append(mP_CallBackName);
				strBuffer.append(", ");
				strBuffer.append(JSONObject.quote(mP_Data));
				strBuffer.append(", ");
				strBuffer.append(JSONObject.quote(String.valueOf(tagId)));
				strBuffer.append(", ");
				strBuffer.append(JSONObject.quote(userData));
				strBuffer.append(");");

				if (webView != null) {
					webView.loadUrl(strBuffer.toString());
				} else {
					if (callerObject instanceof MainActivity) {
						MainActivity act = (MainActivity)(callerObject);
						if (act.getWebView() != null) {
							act.getWebView().loadUrl(strBuffer.toString());
						}
					}
				}
			}
		});
	}

	/**
	 * The reset itself is done by wnResetResourceVersion. This entry point only adds a log line
	 * after it.
	 */
	public void wn2NetResetResourceVersion() {
		wnResetResourceVersion();
		Logger.i("SUCCESS RESOURCE RESET");
	}

	/**
	 * The current version is read only for the log line. After the reset, the next update request
	 * sends the app's default version, an empty version list and first-run state, and the root
	 * directory is cleared.
	 */
	public void wnResetResourceVersion() {
		PLog.i("ResetResourceVersion", "CF_CURRENT_VERSION ["+CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSION", callerObject)+"] to ["+commHandle.g_strDefaultAppVersion+"]");
		CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION", commHandle.g_strDefaultAppVersion, callerObject);
		CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION_LIST", "", callerObject);
		CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", "", callerObject);
		CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "Y", callerObject);
		CommonLibHandler.getInstance().g_strRootDir = null;
		CommonLibHandler.getInstance().g_bFirstExecuting = true;
	}

	/**
	 * Uses the update server name and deploy mode held in commHandle.
	 */
	public void wn2NetResUpdate() {
		wnRequestAppUpdating(commHandle.m_strUpdateServerName, commHandle.g_strDeployMode);
	}

	/**
	 * optString gives "" for absent keys. When only one of server or mode is given, the other
	 * comes from commHandle. For example, {"mode":"DEV"} uses the stored server with mode "DEV".
	 * Text that is not JSON falls back to the no-argument version with an empty checkId.
	 */
	public void wn2NetResUpdate(String strParam) {
		try {
			JSONObject param = new JSONObject(strParam);

			String targetServerName = param.optString("server");
			String deployMode 		= param.optString("mode");
			String checkId			= param.optString("check");

			if(TextUtils.isEmpty(targetServerName) && TextUtils.isEmpty(deployMode)) {
				wnRequestAppUpdating(commHandle.m_strUpdateServerName, commHandle.g_strDeployMode, null, "", "", "", checkId);
			}else{
				if(TextUtils.isEmpty(targetServerName)) {
					targetServerName = commHandle.m_strUpdateServerName;
				}

				if(TextUtils.isEmpty(deployMode)) {
					deployMode = commHandle.g_strDeployMode;
				}

				Logger.i("CUSTOM TARGET SERVER NAME [" + targetServerName + "]");
				Logger.i("CUSTOM DEPLOYMODE [" + deployMode + "]");

				wnRequestAppUpdating(targetServerName, deployMode, null, "", "", "", checkId);

			}
		} catch (JSONException e) {
			wn2NetResUpdate();
		}
	}

	public void wnRequestAppUpdating(String p_SeverName, String p_DeployMode) {
		wnRequestAppUpdating(p_SeverName, p_DeployMode, null, "", "", "", "");
	}

	/**
	 * A non-empty p_LoginInfo makes this a login update. The empty deploy mode leaves the
	 * manifest's mode in force.
	 */
	public void wnLoginUpdateResources(String p_ServerName, String p_LoginInfo) {
		wnRequestAppUpdating(p_ServerName, "", null, "", "", p_LoginInfo, "");
	}

	/**
	 * The fixed path and the callbackFunction are both non-empty, so the reply is requested under
	 * that callback name instead of "C". A missing key throws, the exception is swallowed, and no
	 * request is sent.
	 */
	public void wnRequestAppVersion(String strParam) {
		try {
			JSONObject param = new JSONObject(strParam);

			String targetServerName = param.getString("targetServerName");
			String mode 		= param.getString("mode");
			String callbackFunction = param.getString("callbackFunction");
			wnRequestAppUpdating(targetServerName, mode, null, "/rest/api/res/version", callbackFunction, "","");
		} catch (Exception e) {
		}
	}

	public void wnRequestAppUpdating(String p_SeverName, String p_DeployMode, CommonLibUtil.ResourceApdateCallBack p_CallBack) {
		wnRequestAppUpdating(p_SeverName, p_DeployMode, p_CallBack, "", "", "","");
	}

	/**
	 * All update requests arrive here. The request is sent only if the license asset's MD5 matches
	 * commHandle.g_strLMD5; every failure is reported through ucallBack.onFail.
	 */
	public void wnRequestAppUpdating(String p_SeverName, String p_DeployMode, CommonLibUtil.ResourceApdateCallBack p_CallBack, String uri, String callbackFunction, String loginInfo, String checkId) {
		boolean isLoginUpdate = false;

		if(loginInfo != null && loginInfo.length() > 0) {
			isLoginUpdate = true;
		}

		Log.i("UpdateResource", "Start updating resource files..");

		// extNativeCallBack is replaced on every call, and most overloads pass null. The native
		// path used when there is no WebView therefore depends on the latest call.
		extNativeCallBack=p_CallBack;
		// When no update callback exists yet, it is created here, which also makes ucallBack
		// non-null for the onFail calls below.
		if(ucallBack == null) {
			ucallBack = createResUpdateCallback(isLoginUpdate);
		}

		JSONObject netData = null;

		try {
			// 라이선스 파일 MD5 체크 수행.
			byte[] licenseByte = FileUtil.readFileFromAsset(callerObject, commHandle.g_strLicenseFilePath);
			String compareData = commHandle.g_strLMD5.toUpperCase();
			String currentMD5HashData = MD5Util.getMD5Hash(licenseByte).toUpperCase();
			if (!compareData.equals(currentMD5HashData)) {
				ucallBack.onFail("BROKEN_INTEGRITY_OF_LICENSE", null);
				return;
			}

			try {
				String strCurVersion = CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION", callerObject.getApplicationContext());
				String strPartitionCount = CommonLibUtil.getVariableFromStorage("CF_CURRENT_PARTITION_COUNT", callerObject.getApplicationContext());
				// An empty partition count is stored as "0". A non-numeric stored value makes
				// parseInt throw, which reports NORMAL_ERROR.
				if(strPartitionCount.equals("")){
					CommonLibUtil.setVariableToStorage("CF_CURRENT_PARTITION_COUNT", "0", callerObject);
					strPartitionCount = "0";
				}

				gUpdatedpartitionCount = Integer.parseInt(strPartitionCount);

				PLog.i("UpdateResource", "CF_CURRENT_VERSION ["+strCurVersion+"]");
				PLog.i("UpdateResource", "CF_CURRENT_VERSION ["+strCurVersion+"]");
				PLog.i("UpdateResource_partition_count", "CF_CURRENT_PARTITION_COUNT ["+strPartitionCount+"]");

				String deployCode = "1";

				// The deploy code defaults to "1". A manifest mode of "DEV" gives "0", and a
				// p_DeployMode of DEV or REAL overrides the manifest. For example, manifest "REAL"
				// with p_DeployMode "dev " trims and upper-cases to DEV and gives "0". Other
				// values keep the manifest's code.
				if(commHandle.g_strDeployMode.trim().toUpperCase().equals("DEV")){
					deployCode = "0";
				}else if(commHandle.g_strDeployMode.trim().toUpperCase().equals("REAL")){
					deployCode = "1";
				}

				PLog.i("UpdateResource", "Manifest deploy ["+commHandle.g_strDeployMode+"] ["+deployCode+"]");
				if(!TextUtils.isEmpty(p_DeployMode)){
					if(p_DeployMode.trim().toUpperCase().equals("DEV")){
						deployCode = "0";
						PLog.i("UpdateResource", "Web API deploy ["+p_DeployMode+"] ["+deployCode+"]");
					}else if(p_DeployMode.trim().toUpperCase().equals("REAL")){
						deployCode = "1";
						PLog.i("UpdateResource", "Web API deploy ["+p_DeployMode+"] ["+deployCode+"]");
					}
				}

				String[] arrStr = commHandle.g_arrDummy.replace("[", "").replace("]", "").split(",");
				String strSN = commHandle.g_strSN;
				// rsp is the AESUtil encryption of 16 random characters followed by
				// commHandle.g_strSN.
				String strHi = Utils.getRandomString(16);
				AESUtil au = new AESUtil();

				strHi = strHi+commHandle.g_strSN;
				String rsp = au.encrypt(strHi);
				PLog.d("AESUtil", "rsp:::: " + rsp + " arrStr.length:: " + arrStr.length);

				netData = new JSONObject();

				// A login update sends the parsed login info and the stored version list, saving
				// "[]" when that list is empty, instead of the single current version. loginInfo
				// must be a JSON object string, or NORMAL_ERROR is reported.
				if(isLoginUpdate) {
					netData.put("loginInfo", new JSONObject(loginInfo));

					String updated_version_list = CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION_LIST", callerObject.getApplicationContext());

					if(updated_version_list == null || updated_version_list.length() < 1) {
						updated_version_list = "[]";
						CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION_LIST", "[]", callerObject);
					}

					JSONArray jsonObject = new JSONArray(updated_version_list);
					netData.put("update_check_files", jsonObject);
				}else{
					netData.put("version", strCurVersion);
				}
				netData.put("deploy", deployCode);
				netData.put("rsp", rsp);

				PLog.i("IF", "Request infos["+netData.toString()+"]");

				HashMap<String, Object> htInfo = commHandle.getSelectedNetInfo(p_SeverName);
				// The path is an explicit uri if given, otherwise the server's RESOURCEUPDATEURI,
				// otherwise the default. wnResponseDataToWeb recognises update replies only by
				// that RESOURCEUPDATEURI lookup, not by an explicit uri given here.
				String uri_last = "rsc.auto_update";

				try {
					String selectedUri;
					if(uri != null && uri.length() > 0) {
						selectedUri = uri;
					} else {
						selectedUri = (String) htInfo.get("RESOURCEUPDATEURI");
					}
					if(selectedUri != null && selectedUri.length() > 0) {
						uri_last = selectedUri;
					}
				} catch(Exception e){
					PLog.i("NAVITE_INTERFACE", e.toString());
				}

				DataHandler netDataWrap = new DataHandler(netData.toString());
				// The options ask for no encryption, no indicator (a message is still supplied),
				// no dummy data and a cancelable request. checkId goes in the tagId slot, with
				// timeout -1, POST and empty user data.
				final NetReqOptions reqOption = new NetReqOptions(false
						, false
						, CommonLibUtil.getResourceString(callerObject, "mp_addon_net_ext_resource_update_checking")
						, false
						, callerObject.getClassId()
						, p_SeverName
						, ""
						, ""
						, true
						, checkId
						, -1, "POST", "{}", "");
				// The callback name is "C" unless both an explicit uri and a callbackFunction were
				// given.
				if(uri != null && uri.length() > 0 && callbackFunction != null && callbackFunction.length() > 0) {
					callerObject.requestData(uri_last, callbackFunction, netDataWrap, reqOption);
				}else{
					callerObject.requestData(uri_last, "C", netDataWrap, reqOption);
				}
			} catch (Exception e) {
				// Failures after the license check report NORMAL_ERROR, and no request is sent.
				e.printStackTrace();
				ucallBack.onFail("NORMAL_ERROR", e);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ucallBack.onFail("LICENSE_IS_NOT_EXISTENCE", e);
			return;
		}

	}
}
