/*
 * Holds the framework's shared state through one lazily created instance. processAppInit must run
 * first. It sets the application context and folders, parses the settings file, copies settings
 * into fields, and builds netConnInfos, a map from server name to that server's settings.
 * requestDataUsingNetworkInfo uses netConnInfos to find a server, creates its network manager by
 * class name once, caches it in the same map, and passes it the request. The rest is page-facing
 * storage: user and internal variables, the back parameter, font bytes and loaded URLs, all kept
 * in memory for the life of the process.
 */
package m.client.android.library.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import m.client.android.library.core.control.Controller;
import m.client.android.library.core.lws.webserver.WebServer;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.http.AsyncHttpNetwork;
import m.client.android.library.core.networks.socket.AsyncSocketNetwork;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.AppManifestManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The framework's state: the settings read from the app's Manifest.xml (LibDefinitions.strings.MANIFEST_PATH, or
 * MANIFEST_MULTIPATH), the servers, the folders, the in-memory variables and the licence data.
 */
public class CommonLibHandler {
	private static final String TAG = "CommonLibHandler";
	/**
	 * Created on first getInstance and kept for the process; getInstance is synchronized so only
	 * one is ever made.
	 */
	private static CommonLibHandler instance = null;

	public static Camera camera = null;
	public static JSONObject g_rootingCheckList = null;
	public static int s_indexClassId = 0;

	public JSONObject g_morpheus_appmanifest = null;
	/**
	 * Server name to its settings, with keys upper-cased by readServers, such as "ADDRESS" or
	 * "PORT", plus the cached "INSTANCE" manager. It stays null until processAppInit runs.
	 */
	public HashMap<String, HashMap<String, Object>> netConnInfos = null;

	public String g_strExtWNIClassPackageName = null;
	public String[] g_strAddonWNIClassPackageName = null;
	public String[] g_strPluginWNIClassPackageName = null;

	public String g_strHTMLDirForWeb = "file:///android_asset/res/";
	public String g_strPixAssetsDirForWeb = "file:///android_asset/res/";
	public String g_strRootDir = "/android_asset/res/";
	public String g_strStartPageName = "www/html/index.html";
	public String g_strErrorPageName = "";
	public String g_Orientation = "PORT";
	public String g_strAddUserAgent = "";
	public String g_strDefaultLang = "ko";
	public String g_strDefaultCountry = "KR";
	public String g_strPhotoForNative, g_strPhotoForNativeInternal, g_strVideoForNative, g_strVideoForNativeInternal;
	public String g_strRecForNative, g_strRecForNativeInternal;

	public String g_strDeployMode = "REAL";
	public String g_strSN = "";
	public String g_arrDummy = "[]";
	public String g_strDefaultAppVersion = "";
	public String m_strUpdateServerName = "";
	public String m_strUpdateTarget = "";
	/** Licence: the file the product ships (none here) and the MD5 it must have. */
	public String g_strLicenseFilePath = LibDefinitions.strings.APP_LICENSE_MCORE_PATH;
	public String g_strLMD5 = "";
	/**
	 * Compared against g_strLMD5 elsewhere; it is only declared here.
	 */
	public boolean g_bIsCheckedLicense = false;

	public int g_nHeaderHeight = 0;
	public int g_nBottomHeight = 0;
	public int g_nPageLoadStatus = 0;
	public int m_iDefaultAnimation = LibDefinitions.animations.ANI_SLIDE_LEFT;

