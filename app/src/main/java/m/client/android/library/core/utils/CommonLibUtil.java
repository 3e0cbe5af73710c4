/*
 * Static helpers shared by the library. They convert navigation settings between strings and
 * integer codes, and store key/value data either in memory through the CommonLibHandler singleton
 * or in two private SharedPreferences files. They also build media file paths and MediaStore
 * metadata as JSON, check network and root status, describe the activity history as JSON, and
 * choose socket factories for HTTP clients. Most state lives outside the class: CommonLibHandler
 * holds session variables, flags and directory prefixes, while "popera_mobile_config" and
 * "user_mobile_config" hold persistent values. Encrypted variants run keys and values through
 * AESUtil before delegating to the plain methods, so a value must be read back through the
 * matching encrypted getter.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.dynatrace.android.agent.Dynatrace;
import com.dynatrace.android.callback.Callback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.http.EasySSLSocketFactory;
import m.client.android.library.core.networks.http.MySSLSocketFactory;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.LoadingDialogFragment;
import m.client.android.library.core.view.MainActivity;

import org.apache.http.Header;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static, including the lazily created bridge field and the nested callback class,
 * so callers use the methods without creating an instance.
 */
public class CommonLibUtil {
	
	/**
	 * 액션 타입을 반환하는 함수
	 * 
	 * @param str String 생성할 액션 타입
	 * @return int 액션 타입
	 */ 
	public static int getActionType(String str) {
		// Codes match the ones getActionTypeString turns back into text: 0 for NEW_SCR, 3 for
		// NO_HISTORY and 5 for CLEAR_TOP. Null input, NEW_SCR itself and any unrecognised string
		// all fall through to 0.
		int iActionType = 0;
		
		// Input is trimmed before comparison but matched case-sensitively, so "no_history" yields
		// 0 rather than 3.
		if(str != null && !str.trim().equals("NEW_SCR")) {
			if(str.trim().equals("NO_HISTORY")) iActionType = 3;
			else if(str.trim().equals("CLEAR_TOP")) iActionType = 5;
		}
		
		return iActionType;
	}
	
	/**
	 * 문자열로 정의된 Animation 형식을 Animation 카운트로 반환하는 함수
	 *  
	 *	- iAnimType 값
	 *  0 : None animation
     *  1 : 좌측에서 우측으로 Animation
     *  2 : (좌측) 우측에서 좌측으로 Animation
     *  3 : (우측) 좌측에서 우측으로 Animation
     *  4 : (아래) 위에서 아래로 Animation
     *  5 : (위) 아래에서 위로 Animation
     *  6 : Zoom In 
     *  7 : Zoom out
     *  8 : Fade (None effect)
	 * 
	 * @param strAnimation	Animation 형식
	 * @return Animation 형식 카운트
	 */
	public static int getAnimationType(String strAnimation)  {
		// The initial 2 is overwritten on every path: blank input or an unrecognised name takes
		// the client default from CommonLibHandler, and each known name sets its own code.
		int type = 2;

		if(strAnimation == null || strAnimation.trim().length() == 0) {
			type = CommonLibHandler.getInstance().m_iDefaultAnimation;
		} else {
			String strForAnimationTmp = strAnimation.trim();
			
			// Names compare case-insensitively after trimming, so " slide_right " becomes 3 and
			// "Modal_Up" becomes 9. Codes 9 to 12 are the MODAL variants, which activityAnimation
			// pairs with the core_hold leaving animation. getAnimationType(int) maps every code
			// set here back to its name.
			if(strForAnimationTmp.equalsIgnoreCase("SLIDE_LEFT")) type = 2;					// Slide Left
			else if(strForAnimationTmp.equalsIgnoreCase("SLIDE_RIGHT")) type = 3;		// Slide Right
			else if(strForAnimationTmp.equalsIgnoreCase("SLIDE_TOP")) type = 4;				// Slide Top
			else if(strForAnimationTmp.equalsIgnoreCase("SLIDE_BOTTOM")) type = 5;		// Slide Bottom
			else if(strForAnimationTmp.equalsIgnoreCase("ZOOM_IN")) type = 6;					// Zoom In
			else if(strForAnimationTmp.equalsIgnoreCase("ZOOM_OUT")) type = 7;				// Zoom Out
			else if(strForAnimationTmp.equalsIgnoreCase("FADE")) type = 8;						// Fade
			else if(strForAnimationTmp.equalsIgnoreCase("NONE")) type = 0;						// None
			else if(strForAnimationTmp.equalsIgnoreCase("MODAL_UP")) type = 9;				// 아래에서 위로 (core_hold 애니메이션이 딸림)
			else if(strForAnimationTmp.equalsIgnoreCase("MODAL_DOWN")) type = 10;			// 위에서 아래로 (core_hold 애니메이션이 딸림)
			else if(strForAnimationTmp.equalsIgnoreCase("MODAL_LEFT")) type = 11;			// 왼쪽에서 오른쪽으로
			else if(strForAnimationTmp.equalsIgnoreCase("MODAL_RIGHT")) type = 12;			// 오른쪽에서 왼쪽으로
			else {
				// 클라이언트 기본 설정 애니메이션 type으로 설정
				type = CommonLibHandler.getInstance().m_iDefaultAnimation;
			}
		}
		
		return type;
	}
	
	/**
	 * pix-web-config.xml에 정의된 orientation값을 orientation 구분값으로 변환하여 반환하는 함수
	 * 
	 * @param strOrientation	config-mobile.xml에 정의된 orientation값
	 * @return orientation 구분값 (0 : 기본, 1 : PORT, 2 : LAND, 3 : ALL, 4 : LAND|REVERSE, 5 : PORT|REVERSE)
	 */
	public static int getOrientation(String strOrientation) 
	{
		// A result of 0 means no known orientation was found; setOrientation turns it into
		// SCREEN_ORIENTATION_UNSPECIFIED.
		int iOrientation = 0;
		
		if (strOrientation == null)
			strOrientation = "";
		
		// The global setting is trimmed before the argument is examined, so g_Orientation must be
		// non-null whenever this method runs, even when a valid argument is passed.
		String strOrientationTmp = CommonLibHandler.getInstance().g_Orientation.trim();
		
		PLog.i("MASTER-ORIENTATION-MODE34324543", strOrientation);
		
		// A null argument was already replaced by "" above, so only an empty string reaches this
		// branch, and it falls back to the global orientation.
		if(strOrientation == null || strOrientation.length() == 0 || strOrientation.equals(""))
		{
			strOrientationTmp = CommonLibHandler.getInstance().g_Orientation.trim();
		}
		else
		{
			strOrientationTmp = strOrientation.trim();
		}
		
		if(strOrientationTmp != null) {
			
			// For example, "landscape" or "LAND" gives 2 and "ALL" gives 3. The short reverse
			// forms "LAND|REVERSE", "LANDREV", "PORT|REVERSE" and "PORTREV" match in any case. The
			// long forms "LANDSCAPE|REVERSE" and "PORTRAIT|REVERSE" are compared case-sensitively.
			// Anything else leaves 0.
			if(strOrientationTmp.equalsIgnoreCase("PORT") || strOrientationTmp.equalsIgnoreCase("PORTRAIT")) {
				iOrientation = 1;
			} else if(strOrientationTmp.equalsIgnoreCase("LAND") || strOrientationTmp.equalsIgnoreCase("LANDSCAPE")) {
				iOrientation = 2;
			} else if(strOrientationTmp.equalsIgnoreCase("ALL")) {
				iOrientation = 3;
			} else if(strOrientationTmp.equalsIgnoreCase("LAND|REVERSE") 
					|| strOrientationTmp.equalsIgnoreCase("LANDREV")
					|| strOrientationTmp.equals("LANDSCAPE|REVERSE")) {
				iOrientation = 4;
			} else if(strOrientationTmp.equalsIgnoreCase("PORT|REVERSE") 
					|| strOrientationTmp.equalsIgnoreCase("PORTREV") 
					|| strOrientationTmp.equals("PORTRAIT|REVERSE")) {
				iOrientation = 5;
			} 
		}

		return iOrientation;
	}

	/**
	 * 변수를 memory에 저장한다.
	 * 
	 * @param key String Key 값
	 * @param value String Value 값
	 */
	public static void setVariable(String key, String value) {
		// The key and value pass to CommonLibHandler unchanged. This differs from the
		// three-argument overload, which encrypts both for the session area.
		CommonLibHandler.getInstance().setVariable(key, value);		
	}
	
	/**
	 * memory에 저장된 변수를 가져온다.
	 * 
	 * @param key String Key 값
	 * @return String 값
	 */
	public static String getVariable(String key) {
		return CommonLibHandler.getInstance().getVariable(key);
	}	
	
	/**
	 * 변수를 memory에 저장한다.  
	 * 
	 * @param key String Key 값
	 * @param value String Value 값
	 * @param forSession boolean true : Application Session 영역
	 */
	public static void setVariable(String key, String value, boolean forSession) {
		
		// Session mode encrypts both key and value with a new AESUtil. Reads must therefore go
		// through getVariable(key, true) to find the entry under its encrypted key. Non-session
		// mode stores the pair exactly as given.
		boolean isInternal = false;
		String sTmpKey = key;
		String sTmpValue = value;
		
		if(forSession) {

			// JSESSIONID goes to CommonLibHandler's internal variable map instead of the general
			// one; setCookie stores the session cookie through this path.
			isInternal = "JSESSIONID".equals(sTmpKey);
			AESUtil aesUtil = new AESUtil();
			
			try {
				sTmpKey = aesUtil.encrypt(sTmpKey);
				// A null or empty value is stored as "" without encryption, which getVariable(key,
				// true) treats as absent and returns "".
				if(sTmpValue != null && !sTmpValue.equals("")) sTmpValue = aesUtil.encrypt(sTmpValue);
				else sTmpValue = "";
			} catch (Exception e) {
				// If encryption throws, whichever of key or value was already converted is kept,
				// the rest stays plain, and the write below still happens.
				e.printStackTrace();
			}
		}
		
		if(isInternal) CommonLibHandler.getInstance().setInternalVariable(sTmpKey, sTmpValue);
		else CommonLibHandler.getInstance().setVariable(sTmpKey, sTmpValue);
	}

