package m.client.android.library.core.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dynatrace.android.agent.Dynatrace;

import java.util.ArrayList;
import java.util.Arrays;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.HttpAppUpdatingManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PermissionUtil;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Native Interface 추상 클래스
 *
 * @brief Webview에 주입할 NativeInterface를 구현하기 위한 추상 클래스<br>
 *        본 클래스 상속을 통해 추가적인 NativeInterface Method 구현 가능<br>
 *        각 메소드는 {@code @JavascriptInterface} 어노테이션을 명시해줘야 하고<br>
 *        순서, limit 관련 사항은 {@link JavascriptInterface} 참조
 */
public class AbstractInterface
{
	/**
	 * 디버깅용 태그명 *
	 */
	protected final String CLASS_TAG = "NAVITE_INTERFACE";

	/**
	 * NativeInterface가 동작하고 있는 Activity의 참조 변수 *
	 */
	public AbstractActivity callerObject = null;

	/**
	 * NativeInterface가 동작하고 있는 Webview의 참조 변수 *
	 */
	public MPWebView webView = null;

	public CommonLibHandler commHandle;

	protected Handler mHandler;

	protected int gUpdatedResCount = 0;
	protected int gUpdatedpartitionCount = 0;
	protected int gUpdatedpartitionTotalCount = 0;

	public static final int URL_LOADING_RETURN_STATUS_NONE = -1;
	public static final int URL_LOADING_RETURN_STATUS_FALSE = 0;
	public static final int URL_LOADING_RETURN_STATUS_TRUE = 1;

	protected HttpAppUpdatingManager.HttpUpdateCallBack ucallBack = null;

	protected CommonLibUtil.ResourceApdateCallBack extNativeCallBack = null;

	protected JSONObject returnAppInfo	= null;
	protected JSONObject returnLoginInfo = null;

	public ProgressDialog progressDialog = null;

	/**
	 * 생성자
	 *
	 * @param act
	 *            NativeInterface를 구현하고자 하는 Activity 객체
	 * @param web
	 *            NativeInterface를 탑재할 Webview 객체
	 */
	public AbstractInterface(AbstractActivity act, WebView web)
	{
		ucallBack = null;
		extNativeCallBack = null;

		returnAppInfo = null;
		returnLoginInfo = null;

		this.commHandle = CommonLibHandler.getInstance();

		// The no-argument Handler binds to the constructing thread's Looper, so the constructor
		// must run on a thread that has one.
		mHandler = new Handler();

		setActivity(act);
		setWebview(web);
	}

	/**
	 * NativeInterface가 구현될 Activity 셋팅
	 *
	 * @param src
	 *            NativeInterface 구현 Activity
	 */
	public void setActivity(Activity src)
	{
		// A null activity keeps the current reference. Any other Activity must be an
		// AbstractActivity, or the cast throws ClassCastException.
		if (src != null)
			this.callerObject = (AbstractActivity) src;
	}

	/**
	 * NativeInterface가 탑재될 Webview 셋팅
	 *
	 * @param web
	 *            Webview 객체
	 */
	public void setWebview(WebView web)
	{
		// A null web view keeps the current reference. Any other WebView must be an MPWebView, or
		// the cast throws ClassCastException.
		if (web != null)
			this.webView = (MPWebView) web;
	}