	public boolean m_bIsOldVersion = false;
	public boolean g_bIsMultiPath = false;
	public boolean g_bUsingHttpCookie = true;
	public boolean g_bShowProgressDialog = false;
	public boolean g_bDevelopMode = false;
	public boolean g_bUsingExtStorage = false;
	public boolean g_bIsSelfCertificated = false;
	public boolean g_bFirstExecuting = true;
	public boolean g_bIsDiaplayStackInfo = false;
	public boolean startPageUpdateFlag = false;
	public boolean willMoveOtherActivity = false;
	public boolean isNotPageLoadFinished = true;

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PLog.i(TAG, "screen: " + intent.getAction());
		}
	};

	private Context appContext = null;
	private Class<?> mainActivityClass = MainActivity.class;
	private String hardwareAccelerated = "";
	private boolean userTheme = false, powerSaveMode = false, useYouTube = false, keepKeyboard = false, md5Validation = false;
	private String backParameter = null;
	/**
	 * Page-visible variables; getVariable turns a missing key into "".
	 */
	private final HashMap<String, String> variables = new HashMap<String, String>();
	/**
	 * A separate store with the same "" default, kept apart from variables, so listAllVariables
	 * and resetAllVariables never touch it.
	 */
	private final HashMap<String, String> internalVariables = new HashMap<String, String>();
	private final HashMap<String, byte[]> ttfMemory = new HashMap<String, byte[]>();
	private final ArrayList<String> loadUrls = new ArrayList<String>();

	public static synchronized CommonLibHandler getInstance() {
		if (instance == null) instance = new CommonLibHandler();
		return instance;
	}

	/**
	 * Reads the settings from the app's assets. When neither settings file can be read, g_morpheus_appmanifest stays
	 * null and the defaults remain.
	 */
	public void processAppInit(Context context, boolean restart) {
		setApplicationContext(context.getApplicationContext());
		AppManifestManager manifest = AppManifestManager.getInstance();
		// Cleared so a root left from an earlier call can't survive when both parses fail.
		manifest.m_jsonRoot = null;
		g_bIsMultiPath = false;
		// The single settings file is tried first, and the multi-path file only if it fails.
		// g_bIsMultiPath ends true only when the second parse succeeds.
		if (!manifest.parse(appContext, LibDefinitions.strings.MANIFEST_PATH)) {
			g_bIsMultiPath = manifest.parse(appContext, LibDefinitions.strings.MANIFEST_MULTIPATH);
		}
		g_morpheus_appmanifest = manifest.m_jsonRoot;
		// Replaced before the null check, so after a failed read every server lookup finds
		// nothing.
		netConnInfos = new HashMap<String, HashMap<String, Object>>();
		if (g_morpheus_appmanifest == null) {
			PLog.e(TAG, "settings not found or not readable: " + LibDefinitions.strings.MANIFEST_PATH);
			return;
		}
		PLog.setUseLogging(setting("loglevel", "DEBUG"));
		g_strStartPageName = setting("startpage", g_strStartPageName);
		g_strErrorPageName = setting("errorpage", g_strErrorPageName);
		g_Orientation = setting("orientation", g_Orientation);
		g_strAddUserAgent = setting("useragent", g_strAddUserAgent);
		g_strDefaultLang = setting("defaultlang", g_strDefaultLang);
		g_strDefaultCountry = setting("defaultcountry", g_strDefaultCountry);
		// The setting must be an integer string; parseInt throws on anything else.
		g_nHeaderHeight = Integer.parseInt(setting("headerheight", "0"));
		g_nBottomHeight = Integer.parseInt(setting("bottomheight", "0"));
		m_iDefaultAnimation = CommonLibUtil.getAnimationType(setting("animation", "SLIDE_LEFT"));
		// Yes/no settings are true only for "Y" in any letter case; any other value, or a missing
		// one, gives false.
		userTheme = "Y".equalsIgnoreCase(setting("usertheme", "N"));
		hardwareAccelerated = setting("hardwareaccelerated", "");
		powerSaveMode = "Y".equalsIgnoreCase(setting("powersave", "N"));
		useYouTube = "Y".equalsIgnoreCase(setting("youtube", "N"));
		keepKeyboard = "Y".equalsIgnoreCase(setting("keepkeyboard", "N"));
		md5Validation = "Y".equalsIgnoreCase(setting("md5validation", "N"));
		g_bShowProgressDialog = "Y".equalsIgnoreCase(setting("progressdialog", "N"));
		g_bDevelopMode = "Y".equalsIgnoreCase(setting("developmode", "N"));
		g_strDeployMode = setting("deploy", g_strDeployMode);
		g_strSN = setting("sn", "");
		g_strDefaultAppVersion = setting("appversion", "");
		m_strUpdateServerName = setting("updateserver", "");
		m_strUpdateTarget = setting("updatetarget", "");
		g_strLMD5 = setting("lmd5", "");
		g_strExtWNIClassPackageName = setting("extinterface", "m.client.android.library.core.bridge.InterfaceJavascript");
		// A comma list: "a, b" gives {"a", "b"}, and an empty setting gives null.
		g_strAddonWNIClassPackageName = list(setting("addons", ""));
		g_strPluginWNIClassPackageName = list(setting("plugins", ""));
		try {
			// If the named class cannot be loaded, the trace is logged and the previous value is
			// kept, which is MainActivity on first run.
			mainActivityClass = Class.forName(setting("mainactivity", MainActivity.class.getName()));
		} catch (ClassNotFoundException e) {
			PLog.printTrace(e);
		}
		// The first listed licence path that exists in the assets wins; with none found, the
		// default path stays.
		for (String path : LibDefinitions.strings.APP_LICENSE_PATH) {
			if (FileUtil.isExistAssetsFile(appContext, path)) {
				g_strLicenseFilePath = path;
				break;
			}
		}
		// True unless the stored config value is exactly "N".
		g_bFirstExecuting = !"N".equals(CommonLibUtil.getConfigInfomation("CF_IS_FIRST_EXECUTING", appContext));
		readServers(g_morpheus_appmanifest.optJSONObject("manifest"));
		if ("Y".equalsIgnoreCase(setting("localserver", "N"))) WebServer.start(appContext);
		LibDefinitions.setLibDefinitionsMessage(appContext);
	}

	private String setting(String key, String defaultValue) {
		Object value = AppManifestManager.getInstance().find(key);
		// A missing key or a nested object gives the default; anything else is taken as a string
		// and trimmed, so " Y " becomes "Y".
		return value == null || value instanceof JSONObject ? defaultValue : ((String) value).trim();
	}

	private static String[] list(String value) {
		if (value.length() == 0) return null;
		String[] items = value.split(",");
		for (int i = 0; i < items.length; i++) items[i] = items[i].trim();
		return items;
	}

	/** network/server elements: name, address, port (socket), encoding, timeout, agent, resourceupdateuri, networkmanager. */
	private void readServers(JSONObject root) {
		JSONObject network = root == null ? null : root.optJSONObject("network");
		if (network == null) return;
		JSONArray servers = network.optJSONArray("server");
		// A single server element is a JSON object rather than an array, so it is wrapped in a
		// one-item array. If there is no object either, the array holds null, which the loop below
		// skips.
		if (servers == null) servers = new JSONArray().put(network.optJSONObject("server"));
		for (int i = 0; i < servers.length(); i++) {
			JSONObject server = servers.optJSONObject(i);
			if (server == null) continue;
			HashMap<String, Object> info = new HashMap<String, Object>();
			for (Iterator<String> it = server.keys(); it.hasNext();) {
				String key = it.next();
				// Keys are upper-cased so lookups such as info.get("ADDRESS") match "address" in
				// the file; every value is stored as a string.
				info.put(key.toUpperCase(), server.optString(key));
			}
			// A later server with the same name replaces an earlier one.
			netConnInfos.put(server.optString("name"), info);
		}
	}

	public Class<?> getMainActivityClass() {
		return mainActivityClass;
	}

	public Controller getController() {
		return Controller.getInstance();
	}

	public Context getApplicationContext() {
		return appContext;
	}

	public void setApplicationContext(Context context) {
		// Stores the application context when there is one. Each media folder is under the
		// external files folder when it is available, and under the internal one otherwise.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File ext = appContext.getExternalFilesDir(null);
		g_strPhotoForNative = (ext == null ? getInternalFilesDir() : ext.getPath()) + "/media/photo/";
		g_strVideoForNative = (ext == null ? getInternalFilesDir() : ext.getPath()) + "/media/video/";
		g_strRecForNative = (ext == null ? getInternalFilesDir() : ext.getPath()) + "/media/voice/";
		g_strPhotoForNativeInternal = getInternalFilesDir() + "/media/photo/";
		g_strVideoForNativeInternal = getInternalFilesDir() + "/media/video/";
		g_strRecForNativeInternal = getInternalFilesDir() + "/media/voice/";
	}

	public String getInternalFilesDir() {
		return appContext == null ? "" : appContext.getFilesDir().getPath();
	}

	public String getExternalFilesDir() {
		File ext = appContext == null ? null : appContext.getExternalFilesDir(null);
		return ext == null ? getInternalFilesDir() : ext.getPath();
	}

	public HashMap<String, Object> getSelectedNetInfo(String serverName) {
		return netConnInfos == null || serverName == null ? null : netConnInfos.get(serverName);
	}

	/** The server's network manager (its NETWORKMANAGER class), made once per server. */
	public Object getNetworkManager(HashMap map) {
		// The manager is made once per server map and reused for every later request to that
		// server, so state such as the HTTP handler map carries across requests. A failed load
		// returns null and leaves the slot empty, so the next call tries again.
		if (map.get("INSTANCE") == null) {
			try {
				map.put("INSTANCE", Class.forName((String) map.get("NETWORKMANAGER")).newInstance());
			} catch (Exception e) {
				PLog.printTrace(e);
				return null;
			}
		}
		return map.get("INSTANCE");
	}

	/**
	 * Sends the request (trCode: the path or socket tr, webDataId: the page's callback) through the network manager of
	 * the server that the options name; false when there is no such server or manager.
	 */
	public boolean requestDataUsingNetworkInfo(String trCode, String webDataId, DataHandler dataHandler, AbstractActivity activity, NetReqOptions options) {
		HashMap<String, Object> info = options == null ? null : getSelectedNetInfo(options.targetServerName);
		Object manager = info == null ? null : getNetworkManager(info);
		String timeout = info == null ? null : (String) info.get("TIMEOUT");
		// A missing or empty TIMEOUT gives 30000; "10000" gives 10000. A non-numeric value makes
		// parseInt throw.
		int time = timeout == null || timeout.length() == 0 ? 30000 : Integer.parseInt(timeout);
		// A socket manager is checked first and needs ADDRESS and a numeric PORT. Its connection
		// info is set again on every request.
		if (manager instanceof AsyncSocketNetwork) {
			AsyncSocketNetwork socket = (AsyncSocketNetwork) manager;
			socket.initNetowrkInfo(options.targetServerName, (String) info.get("ADDRESS"), Integer.parseInt((String) info.get("PORT")), time, (String) info.get("ENCODING"));
			socket.requestData(trCode, dataHandler, webDataId, activity, options);
			return true;
		}
		// Anything that is neither kind, including null for an unknown server or failed manager
		// load, returns false without sending.
		if (!(manager instanceof AsyncHttpNetwork)) return false;
		AsyncHttpNetwork network = (AsyncHttpNetwork) manager;
		network.initFoundationInfo((String) info.get("ADDRESS"), (String) info.get("AGENT"), time, (String) info.get("ENCODING"), (String) info.get("RESOURCEUPDATEURI"));
		network.requestData(trCode, dataHandler, webDataId, activity, options);
		return true;
	}

	public String getPhoneNumber() {
		try {
			return ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (Exception e) {
			// Any failure, including a missing permission or service, gives "".
			return "";
		}
	}

	public String getWJavascriptString() {
		byte[] bytes = IOUtils.getBytesFromAsset(appContext, "res/" + LibDefinitions.strings.APP_WNINTERFACE_PATH);
		// A missing asset gives "". The bytes are decoded with the platform default charset.
		return bytes == null ? "" : new String(bytes);
	}

	/** Power-save mode: decrypts the page's .enc file from the assets into the internal files folder. */
	public boolean decryptHtmlFromFilePath(String url) {
		String path = url.replace("file://", "");
		String target = getInternalFilesDir() + "/" + IOUtils.getRelativePathFromFullpath(path);
		byte[] enc = IOUtils.getBytesFromAsset(appContext, path + LibDefinitions.strings.CIPHER_EXT_NAME);
		if (enc == null) return false;
		try {
			// Returns true only when write2File reports "OK"; a missing .enc asset or a decryption
			// error gives false.
			return "OK".equals(IOUtils.write2File(target, new AESUtil().decryptToBytes(new java.io.ByteArrayInputStream(enc))));
		} catch (Exception e) {
			PLog.printTrace(e);
			return false;
		}
	}

	public ArrayList<String> getLoadUrls() {
		return loadUrls;
	}

	public byte[] getTTFMemroy(String key) {
		return ttfMemory.get(key);
	}

	public void putTTFMemroy(String key, byte[] value) {
		ttfMemory.put(key, value);
	}

	public void setVariable(String key, String value) {
		variables.put(key, value);
	}

	/** Returns "" for a variable that was never set. */
	public String getVariable(String key) {
		String value = variables.get(key);
		return value == null ? "" : value;
	}

	public void setInternalVariable(String key, String value) {
		internalVariables.put(key, value);
	}

	public String getInternalVariable(String key) {
		String value = internalVariables.get(key);
		return value == null ? "" : value;
	}

	public void removeInternalVariable(String key) {
		internalVariables.remove(key);
	}

	public String listAllVariables() {
		return new JSONObject(variables).toString();
	}

	public String resetAllVariables() {
		variables.clear();
		// After clearing, this returns the empty map as JSON, "{}".
		return listAllVariables();
	}

	public String getBackParameter() {
		// Reading does not clear it; the value stays until setBackParameter replaces it.
		return backParameter;
	}

	public void setBackParameter(String param) {
		backParameter = param;
	}

	public String getHardWareAccelerated() {
		// "" until processAppInit reads the hardwareaccelerated setting, and the other flags below
		// stay false until then.
		return hardwareAccelerated;
	}

	public boolean getIsUserTheme() {
		return userTheme;
	}

	public boolean isPowerSaveMode() {
		return powerSaveMode;
	}

	public boolean getIsUseYouTube() {
		return useYouTube;
	}

	public boolean getIsKeepKeyboardEditText() {
		return keepKeyboard;
	}

	public boolean getMd5Validation() {
		return md5Validation;
	}
}