	/**
	 * memory에 저장된 변수를 가져온다.
	 * 
	 * @param key String Key 값
	 * @param forSession boolean true : Application Session 영역
	 * @return String 값
	 */
	public static String getVariable(String key, boolean forSession) {
		
		// This reverses the session write: the key is encrypted the same way and looked up in the
		// internal map for JSESSIONID or in the general map otherwise. The stored value is then
		// decrypted.
		boolean isInternal = false;
		String sTmpKey = key;
		String sTmpValue = "";
		
		if(forSession) {

			isInternal = "JSESSIONID".equals(sTmpKey);
			AESUtil aesUtil = new AESUtil();
			
			try {
				sTmpKey = aesUtil.encrypt(sTmpKey);
				
				if(isInternal) sTmpValue = CommonLibHandler.getInstance().getInternalVariable(sTmpKey);
				else sTmpValue = CommonLibHandler.getInstance().getVariable(sTmpKey);
				
				// A missing or empty stored value returns "" at once instead of being passed to
				// decrypt.
				if(sTmpValue != null && !sTmpValue.equals("")) sTmpValue = aesUtil.decrypt(sTmpValue);
				else return "";
				
			} catch (Exception e) {
				// If a crypto step throws, the method returns whatever sTmpValue held at that
				// point, which may be the still-encrypted stored string.
				e.printStackTrace();
			}
		} else sTmpValue = CommonLibHandler.getInstance().getVariable(sTmpKey);
		
		return sTmpValue;
	}

	
	/** 
	 * memory 영역에 설정된 변수를 Json형태로 반환한다.
	 * 
	 * @return String Json 형태로 반환																
	 */
	public static String listAllVariables() {
		return CommonLibHandler.getInstance().listAllVariables();
	}
	
	/** 
	 * memory 영역에 설정된 변수 자체를 초기화 한다.
	 * 
	 * @return String																
	 */
	public static String resetAllVariables() {
		return CommonLibHandler.getInstance().resetAllVariables();
	}
	
	/**
	 * Config 정보를 추가한다.
	 * 
	 * @param key String Key 값
	 * @param value String Value 값
	 * @param ctx Context
	 */
	public static void setVariableToStorage(String key, String value, Context ctx) {
		// Writes into the private "popera_mobile_config" file. The same file is read by
		// getVariableFromStorage, getConfigInfomation and the encrypted overloads further down.
		// The edit is handed to SharedPreferencesCompat.apply rather than committed here, so no
		// success result is returned.
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(key, value);
        
        SharedPreferencesCompat.apply(edit);
	}

	/**
	 * Config 정보를 제거한다.
	 * 
	 * @param key String Key 값
	 * @param ctx Context
	 */
	public static void removeVariableToStorage(String key, Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.remove(key);

        SharedPreferencesCompat.apply(edit);
	}
	
	/**
	 * Config 정보를 가져온다.
	 *	
	 * @param key String Key 값
	 * @param ctx Context
	 * @return String Config file에 설정된 값
	 */
	public static String getVariableFromStorage(String key, Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
		// Absent keys read as "" rather than null, so callers cannot tell a missing key from an
		// empty stored value.
		return pref.getString(key, "");
	}

	/**
	 * Config 정보를 저장한다.
	 * 
	 * @param key String Key 값
	 * @param value String Value 값
	 * @param ctx Context
	 */
	public static void setConfigInfomation(String key, String value, Context ctx) {
		// Same file and same write as setVariableToStorage, so a key set here is visible through
		// getVariableFromStorage and the reverse.
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(key, value);
        
        SharedPreferencesCompat.apply(edit);
	}
	