	/**
	 * 결과를 문자열로 반환
	 *
	 * @param status
	 *            반환값 문자
	 * @return JSON Type으로 반환
	 */
	public String setResultString(String status)
	{
		// setResultString("OK") returns {"status":"OK"}. A null status removes the key and yields
		// {}.
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("status", status);
		}
		catch (JSONException e)
		{
			PLog.printTrace(e);
		}
		return obj.toString();
	}

	// Progress Dialog 관련

	/**
	 * Progress Dialog 호출 <span style="color:blue;font-weight:bold">[call on Main-Thread]</span>
	 *
	 * @param title
	 *            타이틀
	 * @param msg
	 *            메시지
	 * @param indeterminate
	 *            progress 빙글빙글 넌스탑(true), 그래프형(false)
	 * @param cancelable
	 *            취소 가능 여부
	 */
	public void showProgressDialog(final String title, final String msg, final boolean indeterminate,
								   final boolean cancelable)
	{

		// The new dialog replaces the stored reference, so an earlier dialog that is still showing
		// is no longer reachable by progressClear.
		callerObject.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{

				progressDialog = ProgressDialog.show(callerObject, title, msg, indeterminate, cancelable);
			}
		});
	}

	/**
	 * progress close <span style="color:blue;font-weight:bold">[call on Main-Thread]</span>
	 */
	protected void progressClear()
	{
		// The dismiss is posted to the UI thread, so any thread may call this. progressClearDirect
		// does the same work inline and must already be on the UI thread.
		callerObject.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (progressDialog != null)
				{
					try
					{
						progressDialog.dismiss();
						// The reference is cleared only when dismiss succeeds. After an exception
						// it still points at the old dialog.
						progressDialog = null;
					}
					catch (Exception e)
					{
						PLog.printTrace(e);
					}
				}
			}
		});
	}

	/**
	 * progress close <span style="color:blue;font-weight:bold">[call on UI-Thread]</span>
	 */
	public void progressClearDirect()
	{
		if (progressDialog != null)
		{
			try
			{
				PLog.i("progress", "call progressClearDirect");
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch (Exception e)
			{
				PLog.printTrace(e);
			}
		}
	}

	// End of Progress Dialog 관련

	/**
	 * Native Interface 호출 - 매개변수가 1개일 경우 전용 - 매개변수는 우선 문자열로 보내준다. - 매개변수의 순서는 - 1번째 :
	 * {@link m.client.android.library.core.view.AbstractActivity Activity}
	 * 2번째 : {@link android.webkit.WebView WebView} 3번째 : null
	 *
	 * @param method
	 *            호출할 Method명
	 * @return 호출 Method의 결과값
	 * @throws Exception
	 *             예외처리
	 */
	@JavascriptInterface
	public synchronized String wnCommonInterface(String method) throws Exception
	{
		// "[]" parses to an empty array, so no JSON arguments are passed.
		return wnCommonInterface(method, "[]");
	}

	/**
	 * Native Interface 호출 - 매개변수의 순서는 - 1번째 :
	 * {@link m.client.android.library.core.view.AbstractActivity Activity}
	 * 2번째 : {@link android.webkit.WebView WebView} 3번째 : null
	 *
	 * @param method
	 *            호출할 Method명
	 * @param param
	 *            json을 trim된 문자열로 아래와 같이 넘겨준다. 파라미터가 하나일때와 두개일때
	 *            ex) ["param1","param2"], ["param2"], []
	 * @return 호출 Method의 결과값
	 * @throws Exception
	 *             예외처리
	 */
	@JavascriptInterface
	public synchronized String wnCommonInterface(String method, String param) throws Exception
	{
		// With no JavaScript object, the argument list holds only the JSON values.
		return wnCommonInterface(method, param, null);
	}

	/**
	 * Native Interface 호출 - 매개변수의 순서는 <br>
	 * - 1번째 : {@link m.client.android.library.core.view.AbstractActivity Activity} <br>
	 * - 2번째 : {@link android.webkit.WebView WebView} <br>
	 * - 3번째 : custom <br>
	 *
	 * @param method
	 *            호출할 Method명
	 * @param param
	 *            json을 trim된 문자열로 아래와 같이 넘겨준다. 파라미터가 하나일때와 두개일때
	 *            ex) ["param1","param2"], ["param2"], []
	 * @param obj
	 *            javascript object 넘길때
	 * @return 호출 Method의 결과값
	 * @throws Exception
	 *             예외처리
	 */
	@SuppressWarnings({ "rawtypes" })
	@JavascriptInterface
	public synchronized String wnCommonInterface(String method, String param, Object obj) throws Exception
	{
		// A null method or param fails before any parsing. param must be JSON array text such as
		// ["a","b"], or the JSONArray constructor throws JSONException.
		if (method == null) throw new Exception("parameter [method] is empty");
		if (param == null) throw new Exception("parameter [param] is empty");
		Logger.v(method + ":" + param);
		JSONArray jsonArray = new JSONArray(param);
		// When obj is given it is appended after the JSON values, so it is always the last
		// argument.
		if (obj != null) jsonArray.put(obj);

		// Each JSON element fixes the parameter type used for the reflective lookup: Boolean
		// becomes boolean, Integer becomes int, and anything else is passed as its String.valueOf
		// text. For example, ["a", 3, true] looks up (String, int, boolean), while 2.5 or a nested
		// object arrives as a String.
		Class[] paramTypes = new Class[jsonArray.length()];
		Object[] paramValues = new Object[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++)
		{
			Object paramObj = jsonArray.get(i);
			if (paramObj instanceof Boolean)
			{
				paramTypes[i] = boolean.class;
				paramValues[i] = paramObj;
			}
			else if (paramObj instanceof Integer)
			{
				paramTypes[i] = int.class;
				paramValues[i] = paramObj;
			}
			else if (paramObj instanceof NetReqOptions)
			{
				paramTypes[i] = NetReqOptions.class;
				paramValues[i] = paramObj;
			}
			else if (paramObj instanceof CommonLibUtil.ResourceApdateCallBack)
			{
				paramTypes[i] = CommonLibUtil.ResourceApdateCallBack.class;
				paramValues[i] = paramObj;
			}
			else
			{
				paramTypes[i] = String.class;
				paramValues[i] = String.valueOf(paramObj);
			}
			Logger.v("[" + String.format("%02d", i) + "][" + paramTypes[i].getName() + "][" + paramValues[i] + "]");
		}


		// The activity and web view are handed to every invoke as default arguments, alongside the
		// parsed parameters.
		Class[] defaultClassTypes = { AbstractActivity.class, WebView.class };
		Object[] defaultClassParams = { callerObject, webView };

		String[] permissionList = PermissionUtil.getNecessaryPermissions(method);
		if (permissionList != null && permissionList.length > 0)
		{
			// isChecked and _retVal are instance fields shared by every call. The synchronized
			// wnCommonInterface overloads let only one of them run at a time on this instance,
			// including while it waits below.
			isChecked = false;
			callerObject.checkPermissionsFromInterface(permissionList, PermissionUtil.REQUEST_PERMISSION_STATE, new OnPermissionsListener()
			{
				@Override
				public void onPermissionsResult(int requestCode, int resultCode, String[] permissions)
				{
					switch (resultCode)
					{
					case PermissionUtil.RESULT_OPEN_SETTING:
						_retVal = "";
						isChecked = true;
						break;
					case PermissionUtil.RESULT_CLOSE:
						_retVal = "";
						isChecked = true;
						break;
					case PermissionUtil.RESULT_END:
						// 권한이 있기에 이전 코드를 수행 시킨다.

						ArrayList<String> packageNames = new ArrayList<String>();
						if (CommonLibHandler.getInstance().g_strAddonWNIClassPackageName != null)
							packageNames.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName));
						if (CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null)
							packageNames.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));
						packageNames.add(CommonLibHandler.getInstance().g_strExtWNIClassPackageName);

						String[] packageNameArray = packageNames.toArray(new String[0]);
						Object result = null;
						// Packages are tried in list order. An exception moves on to the next
						// package, and the first non-null result ends the search. A null result
						// from every package stores "".
						for (String pkgName : packageNameArray)
						{
							try {
								result = ClassManager.getInstance().invoke(pkgName, method, paramTypes, paramValues, defaultClassTypes, defaultClassParams);
							}
							catch (Exception e) {
								continue;
							}
							if (result != null)
							{
								Logger.v(pkgName + "." + method + " : " + result.toString());
								break;
							}
						}

						if (result != null)
						{
							if (result instanceof String){
								_retVal = (String) result;
							}else{
								_retVal = String.valueOf(result);
							}
						}
						else
						{
							_retVal = "";
						}
						isChecked = true;
						break;
					case PermissionUtil.RESULT_ERROR:
						_retVal = "";
						isChecked = true;
						break;
					}
				}
			});

			// The calling thread blocks here, polling every 200 ms, until the listener sets
			// isChecked. Every case in the switch sets it, and the method then returns whatever
			// the listener stored in _retVal.
			while (!isChecked)
			{
				// 권한 요청 결과가 처리될 때까지 호출 쓰레드에서 대기한다.
				Thread.sleep(200);
			}

		}
		else
		{
			// Search order is the addon names, then the plugin names, then the ext package. A null
			// addon or plugin array is skipped, but the ext name is always added.
			ArrayList<String> packageNames = new ArrayList<String>();
			if (CommonLibHandler.getInstance().g_strAddonWNIClassPackageName != null)
				packageNames.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName));
			if (CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null)
				packageNames.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));
			packageNames.add(CommonLibHandler.getInstance().g_strExtWNIClassPackageName);

			String[] packageNameArray = packageNames.toArray(new String[0]);

			Object result = null;
			// The first non-null result wins. A method that returns null is tried in every
			// package, and the call then returns "".
			for (String pkgName : packageNameArray)
			{
				try {
					result = ClassManager.getInstance().invoke(pkgName, method, paramTypes, paramValues, defaultClassTypes, defaultClassParams);
				}
				catch (Exception e) {
					continue;
				}
				if (result != null)
				{
					Logger.v(pkgName + "." + method + " : " + result.toString());
					break;
				}
			}

			if (result == null)
			{
				return "";
			}
			else if (result instanceof String)
			{
				return _retVal = (String) result;
			}
			else
			{
				return _retVal = String.valueOf(result);

			}
		}

		return _retVal;
	}

	String _retVal;
	/**
	 * Native Interface를 호출하고 결과를 문자열로 저장하는 Method.
	 *
	 * @param method
	 *            호출하고자 하는 Interface 명
	 * @param param
	 *            Interface 호출에 사용할 Parameter : JSON Array 형태
	 * @param obj
	 *            Webview를 통해 넘어온 Object Arguments
	 * @throws Exception
	 *             예외처리
	 */
	@SuppressWarnings({ "rawtypes", "static-access" })
	public void asyncCommonInterface(String method, String param, Object obj) throws Exception
	{
		if (method == null) throw new Exception("parameter [method] is empty");
		if (param == null) throw new Exception("parameter [param] is empty");
		Logger.v(method + ":" + param);
		JSONArray jsonArray = new JSONArray(param);
		if (obj != null) jsonArray.put(obj);

		Class[] paramTypes = new Class[jsonArray.length()];
		Object[] paramValues = new Object[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++)
		{
			Object paramObj = jsonArray.get(i);
			if (paramObj instanceof Boolean)
			{
				paramTypes[i] = boolean.class;
				paramValues[i] = paramObj;
			}
			else if (paramObj instanceof Integer)
			{
				paramTypes[i] = int.class;
				paramValues[i] = paramObj;
			}
			else if (paramObj instanceof NetReqOptions)
			{
				paramTypes[i] = NetReqOptions.class;
				paramValues[i] = paramObj;
			}
			else if (paramObj instanceof CommonLibUtil.ResourceApdateCallBack)
			{
				paramTypes[i] = CommonLibUtil.ResourceApdateCallBack.class;
				paramValues[i] = paramObj;
			}
			else
			{
				paramTypes[i] = String.class;
				paramValues[i] = String.valueOf(paramObj);
			}
			Logger.v("[" + String.format("%02d", i) + "][" + paramTypes[i].getName() + "][" + paramValues[i] + "]");
		}

		// The list is built once before the permission check, so both the listener and the direct
		// path search the same names in the same order.
		ArrayList<String> packageNames = new ArrayList<String>();
		if (CommonLibHandler.getInstance().g_strAddonWNIClassPackageName != null)
			packageNames.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strAddonWNIClassPackageName));

		if (CommonLibHandler.getInstance().g_strPluginWNIClassPackageName != null)
			packageNames.addAll(Arrays.asList(CommonLibHandler.getInstance().g_strPluginWNIClassPackageName));

		packageNames.add(CommonLibHandler.getInstance().g_strExtWNIClassPackageName);
		Class[] defaultClassTypes = { AbstractActivity.class, WebView.class };
		Object[] defaultClassParams = { callerObject, webView };

		String[] permissionList = PermissionUtil.getNecessaryPermissions(method);
		if (permissionList != null && permissionList.length > 0)
		{
			isChecked = false;
			// Here the listener sets isChecked once, after the switch, so any result code ends the
			// wait. Only RESULT_END updates _retVal; other outcomes leave the previous value in
			// place.
			callerObject.checkPermissionsFromInterface(permissionList, PermissionUtil.REQUEST_PERMISSION_STATE, new OnPermissionsListener()
			{
				@Override
				public void onPermissionsResult(int requestCode, int resultCode, String[] permissions)
				{
					switch (resultCode)
					{
					case PermissionUtil.RESULT_OPEN_SETTING:
						break;
					case PermissionUtil.RESULT_CLOSE:
						break;
					case PermissionUtil.RESULT_END:
						// 권한이 있기에 이전 코드를 수행 시킨다.

						String[] packageNameArray = packageNames.toArray(new String[0]);
						Object result = null;
						for (String pkgName : packageNameArray)
						{
							try {
								result = ClassManager.getInstance().invoke(pkgName, method, paramTypes, paramValues, defaultClassTypes, defaultClassParams);
							}
							catch (Exception e) {
								continue;
							}
							if (result != null)
							{
								Logger.v(pkgName + "." + method + " : " + result.toString());
								break;
							}
						}

						// A null result is stored as the text "null" here, not as "".
						if (result instanceof String)
						{
							_retVal = (String) result;
						}
						else
						{
							_retVal = String.valueOf(result);
						}

						break;
					case PermissionUtil.RESULT_ERROR:
						break;
					}

					isChecked = true;
				}
			});

			while (!isChecked)
			{
				// 권한 요청 결과가 처리될 때까지 호출 쓰레드에서 대기한다.
				Thread.sleep(200);
			}

		}
		else
		{
			String[] packageNameArray = packageNames.toArray(new String[0]);

			Object result = null;
			for (String pkgName : packageNameArray)
			{
				try {
					result = ClassManager.getInstance().invoke(pkgName, method, paramTypes, paramValues, defaultClassTypes, defaultClassParams);
				}
				catch (Exception e) {
					continue;
				}
				if (result != null)
				{
					Logger.v(pkgName + "." + method + " : " + result.toString());
					break;
				}
			}

			if (result instanceof String)
			{
				_retVal = (String) result;
			}
			else
			{
				_retVal = String.valueOf(result);
			}
		}

	}

	boolean isChecked = false;

	/**
	 * 키보드 내리기 Call Back <span style="color:blue;font-weight:bold">[call on UI-Thread]</span>
	 */
	public void hideKeybord()
	{
		InputMethodManager imm = (InputMethodManager) callerObject
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the web view's window token, so webView must be set before this is called.
		imm.hideSoftInputFromWindow(this.webView.getWindowToken(), 0);
	}

	/**
	 * 리소스 업데이트 결과를 Webview 또는 Native 콜백으로 전달하는 콜백 생성
	 *
	 * @param isLogin
	 *            login 업데이트 콜백으로 결과를 전달할지의 여부
	 */
	protected HttpAppUpdatingManager.HttpUpdateCallBack createResUpdateCallback(final boolean isLogin)
	{

		// Results go to JavaScript through webView when it is set, otherwise to extNativeCallBack.
		// isLogin selects the CBLogin* functions, which also receive returnLoginInfo.
		return new HttpAppUpdatingManager.HttpUpdateCallBack()
		{
			/**
			 * 업데이트 실패 시 이벤트
			 * 업데이트 실패 시, 업데이트 정보 및 업데이트 실패 타입을 전달
			 *
			 * @param errType 업데이트 오류 타입
			 * @param e Exception 발생 정보
			 */
			@Override
			public void onFail(final String errType, Exception e)
			{
				final StringBuffer sbuff = new StringBuffer();
				// returnAppInfo is inserted as its JSON text, or as null when unset. For errType E
				// and app info {"v":1} this builds javascript:CBUpdateResourceFiles('E' ,
				// {"v":1});
				sbuff.append("javascript:").append("CBUpdateResourceFiles('").append(errType)
						.append("' , " + returnAppInfo + ");");
					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(webView != null){
								if (isLogin)
								{
									Dynatrace.instrumentWebView(webView);
									webView.loadUrl("javascript:" + "CBLoginUpdateResourceFiles('" + errType + "' , "
											+ returnAppInfo + ", " + returnLoginInfo.toString() + ");");
								} else {
									Dynatrace.instrumentWebView(webView);
									webView.loadUrl(sbuff.toString());
								}
							}else{
								extNativeCallBack.cbUpdateResourceFiles(errType, String.valueOf(returnAppInfo));
							}
						}});
			}

			/**
			 * 업데이트 성공 시 이벤트
			 *
			 * @param version 현재 적용된 최신 Version 정보
			 * @param role_id 현재 업데이트 된 role 정보
			 */
			@Override
			public void onSuccess(String version, String role_id)
			{
				// With a role id, CF_CURRENT_VERSION_LIST keeps one entry per role: the old entry
				// for this role is dropped and the new one is appended. Example:
				// [{"role_id":"A","version":"1"},{"role_id":"B","version":"1"}] with version "2"
				// for A becomes [B "1", A "2"].
				if (role_id != null && role_id.length() >= 1)
				{
					/*
					 * 복수 version 정보 관리 로직
					 */
					String version_info_str = CommonLibUtil.getVariableFromStorage(
							"CF_CURRENT_VERSION_LIST", callerObject.getApplicationContext());
					try
					{
						JSONArray version_info_array = new JSONArray(version_info_str);
						JSONArray new_version_info_array = new JSONArray();
						for (int i=0; i<version_info_array.length(); i++)
						{
							JSONObject current_info = version_info_array.getJSONObject(i);
							if (!current_info.get("role_id").equals(role_id))
							{
								new_version_info_array.put(current_info);
							}
						}

						JSONObject new_version = new JSONObject();
						new_version.put("role_id", role_id);
						new_version.put("version", version);

						new_version_info_array.put(new_version);

						CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION_LIST", new_version_info_array.toString(),
								callerObject);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						// A JSON error returns here, so the update date, version code and
						// first-execution flag below are not written.
						return;
					}
				}
				else
				{
					/*
					 * 단일 버전 정보 저장
					 */
					CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION", version, callerObject);
				}
				/* 업데이트 날짜 정보 저장 */
				CommonLibUtil.setConfigInfomation("CF_LAST_UPDATE_DATE",
						String.valueOf(System.currentTimeMillis()), callerObject);

				PackageManager pm = callerObject.getPackageManager();
				int versionCode;
				try
				{
					PackageInfo packageInfo = pm.getPackageInfo(callerObject.getPackageName(), 0);
					versionCode = packageInfo.versionCode;

				}
				catch (Exception e)
				{
					PLog.e(CLASS_TAG, "versionCode error.");
					// Falls back to 0 so that CF_CURRENT_VERSIONCODE is always written.
					versionCode = 0;
				}

				CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", String.valueOf(versionCode),
						callerObject);

				/* ---- 최초 동작 플래그 저장 로직 ---- */
				CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "N", callerObject);
				// The in-memory flags follow the stored CF_IS_FIRST_EXECUTING value. The root dir
				// is cleared before the handler context is set again with the activity.
				commHandle.g_bFirstExecuting = false;
				commHandle.g_strRootDir = null;
				commHandle.setApplicationContext(callerObject);
				/* ---- 최초 동작 플래그 저장 로직 ---- */
			}

			/**
			 * 업데이트 성공 시
			 * 업데이트 정보 및 현재 상태 리턴
			 */
			@Override
			public void onSuccess()
			{
				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// SUCCESS_AND_REFRESH is reported once while startPageUpdateFlag is set.
						// The flag is then cleared, so later successes report SUCCESS.
						if (commHandle.startPageUpdateFlag)
						{
							if(webView != null){
								if (isLogin)
								{
									Dynatrace.instrumentWebView(webView);
									webView.loadUrl("javascript:" + "CBLoginUpdateResourceFiles('SUCCESS_AND_REFRESH' , " + returnAppInfo.toString()
									+ ", " + returnLoginInfo.toString() + ");");
								} else {
									Dynatrace.instrumentWebView(webView);
									webView.loadUrl("javascript:" + "CBUpdateResourceFiles('SUCCESS_AND_REFRESH' , " + returnAppInfo.toString() + ");");
								}
							}else{
								extNativeCallBack.cbUpdateResourceFiles("SUCCESS_AND_REFRESH", returnAppInfo.toString());
							}

							commHandle.startPageUpdateFlag = false;

						}
						else
						{
							if(webView != null){
								if (isLogin)
								{
									Dynatrace.instrumentWebView(webView);
									webView.loadUrl("javascript:" + "CBLoginUpdateResourceFiles('SUCCESS' , " + returnAppInfo.toString() + ", "
											+ returnLoginInfo.toString() + ");");
								} else {
									Dynatrace.instrumentWebView(webView);
									webView.loadUrl("javascript:" + "CBUpdateResourceFiles('SUCCESS' , " + returnAppInfo.toString() + ");");
								}
							}else{
								extNativeCallBack.cbUpdateResourceFiles("SUCCESS", returnAppInfo.toString());
							}

						}
					}});


			}

			/**
			 * 업데이트 진행 상태 이벤트
			 *
			 * @param totalSize 전체 크기
			 * @param readSize 읽은 크기
			 * @param remainingSize 남은 크기
			 * @param percentage 진행 퍼센트 값
			 */
			@Override
			public void onProgress(final int totalSize, final int readSize, final int remainingSize, final int percentage)
			{
				final StringBuffer sbuff = new StringBuffer();
				if (isLogin)
					sbuff.append("javascript:CBLoginUpdateResourceFilesOnProgress(").append(totalSize).append(", ").append(
							readSize).append(", ").append(remainingSize).append(", ").append(percentage).append(");");
				else
					sbuff.append("javascript:CBUpdateResourceFilesOnProgress(").append(totalSize).append(", ").append(
							readSize).append(", ").append(remainingSize).append(", ").append(percentage).append(");");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String destCallbackStr = sbuff.toString();
						// The built string is never empty, so only a null webView sends progress
						// to extNativeCallBack.
						if(webView != null && !TextUtils.isEmpty(destCallbackStr)){
							Dynatrace.instrumentWebView(webView);
							webView.loadUrl(destCallbackStr);
						}else{
							extNativeCallBack.cbUpdateResourceFilesOnProgress(totalSize, readSize, remainingSize, percentage);
						}
					}});


			}
		};

	}
}