	/**	
	 * Config 정보를 가져온다.
	 * 
	 * @param key String Key 값
	 * @param ctx Context
	 * @return String Config file에 설정된 값
	 */
	public static String getConfigInfomation(String key, Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	/**
	 * User Config 정보를 추가한다.
	 * 	
	 * @param key String Key 값
	 * @param value String Value 값
	 * @param ctx Context
	 */
	public static void setUserConfigInfomation(String key, String value, Context ctx) {
		// User settings live in the separate "user_mobile_config" file. The popera_mobile_config
		// methods never touch it, and it is the only file that the list, clear and reset methods
		// below operate on.
		SharedPreferences pref = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(key, value);
        
        SharedPreferencesCompat.apply(edit);
	}
	
	/**
	 * User Config 정보를 제거한다.
	 * 
	 * @param key String Key 값
	 * @param ctx Context
	 */
	public static void removeUserConfigInfomation(String key, Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.remove(key);
        
        SharedPreferencesCompat.apply(edit);
	}
	
	/**
	 * User Config 정보를 가져온다.
	 * 
	 * @param key String Key 값
	 * @param ctx Context
	 * @return String Config file에 설정된 값
	 */
	public static String getUserConfigInfomation(String key, Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}	
	
	/**
	 * User Config 정보를 모두 가져온다.
	 * 
	 * @param ctx Context
	 * @return String Config file에 설정된 값
	 */
	@SuppressWarnings("unchecked")
	public static String getAllUserConfigInformation(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		// The cast assumes every stored value is a String. A value of another type makes the
		// assignment from entryTmp.getValue() throw ClassCastException, which the empty catch
		// swallows.
		Map<String,String> allMap = (Map<String, String>) pref.getAll();
		Iterator<Entry<String, String>> it = allMap.entrySet().iterator();
		
		JSONObject returnObj = new JSONObject();
		JSONArray keyArr = new JSONArray();
		JSONObject valueObj = new JSONObject();
		try {
			// FAIL is written first and only replaced by SUCCESS after every entry is copied, so
			// any exception in the loop leaves a FAIL result. For example, one entry a=1 gives
			// status SUCCESS, keys ["a"] and values {"a":"1"}. An empty file gives SUCCESS with an
			// empty array and an empty object.
			returnObj.put("status", "FAIL");
			while (it.hasNext()) {
				Entry<String, String> entryTmp = it.next();
				
				String key = entryTmp.getKey();
				String value = entryTmp.getValue();
				valueObj.put(key, value);
				keyArr.put(key);
			}
			returnObj.put("status", "SUCCESS");
			returnObj.put("keys",keyArr);
			returnObj.put("values",valueObj);
		} catch (Exception e) {
		}
		
		return returnObj.toString();
	}
	
	/**
	 * User Config 정보를 초기화 한다.
	 * 
	 * @param ctx Context
	 * @return 모든 User Config 초기화 여부(STATUS : SUCCESS | ERROR)
	 */
	public static String clearUserConfigInformation(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        
        // clear() marks every key in the user file for removal; nothing is written until commit
        // below.
        edit.clear();
        
        JSONObject restStatus = new JSONObject();
        
        try {
        	
            // commit() writes synchronously and returns whether the change reached storage. The
            // returned status therefore reflects the real outcome, unlike the setters that only
            // apply.
            if (edit.commit()) {
            	restStatus.put("status", "SUCCESS");
            } else {
            	restStatus.put("status", "ERROR");
            }
            
        } catch (JSONException e) {
		}
        return restStatus.toString();
    }
	
	/**
	 * User Config 정보를 초기화 한다.
	 * 
	 * @param ctx Context
	 * @return 초기화 결과(STATUS : SUCCESS | ERROR)
	 */
	public static String resetAllUserConfigInformation(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		// Unlike clearUserConfigInformation, this keeps every key and overwrites its value with
		// "". getAllUserConfigInformation afterwards still lists the same keys, with empty values.
		Set<String> keys = pref.getAll().keySet();
		
		JSONObject restStatus = new JSONObject();
		try {
			for (String key : keys) {
				CommonLibUtil.setUserConfigInfomation(key, "", ctx);
			}
		} catch (Exception e) {
        	// Any exception while resetting returns ERROR at once; keys already overwritten before
        	// the failure stay empty.
        	try {
        		restStatus.put("status", "ERROR");
			} catch (JSONException e2) {}
        	return restStatus.toString();
		}
		
		try {
			restStatus.put("status", "SUCCESS");
		} catch (JSONException e1) {}
		
		return restStatus.toString();    
	}
	
	/**
	 * 파일명이 같다면 파일명 뒤에 숫자를 붙이기 위한 작업
	 *
	 * @param String			파일이 저장될 디렉토리
	 * @param String			파일의 형식(PHOTO | MOVIE | VOICE)
	 * @param String			파일 이름
	 * @return
	 */
	public static String getNameWithNumber(String get_strDir, String get_strType, String strFileName) {
		// Uses the external media directory and dataTypeChange "Y", meaning the plain name plus
		// extension without any collision check.
		return getNameWithNumber(get_strDir, get_strType, strFileName, false, "Y");
	}
	
	/**
	 * 파일명이 같다면 파일명 뒤에 숫자를 붙이기 위한 작업
	 *	
	 * @param String			파일이 저장될 디렉토리
	 * @param String			파일의 형식(PHOTO | MOVIE | VOICE)
	 * @param String			파일 이름
	 * @param String			데이터 타입 변화 여부(N일 때 이름 변경)
	 * @return
	 */
	public static String getNameWithNumber(String get_strDir, String get_strType, String strFileName, String dataTypeChange) {
		return getNameWithNumber(get_strDir, get_strType, strFileName, false, dataTypeChange);
	}
	
	/**
	 * 파일명이 같다면 파일명 뒤에 숫자를 붙이기 위한 작업
	 *	
	 * @param String			파일이 저장될 디렉토리
	 * @param String			파일의 형식(PHOTO | MOVIE | VOICE)
	 * @param String			파일 이름
	 * @param boolean			Internal 디렉토리를 사용할 것인지에 대한 옵션값
	 * @param String			데이터 타입 변화 여부(N일 때 이름 변경)
	 * @return
	 */
	public static String getNameWithNumber(String get_strDir, String get_strType, String strFileName, boolean isInternal, String dataTypeChange) {
		
		String strFileNameSint = null;
		StringBuffer fullFileName = new StringBuffer();
		
		String strFileFix = null;		// 추출된 파일들의 고유명시자
		
		String appendString = null;
		
		// The type picks three things at once: the base directory prefix from CommonLibHandler
		// (external or internal variant), the extension, and the one-letter prefix used for
		// time-stamped names. PHOTO gives .jpg and P, MOVIE gives .mp4 and M, and VOICE gives .m4a
		// and V.
		if("PHOTO".equals(get_strType.trim())) {
			if(!isInternal) fullFileName.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			else fullFileName.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			appendString = ".jpg";
			strFileFix = "P";
			
		} else if("MOVIE".equals(get_strType.trim())) {
			if(!isInternal) fullFileName.append(CommonLibHandler.getInstance().g_strVideoForNative);
			else fullFileName.append(CommonLibHandler.getInstance().g_strVideoForNativeInternal);
			appendString = ".mp4";
			strFileFix = "M";
			
		} else if("VOICE".equals(get_strType.trim())) {
			if(!isInternal) fullFileName.append(CommonLibHandler.getInstance().g_strRecForNative);
			else fullFileName.append(CommonLibHandler.getInstance().g_strRecForNativeInternal);
			appendString = ".m4a";
			strFileFix = "V";
		}
		
		// replaceFirst drops the first slash in get_strDir so a leading slash is not doubled after
		// the base prefix. For example, a base of "/base/" with get_strDir "/album" gives the
		// directory "/base/album".
		String full_strDir = fullFileName.toString() + get_strDir.replaceFirst("/", "");
		
		// The whole directory chain is created before any name is chosen, so the rename check
		// below looks inside a directory that exists.
		createDir(full_strDir);
		
		if(strFileName.length() > 0) {
			
			// "N" asks FileRenamePolicy for a name that does not clash with an existing file in
			// that directory. Any other value uses name plus extension as is, even if such a file
			// already exists.
			if(dataTypeChange.equals("N"))
			{
				String fileName = full_strDir+"/"+ strFileName + appendString;
				
				File file = new File(fileName);
				FileRenamePolicy fileRenamePolicy = new FileRenamePolicy();
				
				File newFile = fileRenamePolicy.rename(file);
				
				strFileNameSint = newFile.getName();
			}
			else
			{
				strFileNameSint = strFileName + appendString;
			}
			
			
			// fullFileName still holds only the base prefix here, so the directory part is
			// appended to form base, directory, slash and name. For example, PHOTO with "/album",
			// "pic" and "Y" gives the base followed by "album/pic.jpg".
			fullFileName.append(get_strDir.replaceFirst("/", "")).append("/");
			fullFileName.append(strFileNameSint);
			
		} 
		else{
			// With no file name given, the name becomes the type letter, a timestamp in this
			// pattern and the extension: "P", seventeen digits, ".jpg". The hh field is the
			// 12-hour clock hour.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			
			fullFileName.append(get_strDir.replaceFirst("/", "")).append("/").append(strFileFix);
			fullFileName.append(dateFormat.format(Calendar.getInstance().getTime()));
			fullFileName.append(appendString);
		}
		
		return fullFileName.toString();
	}
	
	
	/**
	 * Registration ID를 PUSH 서버에 등록을 요청하는 함수
	 * 
	 * @param regId
	 */
	public static void procRegistPushInfo(final String regId)
	{
	    // Registration runs on a new background thread, so the network call never blocks the
	    // caller and the method returns immediately.
	    new Thread()
	    {
	        @Override
	        public void run()
	        {
	            try
	            {
	                // PUSH SERVER에 registration id를 추가하기
	                URL regUrl = new URL("http://203.0.113.10:18080/addUser.do");        // PUSH 등록 주소
	                URLConnection regUc = regUrl.openConnection();
	                Callback.openConnection(regUc);
	                HttpURLConnection regConn = (HttpURLConnection) regUc;
	                regConn.setDoOutput(true);
	                regConn.setRequestMethod("POST");
	                regConn.connect();
	                
	                // The POST body is a JSON object holding the app id, the phone number from
	                // CommonLibHandler, device type "A" and the registration token. It is written
	                // as UTF-8 bytes after connect().
	                JSONObject regData = new JSONObject();
	                regData.put("appid", "YOUR_PUSH_APP_ID");
	                regData.put("phoneno", ((CommonLibHandler)CommonLibHandler.getInstance()).getPhoneNumber());
	                regData.put("devicetype", "A");
	                regData.put("registrationidtoken", regId);

	                PLog.i("C2DM", "Data:" + regData.toString());

	                OutputStream os = Callback.getOutputStream(regConn);
	                os.write(regData.toString().getBytes("UTF-8"));
	                os.flush();

	                // The response is read line by line only so it can be logged; its content is
	                // not checked, so any readable response counts as success.
	                BufferedReader br = new BufferedReader(new InputStreamReader(regConn.getInputStream(), "UTF-8"));
	                String line;
	                StringBuffer buffer = new StringBuffer();
	                while ((line = br.readLine()) != null)
	                {
	                    buffer.append(line);
	                }

	                PLog.i("Regist PUSH Server", "Return value from PUSH Server[" + buffer.toString() + "]");
	                // IS_SET_PUSH_SERVICE=Y is stored in popera_mobile_config only after a
	                // response was read without an exception.
	                setConfigInfomation("IS_SET_PUSH_SERVICE", "Y", ((CommonLibHandler)CommonLibHandler.getInstance()).getApplicationContext());
	                br.close();
	                if (os != null)
	                    os.close();
	            }
	            catch (Exception e)
	            {
	                PLog.printTrace(e);
	                // Any failure, from connecting to reading, sleeps ten seconds on this thread
	                // and then calls the method again, which starts a new thread. There is no
	                // retry limit, so attempts continue until one gets through.
	                SystemClock.sleep(10000);	// 잠시 후 다시 등록
	                procRegistPushInfo(regId);
	            }
	        }
	    }.start();

	}
	/**
	 * 미디어 사용시 저장 경로를 정의 하는 함수
	 * 
	 * @param prefix 		이름의 앞부분
	 * @param suffix		접미사
	 * @return 미디어 사용시 저장 경로
	 */
	public static String getMeidaPath(String prefix, String suffix, String dataTypeChange) {
		
		// Builds a file path inside the external "media" directory from getCameraPath. It is
		// either prefix plus suffix, optionally renamed by FileRenamePolicy when dataTypeChange is
		// "N", or a timestamp plus suffix when prefix is empty. For example, prefix "clip", suffix
		// ".mp4" and "Y" give the media path followed by "/clip.mp4".
		StringBuffer path = new StringBuffer();
		String cameraPath = getCameraPath();
		
		// getCameraPath returns a path string on every path, so the final "" return is reached
		// only if that string were empty.
		if(cameraPath != null && cameraPath.length() > 0) {
			path.append(cameraPath);
			
			if(cameraPath.charAt(cameraPath.length() - 1) != '/') path.append(File.separator); 
			
			if(prefix.length() > 0) {
				String strFileNameSint = null;
				
				// dataTypeChange must be non-null here, since equals is called on it; "N" turns on
				// the collision-free rename.
				if(dataTypeChange.equals("N"))
				{
					String fileName = path+prefix + suffix;
					
					File file = new File(fileName);
					FileRenamePolicy fileRenamePolicy = new FileRenamePolicy();
					
					File newFile = fileRenamePolicy.rename(file);
					
					strFileNameSint = newFile.getName();
				}
				else
				{
					strFileNameSint = prefix + suffix;
				}
	
				path.append(strFileNameSint);
				
			} 
			else{
				// As in getNameWithNumber, hh is the 12-hour field; the name is seventeen
				// timestamp digits followed directly by suffix.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
				path.append(dateFormat.format(Calendar.getInstance().getTime())).append(suffix);
			}
			
			return path.toString();
		} 

		return "";
	}
	
	/**
	 * camera 를 실행하기 위해 경로선언
	 * 
	 * @return String 저장경로
	 */
	public static String getCameraPath() {
		// Returns the "media" folder under external storage. If it does not exist yet, mkdirs is
		// attempted, and the path is returned whether or not creation succeeded.
		File dir = Environment.getExternalStorageDirectory(); 

		if(dir.exists()){ 
			File cameraFile = new File(dir, "media"); 
			
			if(cameraFile.exists()) {
				return cameraFile.getPath();
	 		}
		}
		
		File cameraFile = new File(dir, "media"); 
		cameraFile.mkdirs();

		return cameraFile.getPath();
	}
	
	/**
	 * 선택한 미디어(이미지,동영상,음성)의 실제 경로를 확보하기 위한 함수
	 * 
	 * @param activity Activity object
	 * @param contentURI Uri
	 * @return String 실제 경로
	 */
	public static String getRealPathFromURI(Activity activity, Uri contentURI) {
		
		if(contentURI == null) return "";
		
        // managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
        // here. Only the DATA column is requested; a null cursor or an empty result gives "".
        Cursor cursor = activity.managedQuery(contentURI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return "";
        
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if(cursor != null && !cursor.moveToFirst())  return "";  
        
	    return cursor.getString(columnIndex);
	}
	
	/**
	 * 선택한 미디어(이미지)의 파일 정보를 확보하기 위한 함수
	 * 
	 * @param activity Activity object
	 */
	public static JSONObject getLastPic(Activity activity)
	{
		JSONObject temp = new JSONObject();;
		
		String[] projection = new String[]{
			MediaStore.Images.ImageColumns.DATA
			,MediaStore.Images.ImageColumns.DISPLAY_NAME
			,MediaStore.Images.ImageColumns.DATE_ADDED
			,MediaStore.Images.ImageColumns.SIZE
		};
	
		// Sorting by DATE_ADDED ascending and then moving to the last row selects the most
		// recently added image.
		Cursor cursor = activity.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
			MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");
	
		if (cursor != null && cursor.moveToFirst()) {
		
			//마지막사진 부터 매핑
			cursor.moveToLast();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			
			try {
				temp.put("path", cursor.getString(0));
				temp.put("name", cursor.getString(1));
				temp.put("size", cursor.getLong(3));	
				// DATE_ADDED is in seconds, so it is multiplied by 1000 before being formatted as
				// yyyyMMddHHmmss on the 24-hour clock.
				temp.put("saveDate",dateFormat.format(cursor.getLong(2) *1000));
			} catch (JSONException e) {
				PLog.printTrace(e);
			}
			
			cursor.close();
			
		}
		// With no images, or a null cursor, the empty JSONObject is returned.
		return temp;
	}
	
	/**
	 * 선택한 미디어(이미지,동영상,음성)의 정보를 JASON ARRAY Type 으로 return
	 * 
	 * @param activity Activity object
	 * @param contentURI Uri
	 * @return Json Array type
	 */
	public static JSONArray getJSONdata(Activity activity, Uri contentURI, String type) {
		Cursor cursor = null;
			
		// type must be non-null. PHOTO selects image columns with ORIENTATION at index 4, while
		// MOVIE and VOICE both select the video column constants with DURATION at index 4.
		boolean isImage = "PHOTO".equals(type.trim());
		String[] projection = null;
		
		if(isImage) { 
			projection = new String[] {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.ORIENTATION
			};
		}
		else if("MOVIE".equals(type.trim())) {
			projection = new String[] {
				    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION
			};
		}
		else if("VOICE".equals(type.trim())) {
			
			projection = new String[] {
				    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION
			};
		}
		
		// Only the first row of the query is read, so the array always has exactly one element:
		// the built object, or a null entry when anything failed.
		JSONArray returnArr = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			cursor = activity.getContentResolver().query(contentURI, projection, null, null, null);
			cursor.moveToFirst();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat durationFormat = new SimpleDateFormat("HHmmssSSS");
			
			String path = cursor.getString(0);
			// IOUtils splits the full path into a web-relative path and a scheme alias. Both
			// "webpath" and "path" carry the relative form, while "source" keeps the original full
			// path.
			String webPath = IOUtils.getRelativePathFromFullpath(path);
			String alias = IOUtils.getSchemeFromFullpath(path);
			json.put("source", path);
			json.put("webpath", webPath);
			json.put("path", webPath);
			json.put("alias", alias);
			json.put("name", cursor.getString(1));
			json.put("size", cursor.getLong(3));
			// For video and voice, DURATION is in milliseconds, and 32400000 ms is nine hours.
			// Subtracting it before formatting with HHmmssSSS in a default zone nine hours ahead
			// of UTC prints the raw length, so 65000 ms becomes "000105000". endDate is
			// DATE_MODIFIED seconds times 1000, and startDate subtracts the duration from that.
			// Modified at 1000 s with a 5000 ms duration gives an end of 1000000 ms and a start of
			// 995000 ms.
			if(isImage) { 
				json.put("created", dateFormat.format(cursor.getLong(2) *1000));
				json.put("updated", dateFormat.format(cursor.getLong(2) *1000));
				json.put("orientation", cursor.getLong(4));
			} else {
				// 시간대 보정(9시간)
				json.put("duration", durationFormat.format(cursor.getLong(4)-32400000L));
				json.put("endDate",dateFormat.format(cursor.getLong(2) *1000));
				json.put("startDate",dateFormat.format(cursor.getLong(2) *1000 - cursor.getLong(4)));
			}
		} catch (Exception e) {
			// Any exception, including a null cursor from the query, is logged and turns the
			// result into a null entry.
			PLog.d("getJSONdata", e.getMessage());
			json = null;
        } finally {
            if (cursor != null) cursor.close();
        }
		returnArr.put(json);
		
		return returnArr;
	}
	
	/**
	 * Copies each element in index order through getString and lets any JSONException from it
	 * reach the caller; an empty array yields an empty String array.
	 */
	public static String[] JSONArraytoString(JSONArray jArray) throws JSONException {
		String[] retursArr= new String[jArray.length()];
        for( int i = 0; i < jArray.length(); i++) 
             retursArr[i]= jArray.getString(i);
        return retursArr;
    }

	/**
	 * 현재 네트워크 사용 가능 여부를 얻는 함수
	 * 
	 * @return true : 사용 가능, false : 사용 불가능
	 */	
	public static boolean isAvailableNetwork() {
		// Loops over every network the ConnectivityManager reports and returns true if at least
		// one is connected. The loop never stops early, so every network's state gets logged.
		Logger.v("// isAvailableNetwork..");
		ConnectivityManager conn = (ConnectivityManager)CommonLibHandler.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nInfo = conn.getAllNetworkInfo();
		boolean isConnected = false;
		boolean isOneConn = false;
		
		for (NetworkInfo tmpNInfo : nInfo) {
			isConnected = tmpNInfo.isConnected();
			if(isConnected) isOneConn = true;
			Logger.v("// CTEST Network State ["+tmpNInfo.getTypeName()+" = "+isConnected+"]");
		}
		
		return isOneConn;
	}
	
	/**
	 * 현재 네트워크 사용 가능 여부를 얻는 함수
	 * 
	 * @return true : 사용 가능, false : 사용 불가능
	 */	
	public static boolean checkNetwork()
	{
		// Wi-Fi, mobile and WiMAX are checked separately; a type the device lacks returns null
		// info and counts as disconnected.
		ConnectivityManager conn = (ConnectivityManager)CommonLibHandler.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean isWifiConn = false, isMobileConn = false, isWibroConn = false, isConnected = false;

		NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null)
			isWifiConn = networkInfo.isConnected();

		networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null)
			isMobileConn = networkInfo.isConnected();

		networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		// WiMAX counts only when it is also the active network, not merely connected.
		if (networkInfo != null && conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIMAX)
			isWibroConn = networkInfo.isConnected();

		Logger.v("network isWifiConn: " + isWifiConn);
		Logger.v("network isMobileConn: " + isMobileConn);
		Logger.v("network isWibroConn: " + isWibroConn);

		if (isWifiConn || isMobileConn || isWibroConn)
			isConnected = true;

		Logger.v("network isConnected: " + isConnected);

		return isConnected;
	}
	
	/**
	 * 현재 네트워크 Kind 를 얻는 함수
	 * 
	 * @return 네트워크 종류 (3 : Bluetooth, 2 : Wibro, 1 : WiFi, 0 : Mobile, -1 : 없음)
	 */	
	public static int isAvailableNetworkKind() {
		
		// Each type is queried in its own try block. A missing type makes getNetworkInfo return
		// null, the call on it throws, and both flags for that type stay false.
		Logger.v("// isAvailableNetworkKind..");
		ConnectivityManager conn = (ConnectivityManager)CommonLibHandler.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean isWifiConn = false, isWifiAvail = false;
		boolean isMobileConn = false, isMobileAvail = false;
		boolean isWibroConn = false, isWibroAvail = false;
		boolean isBTConn = false, isBTAvail = false;
		
		try{
			isWifiConn = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			isWifiAvail = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
		}catch(Exception e){
			Logger.v("// Network State : Not Availabled Wifi Network");
		}
		
		try{
			isMobileConn = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
			isMobileAvail = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();
		}catch(Exception e){
			Logger.v("// Network State : Not Supported Mobile Network");
		}
		
		try{
			isWibroConn = conn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected();
			isWibroAvail = conn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isAvailable();
		}catch(Exception e){
			Logger.v("// Network State : Not Supported Wibro");
		}

		try{
			isBTConn = conn.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).isConnected();
			isBTAvail = conn.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).isAvailable();
		}catch(Exception e){
			Logger.v("// Network State : Not Supported Bluetooth");
		}
		
		Logger.v("// CTEST Network State [WiFi Avail = "+isWifiAvail+", isWifiConn = "+isWifiConn+", Mobile Avail = "+isMobileAvail+" Conn = "+ isMobileConn+", Wibro Avail = "+isWibroAvail+" Conn = "+ isWibroConn+"]");
		
		// When several are up, the order is Bluetooth 3, WiMAX 2, Wi-Fi 1, mobile 0, and a type
		// counts only if both available and connected. For example, Wi-Fi and mobile both
		// connected gives 1.
		int netKind = -1;
		if(isBTAvail && isBTConn)
			netKind = 3;
		else if(isWibroAvail && isWibroConn)
			netKind = 2;
		else if(isWifiAvail && isWifiConn)
			netKind = 1;
		else if(isMobileAvail && isMobileConn)
			netKind = 0;

		return netKind;
	}

	/**
	 * Rooting 체크 plist를 읽어 설정 값을 저장한 뒤 Rooting 여부를 반환하는 함수
	 * 
	 * @param parser XmlPullParser
	 * @return Boolean
	 */
	private static boolean checkplist(XmlPullParser parser, Context context) {

		/* Rooting 패키지 초기 설정 값 저장 */
		if (CommonLibHandler.g_rootingCheckList == null) {

			// The shared list is created before parsing and tested for null, so the file is parsed
			// at most once per process. A parse that throws partway leaves a partial list that
			// later calls do not redo.
			CommonLibHandler.g_rootingCheckList = new JSONObject();
			JSONArray array = new JSONArray();

			try {
				int eventType;
				// The flags carry state from a START_TAG to the TEXT event after it: the tag name
				// sets one flag, and the next text event consumes it and clears it.
				boolean bDone = true;
				boolean bVersion = false;
				boolean bKey = false;
				boolean bArray = false;
				boolean bString = false;
			
				eventType = parser.getEventType();
				
				while (bDone) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String name = parser.getName();
	
							if (name.compareTo("plist") == 0)
								bVersion = true;
							else if (name.compareTo("key") == 0)
								bKey = true;
							else if (name.compareTo("array") == 0)
								bArray = true;
							else if (name.compareTo("string") == 0)
								bString = true;
							break;
						case XmlPullParser.TEXT:
							if (bVersion) {
								String strVersion = parser.getAttributeValue(null, "version");
								CommonLibHandler.g_rootingCheckList.put("version", strVersion);
								PLog.i("CHECK_PLIST", "// plist version = " + strVersion);
								bVersion = false;
							} else if (bKey) {
								// Each key overwrites the previous one, so only the last <key>
								// text survives under "key".
								String key = parser.getText().trim();
								CommonLibHandler.g_rootingCheckList.put("key", key);
								PLog.i("CHECK_PLIST", "// key = " + key);
								bKey = false;
							} else if (bArray) {
								bArray = false;
							} else if (bString) {
								// Every <string> text is appended in document order to the array
								// that is stored under "plist" once the loop ends.
								String value = parser.getText().trim();
								array.put(value);
								PLog.i("CHECK_PLIST", "// string = " + value);
								bString = false;
							}
	
							break;
						case XmlPullParser.END_TAG:
							// Parsing stops at the closing plist tag; events after it are never
							// read.
							if (parser.getName().compareTo("plist") == 0)
								bDone = false;
							break;
						case XmlPullParser.END_DOCUMENT:
							break;
					}
					eventType = parser.next();
				}
	
				CommonLibHandler.g_rootingCheckList.put("plist", array);
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		}

		// The result comes from isRooted(context), so it does not depend on what was parsed into
		// the shared list.
		return isRooted(context);
	}
	
	/**
	 * Rooting 체크를 하는 함수
	 * 
	 * @param context
	 * @return Boolean
	 */
	public static boolean rootingCheck(Context context, boolean isUseDialog) {
		
		// Starts as true, and any exception while locating or parsing the plist also sets true, so
		// a missing file is reported as rooted.
		boolean bResult = true;
		
		try {
			
			// Lookup order: the plain plist under the app root directory, then the same path with
			// ".enc" decrypted by AESUtil. Only if neither exists is the bundled asset used,
			// trying "native/" before "res/native/".
			String strDataFilePath = CommonLibHandler.getInstance().g_strRootDir + "res/native/checkrooting.plist";
			
			byte[] indata = null;
			
			File fileContainer = new File(strDataFilePath);
			if ( fileContainer.exists() )
				indata = FileUtil.readFile(strDataFilePath);
			else {
				fileContainer = new File(strDataFilePath+".enc");
				
				if ( fileContainer.exists() ) {
					
					AESUtil aesLib = new AESUtil();
					byte[] bytes = FileUtil.readFile(fileContainer.getPath());
					indata = aesLib.decryptToBytes(new ByteArrayInputStream(bytes));
					
				}
			}
			
			if (indata != null) {
				InputStream is;
				
				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				is = new ByteArrayInputStream(indata);
				
				XmlPullParser parser = parserCreator.newPullParser();
				parser.setInput(is, null);
				
				bResult = checkplist(parser, context);
			} else {
				AssetManager assetManager;
				InputStream is;
				assetManager = context.getAssets();
				 
				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				
				if (FileUtil.isExistAssetsFile(context, "native/checkrooting.plist"))
					is = assetManager.open("native/checkrooting.plist");
				else
					is = assetManager.open("res/native/checkrooting.plist");
		 
				XmlPullParser parser = parserCreator.newPullParser();
				parser.setInput(is, null);
	
				bResult = checkplist(parser, context);
			}
		} catch (Exception e) {
			PLog.e("rootingCheck", "Not Found Plist File", e);
			bResult = true;
		}
		
		// When a dialog is requested and the device is judged rooted, a non-cancelable alert is
		// shown whose only button kills the current process.
		if (isUseDialog && bResult == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getTheme(context));
			builder.setTitle(getResourceString(context, "mp_notification"));
			builder.setMessage(getResourceString(context, "mp_rooting_device_cannot_use"));
			builder.setCancelable(false);
			builder.setPositiveButton(getResourceString(context, "mp_exit"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.show();
		}

		return bResult;
	}
	
	/**
	 * Rooting 체크를 하는 함수
	 * 
	 * @param context
	 * @return Boolean
	 */
	public static boolean isRooted(Context context) {

		return isRootingCheck();
	}

	
	/**
	 * Rooting 체크를 하는 함수
	 * 
	 * @return Boolean
	 */
	public static boolean isRootingCheck(){
		boolean rooted = false;
		try {
			// Starting an "su" process without an exception counts as rooted. If exec throws, the
			// paths in RootFilesPath are checked, and any existing regular file counts as rooted.
			Runtime.getRuntime().exec("su");
			rooted = true;
		}catch(Exception e){
		}
		
		if(rooted==false){
			boolean isRooted = checkRootingFiles(createFiles(RootFilesPath));
            if (isRooted) return true;
		}
		
		return rooted;
	}
	
	/**
	 * Rooting 체크를 하는 근거가 되는 root 경로 설정하는 함수
	 * 
	 * @param paths String...
	 * @return File[]
	 */
	private static File[] createFiles(String... paths){
        // One File per path, in the same order, with no existence checks at this stage.
        File[] files = new File[paths.length];
        for(int i=0;i<paths.length;i++){
            File f = new File(paths[i]);
            files[i] = f;
        }
        return files;
    }
	
	/**
	 * Rooting 체크 의 근거가 되는 root 경로가 존재하는 체크하여 근거가 되는 경로중 하나라도 존제할시 root 된것으로 판단
	 * 
	 * @param files File...
	 * @return Boolean
	 */
	private static boolean checkRootingFiles(File... files){
		boolean isRooted = false;
        for(File f : files){
        	// Directories do not count; only an existing regular file ends the loop with true.
        	if(f!=null&&f.exists()&&f.isFile()) {
        		isRooted = true;
                break;
        	}
        }
        return isRooted;
    }
	

	/**
	 * 프로그램을 종료하는 함수
	 * 
	 * @param Activity activity
	 */
	public static void exitProgram(Activity activity){

		// Teardown order: drop the internal JSESSIONID, let an AbstractActivity run its
		// termination hook, clear the history manager, finish the task's activities, then exit the
		// process.
		CommonLibHandler.getInstance().removeInternalVariable("JSESSIONID");
		
		if(activity instanceof AbstractActivity)
			((AbstractActivity)activity).onApplicationWillTerminate();
		
		ActivityHistoryManager.getInstance().removeAllActivities();
		
		try {
		
			// Failures here are ignored so shutdown always continues to the exit below.
			activity.finishAffinity();
		
		} catch (Exception e) {
		}
		
		try {
			System.runFinalization();
			
		} catch (Exception e) {
		} finally {
			// exit(0) sits in finally, so the process ends even if runFinalization throws.
			System.exit(0);
		}	
	}
	
	/**
	 * 디렉토리 명으로 디렉토리를 생성하는 함수
	 * 
	 * @param str String : 생성할 디렉토리
	 */
	public static void createDir(String str) {
		// Builds each prefix of the path in turn and creates missing ones with mkdir, so every
		// parent exists before its child. For example, "a/b" creates "/a" and then "/a/b". A
		// leading slash yields an empty first element, making the first prefix the separator
		// alone. Failed mkdir calls are not reported.
		String arrDir[] = str.split("/");
		String strDir = "";
		
		for(int i=0 ; i<arrDir.length ; i++) {
			strDir += File.separator + arrDir[i];
			File file = new File(strDir);
			if(!file.exists()) file.mkdir();
		}
	}
	
	/**
	 * 동영상 썸네일 이미지 생성하는 함수
	 * 
	 * @param context
	 * @param sVideoFullPath String : 동영상 경로
	 */
	public static void createVideoThumbnail(Context context,String sVideoFullPath){
		
		 //비디오의 썸네일을 생성한다.

	    Bitmap thumbNail=ThumbnailUtils.createVideoThumbnail(sVideoFullPath,MediaStore.Video.Thumbnails.MINI_KIND);

		 	  

	    // The thumbnail is saved next to the video with .mp4 removed and .jpg added, so
	    // "/x/clip.mp4" becomes "/x/clip.jpg".
	    sVideoFullPath=sVideoFullPath.replaceAll(".mp4", "")+".jpg";

		 	  

	    File file=new File(sVideoFullPath);

		 	  

	    FileOutputStream fos=null;

	    try{

		 							      fos=new FileOutputStream(file);

	    }catch(FileNotFoundException fe){

		 							      Log.e("FileNotFoundException", fe.getMessage());

	    }

	    // Compressed as JPEG at quality 85 straight into the output stream opened above.
	    thumbNail.compress(Bitmap.CompressFormat.JPEG, 85, fos);

		 	  

	    try{

		 							    fos.flush();

		 							    fos.close();

	    }catch(IOException ie){

		 							    Log.e("IOException", ie.getMessage());

	    }
	}
	
	/**
	 * 페이지 이동시 애니메이션 지정하는 함수
	 * 
	 * @param animFlag String : 애니메이션 설정 문자열
	 * @param activity Activity
	 */
	public static void activityAnimation(String animFlag, Activity activity) {
		
		if (activity == null) 
			return;
		
		final Resources res = activity.getResources();
		final String packageName = activity.getPackageName();
		
		// The string goes through getAnimationType, so blank or unknown names use the client
		// default code.
		int animType = getAnimationType(animFlag);

		String prevAnimStr = "core_hold";
		String enterAnimStr = "core_slide_left_in";
		
		// Codes 1, 2 and any unlisted code get the left slide pair. Codes 9 to 12 set only the
		// entering animation and keep core_hold for the leaving one; for example, "MODAL_UP" (9)
		// gives core_slide_top_in with core_hold.
		switch(animType) {
			case 1:
			case 2:
			default:
				enterAnimStr = "core_slide_left_in";
				prevAnimStr = "core_slide_left_out";
				break;
			case 3:
				enterAnimStr = "core_slide_right_in";
				prevAnimStr = "core_slide_right_out";
				break;
			case 4:
				enterAnimStr = "core_slide_top_in";
				prevAnimStr = "core_slide_top_out";
				break;
			case 5:
				enterAnimStr = "core_slide_bottom_in";
				prevAnimStr = "core_slide_bottom_out";
				break;
			case 6:
				enterAnimStr = "core_zoom_in";
				prevAnimStr = "core_zoom_enter";
				break;
			case 7:
				enterAnimStr = "core_zoom_out";
				prevAnimStr = "core_zoom_exit";
				break;
			case 8:
				enterAnimStr = "core_fade_in";
				prevAnimStr = "core_fade_out";
				break;
			case 9:
				enterAnimStr = "core_slide_top_in";
				break;
			case 10:
				enterAnimStr = "core_slide_bottom_in";
				break;
			case 11:
				enterAnimStr = "core_slide_left_in";
				break;
			case 12:
				enterAnimStr = "core_slide_right_in";
				break;
			case 0:
				enterAnimStr = "none_in";
				prevAnimStr = "none_out";
				break;
		}

		// Translate from the Resource Name
		final int enterAnimKey = res.getIdentifier(enterAnimStr, "anim", packageName);
		final int prevAnimKey = res.getIdentifier(prevAnimStr, "anim", packageName);
		
		// getIdentifier returns 0 for a name missing from the package, and
		// overridePendingTransition treats 0 as no animation. The none case is applied directly on
		// the calling thread; every other case is posted through runOnUiThread, which runs at once
		// when already on the UI thread.
		if(enterAnimStr.indexOf("none_in") >  -1) {
			activity.overridePendingTransition(enterAnimKey, prevAnimKey);
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.overridePendingTransition(enterAnimKey, prevAnimKey);
				}
			});
		}
	}
	
	/**
	 * Activity Stack을 삭제한 결과를 json object로 만드는 함수
	 * 
	 * @param oActivity		삭제함 Activity(null일 경우 current라 판단)
	 * @param iStackIndex	삭제할 Activity의 인덱스(-1일 경우 current라 판단)
	 * @param pageName		삭제할 페이지 명(삭제할 Activity가 null가 아닌  origin일때는 사용안함)
	 * @return json object of result count and list
	 */
	public static JSONObject makeJsonDataForRemoveStack(Activity oActivity, int iStackIndex, String pageName) {
		JSONObject jObj = new JSONObject();
		
		try {
			// Status values: FAIL when the target is the top activity or removal fails; SUCCESS
			// with the removed page and index; NOT_FOUND when the history manager has no name for
			// it.
			jObj.put("status", "FAIL");
			if(pageName != null && pageName.length() > 0) jObj.put("removedPage", pageName);
			if(iStackIndex >=0) jObj.put("removedIndex", iStackIndex);
			
			String strActivityName = ActivityHistoryManager.getInstance().getCurrentAcitvityName(oActivity);
			
			// top activity는 삭제하지 않음
			Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
			// The top activity is never removed; the caller's removedPage and removedIndex stay in
			// the FAIL result.
			if(activity !=null && oActivity !=null && activity.equals(oActivity)) {
				// status 값 설정
				jObj.put("status", "FAIL");
			} else if(strActivityName.length() > 0) {
				int currentIndex = ActivityHistoryManager.getInstance().getCurrentAcitvityIndex(oActivity);
				// Web pages are named by their html path with the two web directory prefixes
				// removed. Native activities are named by the last segment of their class name, so
				// "a.b.SubActivity" yields "SubActivity".
				if(strActivityName.contains(".html")==true){
					jObj.put("removedPage", strActivityName.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, ""));
					jObj.put("removedIndex", currentIndex);
					jObj.put("status", "SUCCESS");
				} else {					
					String pageName2[] = strActivityName.split("\\.");
					jObj.put("removedPage", pageName2[pageName2.length - 1]);
					jObj.put("removedIndex", currentIndex);
					jObj.put("status", "SUCCESS");
				}
				
				// If the manager refuses the removal, everything built so far is discarded and
				// only status FAIL is returned.
				if(!ActivityHistoryManager.getInstance().removeActivity(oActivity)) {
					jObj = new JSONObject();
					jObj.put("status", "FAIL");
				}
			} else {
				jObj.put("status", "NOT_FOUND");
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
			// A JSON error also resets the result to a lone FAIL status.
			try {
				jObj = new JSONObject();
				jObj.put("status", "FAIL");
			} catch (JSONException e1) {
			}
		}
		
		return jObj;
	}
	
	/**
	 * 지정 Activity의 stack 정보를 json object로 만드는 함수
	 * 
	 * @param oActivity		대상 Activity
	 * @return json object of result count and list
	 */
	public static JSONObject makeJsonDataForStack(Activity oActivity) {
		String strActivityName = ActivityHistoryManager.getInstance().getCurrentAcitvityName(oActivity);
		int currentIndex = ActivityHistoryManager.getInstance().getCurrentAcitvityIndex(oActivity);
		
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("status", "FAIL");
			// An empty name means the activity is not in the history, giving NOT_FOUND.
			if(strActivityName.length() == 0) {

				// status 값 설정
				jObj.put("status", "NOT_FOUND");
			} else if(strActivityName.contains(".html")==true){
				// status 값 설정
				String pageName = strActivityName.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");
				JSONObject jSubObj = new JSONObject();
				// Child 0 of the sub flipper is never listed as a tab page. tabPageCount counts
				// the remaining children, and the tab list is added only when that exceeds 1. For
				// example, 3 children give tabPageCount 2 and list children 1 and 2.
				int tabPageCount = 1;
				int i = 1;
				
				ViewFlipper flipper = null;
				if(oActivity instanceof MainActivity) {					
					flipper = ((MainActivity)oActivity).getSubViewFlipper();
					tabPageCount = flipper.getChildCount() -1;
				}
				
				// Tab page 관련 정보 추출
				if(flipper !=null && tabPageCount > 1) {
					JSONArray jArrTmp = new JSONArray();
					for(i = 1; i < flipper.getChildCount() ; i++) {
						String strTabPageName = ((MPWebView)flipper.getChildAt(i)).getName();
						strTabPageName = strTabPageName.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");
						
						// g_bIsMultiPath prefixes each page name with "/", here and in every other
						// listing below.
						if(CommonLibHandler.getInstance().g_bIsMultiPath) {
							jArrTmp.put("/"+strTabPageName);
						} else {
							jArrTmp.put(strTabPageName);
						}
					}
					
					jObj.put("selectedTabPage", jArrTmp);
				}
				
				jObj.put("status", "SELECTED");
				
				if(CommonLibHandler.getInstance().g_bIsMultiPath) {
					jObj.put("selectedPage", "/"+pageName);
				} else {
					jObj.put("selectedPage", pageName);
				}

				jObj.put("selectedIndex", currentIndex);
			}else{
				// status 값 설정
				String pageName[] = strActivityName.split("\\.");
				jObj.put("status", "SELECTED");
				jObj.put("selectedPage", pageName[pageName.length - 1]);
				jObj.put("selectedIndex", currentIndex);
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jObj;
	}
	
	/**
	 * 전체 activity stack에 대한 추출하여 json object로 만드는 함수
	 * 
	 * @return json object of result count and list
	 */
	public static JSONObject makeJsonDataForStack() {
		// Walks the history from index 0 up to the count. "pages" gets every entry's name, while
		// "totalPages" gets an object only for html entries. That object holds "page" and, when
		// there are more than one tab pages, "tabPage".
		int stackCount = ActivityHistoryManager.getInstance().getActivityHistoryCount();
		
		JSONObject jObj = new JSONObject();
		JSONArray jArr = new JSONArray();
		JSONArray jArrAll = new JSONArray();
		
		try {
			
			jObj.put("status", "FAIL");
			for(int i = 0; i < stackCount ; i++) {
				String strActivityName = ActivityHistoryManager.getInstance().getCurrentAcitvityName(i);
				Activity activity = ActivityHistoryManager.getInstance().getCurrentActivityByIndex(i);
				

				if(strActivityName.contains(".html")==true){

					String pageName = strActivityName.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");
					
					if(CommonLibHandler.getInstance().g_bIsMultiPath) {
						jArr.put("/"+pageName);
					} else {
						jArr.put(pageName);
					}
					
					JSONObject jObjTemp = new JSONObject();
					int tabPageCount = 1;
					
					ViewFlipper flipper = null;
					if(activity instanceof MainActivity) {					
						flipper = ((MainActivity)activity).getSubViewFlipper();
						tabPageCount = flipper.getChildCount() -1;
					}
					
					// Tab page 관련 정보 추출
					if(flipper !=null && tabPageCount > 1) {
						
						JSONArray jArrSub = new JSONArray();
						
						for(int j = 1; j < flipper.getChildCount() ; j++) {
							String strTabPageName = ((MPWebView)flipper.getChildAt(j)).getName();
							strTabPageName = strTabPageName.replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "").replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");
							
							if(CommonLibHandler.getInstance().g_bIsMultiPath) {
								jArrSub.put("/"+strTabPageName);
							} else {
								jArrSub.put(strTabPageName);
							}
						}
						
						jObjTemp.put("tabPage", jArrSub);
					}					
					
					if(CommonLibHandler.getInstance().g_bIsMultiPath) {
						jObjTemp.put("page", "/"+pageName);
					} else {
						jObjTemp.put("page", pageName);
					}
					
					jArrAll.put(jObjTemp);
					
				}else{
					// Native activities contribute only the last class-name segment to "pages".
					String pageName[] = strActivityName.split("\\.");
					jArr.put(pageName[pageName.length - 1]);
					
					JSONObject jObjTemp = new JSONObject();
					jObjTemp.put("page", pageName[pageName.length - 1]);
				}
			}
			
			// status 값 설정
			jObj.put("status", "ALL");
			// Status becomes ALL whenever the walk finishes; a JSONException leaves FAIL.
			jObj.put("pages", jArr);
			jObj.put("totalPages", jArrAll);		
		
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jObj;
	}
	
	/**
	 * URL이 http/https Scheme이 없는 로컬 경로인지 판단하는 함수
	 * 
	 * @param url 적용할 URL
	 * @return true : 로컬 경로, false : http/https URL 또는 null
	 */
	public static boolean isLocalSchema(String url) {
		return url !=null && url.indexOf("http://") < 0 && url.indexOf("https://") < 0;
	}
	
	/**
	 * tab page animation 설정 값을 local config 파일로 설정하는 함수
	 * 
	 * @param offset	offset 값
	 * @param duration	duration 값
	 * @param type		animation type 값
	 * @param ctx		application context
	 */
	public static void setDefaultTabAnimation(int offset, int duration, String type, Context ctx)
	{
		// Stored as strings in popera_mobile_config and read back by the five-argument
		// setTabPageAnimation.
		setVariableToStorage("ani_offset", String.valueOf(offset), ctx);
		setVariableToStorage("ani_duration", String.valueOf(duration), ctx);
		setVariableToStorage("ani_type", type, ctx);
	}
	public static void setTabPageAnimation(MainActivity activity, ViewFlipper flipper, int type, MPWebView prevWebview, int status) {
		
		String offsetStr = getVariableFromStorage("ani_offset", activity.getApplicationContext());
		String durationStr = getVariableFromStorage("ani_duration", activity.getApplicationContext());
		String typeStr = getVariableFromStorage("ani_type", activity.getApplicationContext());
		// Defaults when nothing is stored: offset 0 ms and duration 200 ms.
		if(offsetStr.equals("")) offsetStr = "0";
		if(durationStr.equals("")) durationStr = "200";

		// A stored type name overrides the type argument, going through getAnimationType, so an
		// unknown stored name becomes the client default code.
		if(!typeStr.equals(""))
		{
			type = getAnimationType(typeStr);
		}
		
		// parseInt throws NumberFormatException if a stored offset or duration is not an integer.
		setTabPageAnimation(activity, flipper, type, prevWebview, status, Integer.parseInt(offsetStr.trim()), Integer.parseInt(durationStr.trim()));
	}
	/**
	 * tab page animation을 설정하는 함수
	 * 
	 * @param animationType		animation type
	 * @param flipper			현재 ViewFlipper
	 * @param prevWebview		기존의 view
	 * @param status 			tab page가 처음 초기화되는 상태인지 아닌지 여부
	 */
	public static void setTabPageAnimation(final MainActivity activity, ViewFlipper flipper, int animationType, final MPWebView prevWebview, final int status, int _offset, int _duration) {
	
		final MainActivity callerObject = activity;
		final Context context = activity.getApplicationContext();
		final Resources res = context.getResources();
		final String packageName = context.getPackageName();
		
		// All page-switching work happens when the entering animation starts. The listener posts
		// to the UI thread, adjusts the flipper according to status, makes the flipper's current
		// view the activity's current web view, and loads the matching JavaScript callback into
		// it.
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				final Activity activity = callerObject;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						StringBuffer buffer = new StringBuffer();
						
						// status 0 is first display: apply the ORIENT_TYPE parameter's
						// orientation, raise the flipper and call onInitPage. 1 returns to a page
						// with onRestorePage. 2 removes the flipper's last child before calling
						// onRestorePage.
						if(status == 0) {
							setOrientation(callerObject, (String) callerObject.getParameters().getParam("ORIENT_TYPE"));	
							
							ViewFlipper flipper = ((MainActivity) callerObject).getSubViewFlipper();
							flipper.bringToFront();
							
							buffer.append("javascript: onInitPage();");
						} else if(status ==1) {
							buffer.append("javascript: onRestorePage();");
						} else if(status ==2) {
							ViewFlipper flipper = ((MainActivity) callerObject).getSubViewFlipper();
							flipper.removeViewAt(flipper.getChildCount() -1);
							flipper.bringToFront();
							buffer.append("javascript: onRestorePage();");
							PLog.i("tabanimation", "tab_back_page");
						}
						
						MPWebView webview = (MPWebView) ((MainActivity) activity).getSubViewFlipper().getCurrentView();
						callerObject.setCurrentMPWebView(webview);
						
						// For any other status the buffer stays empty, and loadUrl receives "".
						String postUrl = buffer.toString() ;
						Dynatrace.instrumentWebView(webview);
						webview.loadUrl(postUrl);
						
						ActivityHistoryManager.getInstance().printStack();
						
					}
				});
			}		
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {}
		};
	
		// The initial names serve code 10, which keeps core_slide_bottom_in and sets only
		// core_hold. Unlisted codes get empty names, which getIdentifier resolves to 0.
		String enterAnimStr = "core_slide_bottom_in", prevAnimStr = "core_hold";
		switch(animationType) {
			case 0:
				enterAnimStr = "core_none_in";
				prevAnimStr = "core_none_out";
				break;
			case 1:
			case 2:
				enterAnimStr = "core_slide_left_in";
				prevAnimStr = "core_slide_left_out";
				break;			
			case 11:
				enterAnimStr = "core_slide_left_in";
				break;
				
			case 3:
				enterAnimStr = "core_slide_right_in";
				prevAnimStr = "core_slide_right_out";
				break;
			case 12:
				enterAnimStr = "core_slide_right_in";
				break;
				
			case 4:
				enterAnimStr = "core_slide_top_in";
				prevAnimStr = "core_slide_top_out";
				break;
			case 9:
				enterAnimStr = "core_slide_top_in";
				break;
			case 5:
				enterAnimStr = "core_slide_bottom_in";
				prevAnimStr = "core_slide_bottom_out";
				break;
			case 6:
				enterAnimStr = "core_zoom_in";
				prevAnimStr = "core_zoom_enter";
				break;
			case 7:
				enterAnimStr = "core_zoom_out";
				prevAnimStr = "core_zoom_exit";
				break;
			case 8:
				enterAnimStr = "core_fade_in";
				prevAnimStr = "core_fade_out";
				break;
			case 10:
				prevAnimStr = "core_hold";
				break;
			default:
				enterAnimStr = "";
				prevAnimStr = "";
				break;
		}
		
		// Translate from the Resource Layout Name
		int enterAnimRes = res.getIdentifier(enterAnimStr, "anim", packageName);
		int prevAnimRes = res.getIdentifier(prevAnimStr, "anim", packageName);
		
		// Load the XML Animation Resources
		Animation prevAnim = AnimationUtils.loadAnimation(context, prevAnimRes);
		Animation enterAnim = AnimationUtils.loadAnimation(context, enterAnimRes);
		
		// Set Animation Listener
		if(enterAnim !=null) {
			enterAnim.setAnimationListener(listener);

			// Offset and duration override both animations' XML values, and only when the entering
			// animation loaded.
			enterAnim.setStartOffset(_offset);
			enterAnim.setDuration(_duration);
			
			prevAnim.setStartOffset(_offset);
			prevAnim.setDuration(_duration);
		}
		
		// Play Animation
		flipper.setInAnimation(enterAnim);
		flipper.setOutAnimation(prevAnim);
		// Starting enterAnim on the flipper is what fires the listener above.
		flipper.startAnimation(enterAnim);
	}
	public static void printTabStack(AbstractActivity activity) {
		
		// Debug output only: logs the flipper child count, the current web view name and each
		// child from index 1, then asks the MainActivity to display its own stack. The activity
		// must be a MainActivity, since it is cast before any check.
		PLog.i("TabStack", "================================ Tab Stack Info ================================");

		ViewFlipper flipper = ((MainActivity)activity).getSubViewFlipper();
		PLog.i("TabStack", "total count : "+flipper.getChildCount());
		
		if(((MainActivity) activity).getCurrentMPWebView() instanceof MPWebView) {
			PLog.i("TabStack", "current : "+((MainActivity) activity).getCurrentMPWebView().getName());
		}
		
		for(int i=1;i<flipper.getChildCount();i++) {
			PLog.i("TabStack", "["+i+"]->"+((MPWebView) flipper.getChildAt(i)).getName());
		}
		
		PLog.i("TabStack", "================================================================================");
		
		if(activity==null || activity instanceof MainActivity) {
			((MainActivity) activity).displayStackInfo();
		}
	}
	public static void setOrientation(Activity activity, String strOrientation) {
		Logger.e(strOrientation);
		// Codes come from getOrientation(String): 1 is fixed portrait, 2 and 4 are both sensor
		// landscape, 3 is full sensor and 5 is sensor portrait. 0 or anything else leaves it
		// unspecified. For example, "LANDREV" gives 4 and therefore
		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
		int orientation = getOrientation(strOrientation);
		
		switch(orientation) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case 3:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 4:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case 5:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);				
			break;
		}
	}
	
	public static int getResourceID(Context context, String type, String name) {
		// Returns 0 when no resource of that type and name exists in the app package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public static String getResourceString(Context context, String name) {
		return getResourceString(context, name, null);
	}
	public static String getResourceString(Context context, String name, String defaultValue) {
		
		// A null context or an unknown name both give defaultValue, or "" when that is null, so
		// the result is never null.
		if(context==null) {
			return (defaultValue==null) ? "" : defaultValue;
		}
		
		int ResourceID = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if(ResourceID == 0) {
			return (defaultValue==null) ? "" : defaultValue;
		} else {
			return context.getString(ResourceID);
		}
	}
		


	/**
	 * Created on the first HttpUpdateResources call with that call's activity and reused
	 * afterwards, even for later activities; responseAppData does nothing while it is still null.
	 */
	private static InterfaceJavascript ijs = null;
	
	public static void HttpUpdateResources(AbstractActivity activity, String bundlekey, String versionURL, ResourceApdateCallBack callBack){
		
		// The arguments go to the bridge as a JSON array string, bundle key first and version URL
		// second. Exceptions are printed and not passed to the callback.
		JSONArray jsArray = new JSONArray();
		
		jsArray.put(bundlekey);
		jsArray.put(versionURL);
		
		if(ijs==null) ijs = new InterfaceJavascript(activity, null);

		try {
            ijs.wnCommonInterface("wnRequestAppUpdating", jsArray.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Callers must implement the completion callback; the progress callback is optional and empty
	 * by default.
	 */
	public static abstract class ResourceApdateCallBack {
		public abstract void cbUpdateResourceFiles(String param1, String param2);
		public void cbUpdateResourceFilesOnProgress(int count, int currentCount, int success, int failed) {};
	}
	
	
	public static void responseAppData(String strCallBack, String strCbFn, String paramObj, NetReqOptions options ){
		// Forwards the callback name, function name and parameter as a JSON array string to the
		// bridge command wnResponseDataToWeb, together with the request options.
		JSONArray args = new JSONArray();
		
		args.put(strCallBack);
		args.put(strCbFn);
		args.put(paramObj);
		
		
		if(ijs !=null) {
			try {
				ijs.wnCommonInterface("wnResponseDataToWeb", args.toString(), options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 변수를 config파일에 저장한다.
	 * 
	 * @param key String Key 값
	 * @param value String Value 값
	 * @param encrypt Boolean Encryption 여부
	 * @param ctx Context
	 */
	public static void setVariableToStorage(String key, String value, Context ctx, boolean encrypt) {
		// With encrypt set, key and value are both encrypted before the plain write, so the entry
		// can only be found by a lookup that encrypts the key the same way. Encryption errors are
		// printed, and the write goes ahead with whatever was converted.
		String sTmpKey = key;
		String sTmpValue = value;
		
		if(encrypt) {
			AESUtil aesUtil = new AESUtil();
			
			try {
				sTmpKey = aesUtil.encrypt(sTmpKey);
				sTmpValue = aesUtil.encrypt(sTmpValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		setVariableToStorage(sTmpKey, sTmpValue, ctx);
	}
	
	/**
	 * Config 정보를 제거한다.
	 * 
	 * @param key String Key 값
	 * @param ctx Context
	 */
	public static void removeVariableToStorage(String key, Context ctx, boolean encrypt) {
		String sTmpKey = key;
		// The key must be encrypted the same way as in the write, or the remove targets a
		// different entry and leaves the stored one.
		if(encrypt) {
			AESUtil aesUtil = new AESUtil();

			try {
				sTmpKey = aesUtil.encrypt(sTmpKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		removeVariableToStorage(sTmpKey, ctx);
	}
	
	/**
	 * Config 정보를 가져온다.
	 * 
	 * @param key String Key 값
	 * @param encrypt Boolean Encryption 여부
	 * @param ctx Context
	 * @return String Token file에 설정된 값
	 */
	public static String getVariableFromStorage(String key, Context ctx, boolean encrypt) {
		// An encrypted read encrypts the key, reads the value, then decrypts it. If any step
		// throws, the raw stored string for the key is returned, which can be still-encrypted data
		// or "" when the key is absent.
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
		String value = "";
		
		if(encrypt) {
			AESUtil aesUtil = new AESUtil();
			
			try {
				key = aesUtil.encrypt(key);
				value = pref.getString(key, "");
				value = aesUtil.decrypt(value);
			} catch (Exception e) {
				e.printStackTrace();
				value = pref.getString(key, "");
			}
		} else {
			value = pref.getString(key, "");
		}
			
		return value;
	}
	
	/**
	 * Config 정보를 가져온다. - Value 가 Encrypted 되어있는 경우
	 * 
	 * @param key String Key 값
	 * @param ctx Context
	 * @return String Token file에 설정된 값
	 */
	public static String getVariableFromStorageEncValue(String key, Context ctx) {
		// Only the key is encrypted for the lookup; the stored value is returned without
		// decryption, or "" if absent.
		SharedPreferences pref = ctx.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
		String value = "";
		
		AESUtil aesUtil = new AESUtil();

		try {
			key = aesUtil.encrypt(key);
			value = pref.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static void setCookie(Header[] headers) {
		// Header names are matched with a case-sensitive contains. The whole cookie header value,
		// attributes included, is saved as the session JSESSIONID through the encrypted internal
		// store. headers must be non-null; null entries are skipped.
		for(Header header : headers) {
			if(header !=null && header.getName().contains("Set-Cookie")) {
				String cookie = header.getValue();
				if(cookie !=null && cookie.contains("JSESSIONID")) {
					setVariable("JSESSIONID", cookie, true);
				}
			}
		}
	}
	
	/**
	 * 공개값(PUBLIC KEY(MPCN))의 유효성 여부를 확인
	 * 
	 * @param mpcn
	 * @param packageName
	 * @param mark
	 * @return Boolean
	 */
	public static boolean checkMpcn(String mpcn, String packageName, String mark) {
		// isEmpty runs before the try, so a null argument throws NullPointerException to the
		// caller. The part after the first "@" is compared with a string built from the package
		// name's MD5 hash, reading each hash character as a hex digit and using it as an index
		// into mark. For example, hash "3f" builds mark.charAt(3) then mark.charAt(15). A missing
		// "@", a non-hex character or a short mark throws inside the try and yields false.
		if(!mpcn.isEmpty() && !packageName.isEmpty() && !mark.isEmpty()) {
			try {
				// 전달받은 MPCN 을 split 하여 System 명과 분리
				String splitMpcn[] = mpcn.split("@");
				String ptm = splitMpcn[1];
				
				StringBuffer pkgEncBuf = new StringBuffer();
				// 공개값 추출
				String pkgHash = MD5Util.getMD5Hash(packageName); 
				for(int i=0;i<pkgHash.length();i++) {
					pkgEncBuf.append(mark.charAt(Integer.valueOf(String.valueOf(pkgHash.charAt(i)), 16)));
				}
				
				// 전달받은 공개값과 내부 생성된 공개값과 비교
				if(ptm.equals(pkgEncBuf.toString())) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 공개값(PUBLIC KEY(MPPN))의 유효성 여부를 확인
	 * 
	 * @param mppn
	 * @param packageName
	 * @param mark
	 * @return Boolean
	 */
	public static boolean checkMppn(String mppn, String packageName, String mark) {
		// Same derivation as checkMpcn, but compared with the whole mppn without splitting on "@".
		if(!mppn.isEmpty() && !packageName.isEmpty() && !mark.isEmpty()) {
			try {
				StringBuffer pkgEncBuf = new StringBuffer();
				// 공개값 추출
				String pkgHash = MD5Util.getMD5Hash(packageName);
				for(int i=0;i<pkgHash.length();i++) {
					pkgEncBuf.append(mark.charAt(Integer.valueOf(String.valueOf(pkgHash.charAt(i)), 16)));
				}
				
				// 전달받은 공개값과 내부 생성된 공개값 값과 일치여부 확인
				if(mppn.equals(pkgEncBuf.toString())) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 현재 패키지(App)의 명명 체계(Namespace Mask) 유효성 확인(General Mask 사용)
	 * 
	 * @param generalMaskStr
	 * @param systemMask
	 * @param packageName
	 * @return Boolean
	 */
	public static boolean checkNamespaceMask(String generalMaskStr, String systemMask, String packageName) {
		if(!generalMaskStr.isEmpty() && !systemMask.isEmpty() && !packageName.isEmpty()) {
			try {
				// 개발사 & OEM 공통의 General Mask 에 개발사 및 OEM 별로 한정되어있는 중복된 구분자를 제거함
				String splitMaskStr[] = systemMask.split(";");
				for(String maskTmpStr : splitMaskStr){
					String isStartStr = maskTmpStr.replace("android@", "")
							.replace(".*", "");
					// General Mask 가 현재 Package명의 최두로부터 일치하는지 체크하여 정상 여부 반환
					if(packageName.startsWith(isStartStr)) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static boolean isActivityAvailable(final Activity activity){
		// Only null and isFinishing() are checked; any other activity state counts as available.
		if(activity==null) return false;
		
		if(activity.isFinishing())
			return false;
	    return true;
	}
	
	/**
	 * ProgressDialog hide
	 * 
	 * @param activity
	 */
	public static void hideLoadingProgress(final Activity activity) {
		try {
			// Nothing happens when the global progress flag is off, the same gate
			// showLoadingProgress uses.
			if(!CommonLibHandler.getInstance().g_bShowProgressDialog)
				return ;
			 
			// new Handler() binds to the calling thread's Looper, so the caller must be on a
			// thread that has one. The removal runs 200 ms later and is skipped if the activity
			// has started finishing by then.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {

						if (isActivityAvailable(activity) == false)
							return;

						FragmentManager fm = activity.getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						
						LoadingDialogFragment dialog = (LoadingDialogFragment) fm.findFragmentByTag("LoadingFragment");
						
						if (dialog != null) {
							ft.remove(dialog);
						}
						
						// commitAllowingStateLoss lets the removal go through even after the
						// activity has saved its state.
						ft.commitAllowingStateLoss();
					} catch (Exception e) {}
				}
			}, 200);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * ProgressDialog show
	 * 
	 * @param activity
	 */
	public static void showLoadingProgress(final Activity activity) {
		try {

			if (!CommonLibHandler.getInstance().g_bShowProgressDialog)
				return;
			
			// The fragment is found by the same "LoadingFragment" tag that hideLoadingProgress
			// removes, and a new one is added only when none is registered under it.
			LoadingDialogFragment fragmentDialog = (LoadingDialogFragment) activity.getFragmentManager().findFragmentByTag("LoadingFragment");
			
			if (fragmentDialog == null) {
				LoadingDialogFragment frag = new LoadingDialogFragment();
				frag.setCancelable(false);
				activity.getFragmentManager().beginTransaction().add(frag, "LoadingFragment").commitAllowingStateLoss();
			}
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 인증서에 대한 설정 정보를 저장
	 * 
	 * @param ctx
	 * @param certPath
	 * @param certPassword
	 */
	public static void setCertificationInfo(Context ctx, String certPath, String certPassword) {
		
		// Path and password are stored encrypted in popera_mobile_config. The
		// g_bIsSelfCertificated flag, which makes getDefaultSocketFactory use them, is set only in
		// memory on CommonLibHandler.
		setVariableToStorage("CERT_PATH", certPath, ctx, true);
		setVariableToStorage("CERT_PASSWORD", certPassword, ctx, true);
		
		CommonLibHandler.getInstance().g_bIsSelfCertificated = true;
	}
	
	/**
	 * 인증서에 대한 설정 정보를 반환
	 * 
	 * @param ctx
	 * @return Json data
	 */
	public static JSONObject getCeriticationInfo(Context ctx) {
		JSONObject jObj = new JSONObject();
		
		try {
			// Both values are read through the encrypted getter, so each is the decrypted string,
			// or the raw stored string or "" when decryption fails or nothing is stored.
			jObj.put("CERT_PATH", getVariableFromStorage("CERT_PATH", ctx, true));
			jObj.put("CERT_PASSWORD", getVariableFromStorage("CERT_PASSWORD", ctx, true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jObj;
	}
	
	
	/**
	 * 프로토콜 및 인증서 설정에 맞는 SocketFactory를 반환하는 함수
	 * 
	 * @param protocol		프로토콜 문자열
	 * @param url			요청 URL
	 * @param useEasySsl	EasySSLSocketFactory 사용 여부
	 * @return SocketFactory
	 */
	private static SocketFactory getDefaultSocketFactory(String protocol, URL url, boolean useEasySsl) {
		
		// "http" from either the protocol string or the URL gives a plain socket factory; anything
		// else, including both arguments null, is handled as https.
		if((protocol !=null && protocol.equals("http")) || (url!=null && url.getProtocol().equals("http"))) {
			return PlainSocketFactory.getSocketFactory();	
		} else { // https case
			
			// Self-certified mode loads the file named by CERT_PATH through
			// IOUtils.getBytesFromAsset and parses it as X.509. The certificate is then placed
			// alone, under its subject name, in an empty key store of the default type for
			// MySSLSocketFactory.
			if ( CommonLibHandler.getInstance ().g_bIsSelfCertificated ) {
				
				Context context = CommonLibHandler.getInstance ().getApplicationContext ();
				
				JSONObject certiticateInfo = CommonLibUtil.getCeriticationInfo ( context );
				
				try {
					String certPath = null, certPassword = null;
					
					if ( certiticateInfo.has ( "CERT_PATH" ) )
						certPath = certiticateInfo.getString ( "CERT_PATH" );
					if ( certiticateInfo.has ( "CERT_PASSWORD" ) )
						certPassword = certiticateInfo.getString ( "CERT_PASSWORD" );
					
					if ( certPath != null && certPassword != null ) {
						
						byte[] byteArray = IOUtils.getBytesFromAsset ( context, certPath );
						InputStream inputStream = new ByteArrayInputStream ( byteArray );
						
						CertificateFactory certificateFactory = CertificateFactory.getInstance ( "X.509" );
						X509Certificate ca = (X509Certificate) certificateFactory.generateCertificate ( inputStream );
						String alias = ca.getSubjectX500Principal ().getName ();
						
						KeyStore trusted = KeyStore.getInstance ( KeyStore.getDefaultType () );
						// load(null, null) initialises an empty key store, which must happen
						// before any entry is set on it.
						trusted.load ( null, null );
						trusted.setCertificateEntry ( alias, ca );
						
						MySSLSocketFactory mySSLSocketFactory = new MySSLSocketFactory ( trusted );
						
						return mySSLSocketFactory;
					}
				} catch ( Exception e ) {
					e.printStackTrace ();
				}
				
				// If the certificate settings are missing or loading fails, the SSLSocketFactory
				// built from a null key store is used instead.
				try {
					return new SSLSocketFactory ( (KeyStore) null );
				} catch ( Exception e ) {
					e.printStackTrace ();
				}
			} else { // keystore 띄워서 인증서 검증 받는 경우
				
				// Without self-certification, useEasySsl chooses EasySSLSocketFactory, otherwise
				// the SSLSocketFactory from a null key store. null is returned only when a factory
				// constructor throws.
				if ( useEasySsl )// easy ssl 사용
					return new EasySSLSocketFactory ();
				else { // 수동 인증서 검증 사용
					try {
						return new SSLSocketFactory ( (KeyStore) null );
					} catch ( KeyManagementException e ) {
						e.printStackTrace ();
					} catch ( UnrecoverableKeyException e ) {
						e.printStackTrace ();
					} catch ( NoSuchAlgorithmException e ) {
						e.printStackTrace ();
					} catch ( KeyStoreException e ) {
						e.printStackTrace ();
					}
				}
			}
		}
			
		return null;
	}
	
	public static SocketFactory getSocketFactory(String protocol, boolean isEasySSL) {		
		return getDefaultSocketFactory(protocol, null, isEasySSL);
	}

	public static SocketFactory getSocketFactory(URL url, boolean isEasySSL) {
		return getDefaultSocketFactory(null, url, isEasySSL);
	}
	
	/**
	 * 액션 타입 값을 문자열로 반환하는 함수
	 * 
	 * @param actionType int 액션 타입
	 * @return String 액션 타입 문자열
	 */ 
	public static String getActionTypeString(int actionType) {
		// Inverse of getActionType; any code other than 3 or 5 gives "NEW_SCR".
		String action = "NEW_SCR";
		
		switch(actionType) {
		case 0:
			action = "NEW_SCR";
			break;
		case 3:
			action = "NO_HISTORY";
			break;
		case 5:
			action = "CLEAR_TOP";
			break;
		}
		
		return action;
	}
	
	/**
	 * Animation 카운트를 문자열로 정의된 Animation 형식으로 반환하는 함수
	 * 
	 * @param animType	Animation 형식 카운트
	 * @return Animation 형식 문자열 (해당 없으면 null)
	 */
	public static String getAnimationType(int animType)  {
		// Inverse of getAnimationType(String) for codes 0 and 2 through 12; code 1 and any other
		// value give null.
		String strResult = null;
		
		switch(animType) {
		case 2:
			strResult = "SLIDE_LEFT";
			break;
		case 3:
			strResult = "SLIDE_RIGHT";
			break;
		case 4:
			strResult = "SLIDE_TOP";
			break;
		case 5:
			strResult = "SLIDE_BOTTOM";
			break;
		case 6:
			strResult = "ZOOM_IN";
			break;
		case 7:
			strResult = "ZOOM_OUT";
			break;
		case 8:
			strResult = "FADE";
			break;
		case 0:
			strResult = "NONE";
			break;
		case 9:
			strResult = "MODAL_UP";
			break;
		case 10:
			strResult = "MODAL_DOWN";
			break;
		case 11:
			strResult = "MODAL_LEFT";
			break;
		case 12:
			strResult = "MODAL_RIGHT";
			break;
		}

		return strResult;
	}
	
	/**
	 * orientation 구분값을 문자열로 변환하여 반환하는 함수
	 * 
	 * @param orientType	orientation 구분값
	 * @return orientation 문자열
	 */
	public static String getOrientation(int orientType) 
	{
		// Inverse of getOrientation(String). The initial "PORT" is always overwritten, so 0 and
		// any unknown code give "DEFAULT".
		String strOrientation = "PORT";
		
		switch(orientType) {
		case 1:
			strOrientation = "PORT";
			break;
		case 2:
			strOrientation = "LAND";
			break;
		case 3:
			strOrientation = "ALL";
			break;
		case 4:
			strOrientation = "LAND|REVERSE";
			break;
		case 5:
			strOrientation = "PORT|REVERSE";
			break;
		default:
			strOrientation = "DEFAULT";
			break;
		}
		
		return strOrientation;
	}
	
	/** Android KitKat API 레벨 */
	public final static int ANDROID_BUILD_KITKAT = 19;

	/** Android Ice Cream Sandwich API 레벨 */
	public final static int ANDROID_BUILD_ICE_CREAM_SANDWICH = 14;
	
	/** Android Gingerbread API 레벨 */
	public final static int ANDROID_BUILD_GINGERBREAD = 10;
	

	/** Set Screen Orientantion */     
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    /**
     * These carry the same values, 6 and 7, as ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
     * and SCREEN_ORIENTATION_SENSOR_PORTRAIT.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;
    
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
    
    /**
     * Evaluated once at class initialisation from the external storage directory, turned into a
     * string by concatenation.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    
    /**
     * Each entry is ROOT_PATH followed by one of the four paths above; isRootingCheck tests them
     * only after starting "su" has thrown.
     */
    public final static String[] RootFilesPath = new String[] {
        ROOT_PATH + ROOTING_PATH_1,
        ROOT_PATH + ROOTING_PATH_2,
        ROOT_PATH + ROOTING_PATH_3,
        ROOT_PATH + ROOTING_PATH_4,
    };
}
