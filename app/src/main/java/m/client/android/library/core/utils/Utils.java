/*
 * Static helpers covering number and string utilities, relative-path folding, device and heap
 * reports returned as JSON text, dotted-version comparison, locale selection backed by lang.js
 * asset files, cache cleanup, reflection lookups into the app's generated R and BuildConfig
 * classes, share-intent lists and MIME-type lookup. The locale helpers work as a chain:
 * getJSLocaleFilePath builds candidate paths with getLocalFilePath, probes them with
 * isExistFileInAsset and applies the winner through setLocale, which persists language and country
 * so getLocale can read them back. The locale, cache and theme helpers read the CommonLibHandler
 * singleton and CommonLibUtil storage, so those must be ready before they are called.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import m.client.android.library.core.common.CommonLibHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Shared list created once in the static block and handed out by getSession; every caller
     * receives the same list object, so changes made by one caller are seen by all.
     */
    static ArrayList<String> session;
    /**
     * Log tag used by compareToVersion when a version string fails to parse.
     */
    static String CLASS_TAG;

    static {
        session = null;
        CLASS_TAG = "Utils";
        session = new ArrayList<String>();
    }

    /**
     * Tests the lowest bit, which also works for negatives in two's complement: -4 & 1 is 0
     * (even), -3 & 1 is 1 (odd).
     */
    public static boolean isEven(int num) {
        return (num & 1) == 0;
    }

    public static boolean isOdd(int num) {
        return !isEven(num);
    }

    /**
     * Returns 0 for null, empty or unparseable input, so a real "0" and bad input cannot be told
     * apart; for example "12a" logs the error and yields 0, while "-7" and "+7" parse normally.
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        if (value != null && value.length() != 0) {
            try {
                result = Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
                Log.e("Utils", "parseIntSafe : NumberFormatException");
            }
        }
        return result;
    }

    /**
     * Builds a string of uppercase letters A to Z chosen with java.util.Random; a length of zero
     * or less gives an empty string.
     */
    public static String getRandomString(int length) {
        final StringBuffer sb = new StringBuffer();
        final Random random = new Random();
        final String[] words = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z".split(",");

        for (int i = 0; i < length; ++i) {
            sb.append(words[random.nextInt(words.length)]);
        }

        return sb.toString();
    }

    /**
     * Folds ".." and "." segments by walking the split segments from last to first and prepending
     * kept ones, so each ".." removes the segment before it. Example "a/b/../c": "c" gives "/c";
     * the ".." run has one entry, the index steps back to "b" and then skips it, landing on "a";
     * index 0 is prepended without a separator, giving "a/c".
     */
    public static String makePath(final String sourcePath) {
        String path = "";
        if (sourcePath == null || sourcePath.equals("")) {
            return path;
        }

        final String[] parts = sourcePath.split("/");

        if (parts.length > 0) {
            for (int index = parts.length - 1; index >= 0; --index) {
                if (parts[index].equals("..")) {
                    // Counts the run of consecutive ".." segments; the while loop leaves index on
                    // the first segment before the run.
                    int dotCount = 1;
                    while (parts[--index].equals("..")) {
                        ++dotCount;
                    }

                    // A "." just before the run is counted too, so it is skipped together with the
                    // segments the ".." entries cancel.
                    if (parts[index].equals(".")) {
                        ++dotCount;
                    }

                    // Skips dotCount segments backwards. For "a/../../b" the run is two long and
                    // index lands on "a" at 0, so index becomes -2 and the loop stops with path
                    // "/b".
                    index -= dotCount;
                    if (index < 0) {
                        // When the folding ran past the start, a leading separator is dropped
                        // unless the input itself was absolute, so "a/../../b" returns "b" rather
                        // than "/b".
                        if (path.startsWith(File.separator) && !sourcePath.startsWith(File.separator)) {
                            path = path.substring(File.separator.length());
                        }
                        break;
                    }
                }

                if (parts[index].equals("..")) {
                    ++index;
                } else if (!parts[index].equals(".")) {
                    // The first segment is prepended without a separator, so an absolute input
                    // (whose first segment is empty) keeps its leading "/" through the else branch
                    // at a later index.
                    if (index == 0) {
                        path = parts[index] + path;
                    } else {
                        path = File.separator + parts[index] + path;
                    }
                }
            }
        }

        return path;
    }

    /**
     * Returns the text after the last "/"; with no slash lastIndexOf is -1, so the whole string is
     * returned, and a trailing slash gives "". Query strings are kept, as in "img/b.png?x=1"
     * giving "b.png?x=1".
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Reports whether the key is present by letting JSONObject.get throw for a missing key; the
     * trace is logged before false is returned.
     */
    public static boolean getData(final JSONObject param, final String key) {
        try {
            param.get(key);

            return true;
        }
        catch (JSONException e) {
            PLog.printTrace(e);
            return false;
        }
    }

    /**
     * Collects device details into one JSON object and returns its text. Each group of keys sits
     * in its own try block, so a failure in one group leaves the keys of the others; inside a
     * group, the first exception skips the rest of that group. Hardware feature flags are gathered
     * in support_json and attached last under DEVINFO_SUPPORT.
     */
    public static String GetDeviceInfoByJson(Context _ctx) {
        JSONObject result = new JSONObject();
        TelephonyManager mgr = null;
        WindowManager wm = (WindowManager)_ctx.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        JSONObject support_json = new JSONObject();

        // The telephony service lookup may fail; mgr then stays null and the null checks below
        // fill in "UNKNOWN".
        try {
            mgr = (TelephonyManager) _ctx.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {

        }

        try {
            result.put("DEVINFO_UUID", getDeviceId(_ctx));

            // Reading the IMEI or device id can throw SecurityException without phone permission;
            // the catch records "UNKNOWN" instead of abandoning the group. API 26 and above use
            // getImei, older levels getDeviceId.
            try {
            if (! DeviceUtils.isEmulator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (mgr != null && mgr.getImei() != null && ! mgr.getImei().equals("")) {
                        result.put("DEVINFO_DEVICE_ID", mgr.getImei());
                    } else {
                        result.put("DEVINFO_DEVICE_ID", "UNKNOWN");
                    }
                } else {
                    if (mgr != null && mgr.getDeviceId() != null && ! mgr.getDeviceId().equals("")) {
                        result.put("DEVINFO_DEVICE_ID", mgr.getDeviceId());
                    } else {
                        result.put("DEVINFO_DEVICE_ID", "UNKNOWN");
                    }
                }
            } else {
                result.put("DEVINFO_DEVICE_ID", "EMULATOR");
            }
            } catch (SecurityException e) {
                result.put("DEVINFO_DEVICE_ID", "UNKNOWN");
            }

            if (mgr != null && mgr.getNetworkOperatorName() != null && mgr.getNetworkOperatorName().length() > 0) {
                result.put("DEVINFO_COMM_BRAND", mgr.getNetworkOperatorName());
            } else {
                result.put("DEVINFO_COMM_BRAND", "UNKNOWN");
            }

            if (mgr != null && mgr.getNetworkOperator() != null && mgr.getNetworkOperator().length() > 0) {
                result.put("DEVINFO_COMM_MCCMNC", mgr.getNetworkOperator());
            } else {
                result.put("DEVINFO_COMM_MCCMNC", "UNKNOWN");
            }

            // When mgr is null or the line number cannot be read, the exception is caught here and
            // DEVINFO_PHONE_NUMBER is omitted; otherwise each "+82" occurrence is rewritten to "0"
            // before storing.
            try {
                String phone_num = mgr.getLine1Number();

                if (phone_num != null && phone_num.startsWith("+82")) {
                    phone_num = phone_num.replace("+82", "0");
                }

                result.put("DEVINFO_PHONE_NUMBER", phone_num);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // TELEPHONE is "false" only when a manager exists and reports PHONE_TYPE_NONE; a null
            // manager yields "true".
            if (mgr != null && mgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                support_json.put("TELEPHONE", "false");
            } else {
                support_json.put("TELEPHONE", "true");
            }
        } catch (Exception e) {}

        try {
            WifiManager wifiMan = (WifiManager) _ctx.getSystemService(Context.WIFI_SERVICE);
            wifiMan.getConnectionInfo();
            // The MAC is taken from the interface named wlan0 and stored with colons stripped, so
            // "0A:FF:..." becomes "0AFF...".
            String macAddr = getMACAddress("wlan0");
            result.put("DEVINFO_MAC_ADDRESS", macAddr != null ? macAddr.replaceAll(":", "") : "Not Found Mac Address");
        } catch (Exception e) {}

        try {
            PackageManager pm = _ctx.getPackageManager();

            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                support_json.put("CAMERA_FRONT", "true");
            } else {
                support_json.put("CAMERA_FRONT", "false");
            }

            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                support_json.put("CAMERA_BACK", "true");
            } else {
                support_json.put("CAMERA_BACK", "false");
            }
        } catch (Exception e) {}

        try {
            // Version name, display size from the default display, model and SDK level share one
            // block; the support flags are put last so they include every flag set above.
            result.put("DEVINFO_SOFTWARE_VERSION", _ctx.getPackageManager().getPackageInfo(_ctx.getPackageName(), 0).versionName);
            result.put("DEVINFO_DISP_WIDTH", d.getWidth());
            result.put("DEVINFO_DISP_HEIGHT", d.getHeight());
            result.put("DEVINFO_MODEL", Build.MODEL);
            result.put("DEVINFO_OS_VERSION",  String.valueOf(Build.VERSION.SDK_INT));
            result.put("DEVINFO_SUPPORT", support_json);
        } catch (Exception ex) {
            PLog.printTrace(ex);
        }

        return result.toString();
    }

    /**
     * Formats the hardware address of the named interface (or the first listed interface when the
     * name is null) as uppercase hex pairs joined by colons; bytes {0x0A, 0xFF} give "0A:FF". It
     * returns "" when no interface matches, when the matching one has no hardware address, or on
     * any exception.
     */
    public static String getMACAddress(String interfaceName) {
        String defaultMacAddress = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return defaultMacAddress;
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++) {
                    // %02X on a byte prints its unsigned two-digit value, so negative bytes still
                    // show as "80" to "FF".
                    buf.append(String.format("%02X:", mac[idx]));
                }
                // Removes the colon appended after the last byte.
                if (buf.length()>0){
                    buf.deleteCharAt(buf.length()-1);
                }
                return buf.toString();
            }
        } catch (Exception ex) { }
        return defaultMacAddress;
    }

    /**
     * Reports the JVM heap of this process in kilobytes: total and free come from Runtime, used is
     * their difference. On failure it falls back to an object with all three values 0 and logs
     * both traces.
     */
    public static String MemoryInfo(Context ctx) {
        JSONObject result = null;

        try {
            long total = Runtime.getRuntime().totalMemory() / 1024;
            long free = Runtime.getRuntime().freeMemory() / 1024;
            long used = total - free;

            result = new JSONObject();
            result.put("mem_total", total);
            result.put("mem_used", used);
            result.put("mem_free", free);

        } catch (Exception ex) {
            try {
                result = new JSONObject();
                result.put("mem_total", 0);
                result.put("mem_used", 0);
                result.put("mem_free", 0);
            } catch (Exception e) {
                PLog.printTrace(e);
            }

            PLog.printTrace(ex);
        }
        PLog.i("MEMORY", result.toString());
        return result.toString();
    }
    
    /**
     * Returns the package version name, or "" when the package cannot be found.
     */
    public static String getAppVersion(Context ctx) {
    	String strResult = "";
    	try {
    		strResult = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
    		PLog.i("Application Info", "App version: " + strResult);
    	}
    	catch (PackageManager.NameNotFoundException e) {
            PLog.i("Application Info", "Not Found Version Name");
    	}

    	return strResult;
    }

    /**
     * Compares dotted numeric versions and returns 1 when the other version is newer, -1 when the
     * own version is newer and 0 when equal; it returns 99 when either argument is null or a part
     * is not an integer. Shared positions are compared first, then any extra parts on the longer
     * side count only if non-zero, so "1.2" against "1.2.0" is 0 and against "1.2.1" is 1.
     */
    public static int compareToVersion(String strMyAppVersion, String strOtherAppVersion) {
        int nReturn = 99;

        try {
            if (strMyAppVersion != null && strOtherAppVersion != null) {
                String strDelimiter = "\\.";
                String[] arrayMy = strMyAppVersion.split(strDelimiter);
                String[] arrayOnline = strOtherAppVersion.split(strDelimiter);

                int nVersionDepth = 0;
                // The three branches amount to taking the shorter array's length as the depth
                // compared part by part.
                if (arrayMy.length > arrayOnline.length) {
                    nVersionDepth = arrayOnline.length;
                } else if (arrayMy.length < arrayOnline.length) {
                    nVersionDepth = arrayMy.length;
                } else {
                    nVersionDepth = arrayMy.length;
                }

                for (int nIndex = 0; nIndex < nVersionDepth; ++nIndex) {
                    int nMyVal = Integer.parseInt(arrayMy[nIndex]);
                    int nOtherVal = Integer.parseInt(arrayOnline[nIndex]);

                    if (nMyVal < nOtherVal) {
                        return 1;
                    } else if (nMyVal > nOtherVal) {
                        return -1;
                    }
                }

                if (arrayMy.length > nVersionDepth) {
                    for (int nIndex = nVersionDepth; nIndex < arrayMy.length; ++nIndex) {
                        if (Integer.parseInt(arrayMy[nIndex]) > 0) {
                            return -1;
                        }
                    }
                }

                if (arrayOnline.length > nVersionDepth) {
                    for (int nIndex = nVersionDepth; nIndex < arrayOnline.length; ++nIndex) {
                        if (Integer.parseInt(arrayOnline[nIndex]) > 0) {
                            return 1;
                        }
                    }
                }

                nReturn = 0;
            }
        } catch (Exception e) {
            PLog.i(CLASS_TAG, "compareToVersion Exception Error");
        }

        return nReturn;
    }

    /**
     * Returns {language, country, "language-country"} in lower case, for example {"en", "us",
     * "en-us"}, or {"en", "", "en"} when there is no country. From API 26 the JVM default locale
     * is used instead of the resource configuration locale.
     */
    public static String[] getAppLocaleInfo(final Context ctx) {
        String strLang;
        String strCountry;

        Locale locale = ctx.getResources().getConfiguration().locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            locale = Locale.getDefault();
        }
        strLang = locale.getLanguage().trim().toLowerCase();
        strCountry = locale.getCountry().trim().toLowerCase();
        String strFullLang = strLang + (strCountry.equals("") ? "" : "-" + strCountry);

        return new String []{ strLang, strCountry, strFullLang };
    }

    /**
     * Chooses the lang.js asset path for a requested locale such as "ko-KR" or "system". It tries
     * the full locale, then the base language, then the library's default language and country
     * (applied through setLocale first), and finally the locale-less path. The requested language
     * and country are applied at the end only when the full or base file was found.
     */
    public static String getJSLocaleFilePath(final Activity ctx, final String strLocale) {
        String strLang;
        String strCountry;

        // Lower-cases the request, so "ko-KR" becomes "ko-kr" and splits into "ko" and "kr" at the
        // first hyphen.
        String strNewLocale = strLocale.trim().toLowerCase();
        if (strNewLocale.equals("system")) {
            String[] arrLang = getAppLocaleInfo(ctx);
            strLang = arrLang[0];
            strCountry = arrLang[1];
            strNewLocale = strCountry.trim().equals("") ? strLang : strLang + "-" + strCountry;
        } else {
            int nPos = strNewLocale.indexOf("-");
            if (nPos < 0) {
                strLang = strNewLocale;
                strCountry = "";
            } else {
                strLang = strNewLocale.substring(0, nPos);
                strCountry = strNewLocale.substring(nPos+1);
            }
        }

        PLog.i("WNLoadLocaleInfo", "Locale[" + strNewLocale + "], strLang[" + strLang + "], strCountry[" + strCountry + "]");

        String strLocalePath = getLocalFilePath(ctx, strNewLocale);
        if (!isExistFileInAsset(ctx, strLocalePath)) { // full locale이 지원되지 않는 경우 . base lang으로 fallback
            strLocalePath = getLocalFilePath(ctx, strLang);
            if (!isExistFileInAsset(ctx, strLocalePath)) {
                // 기본 언어-국가 코드로 설정
                setLocale(ctx, CommonLibHandler.getInstance().g_strDefaultLang, CommonLibHandler.getInstance().g_strDefaultCountry);
                strLocalePath = getLocalFilePath(ctx, getAppLocaleInfo(ctx)[2]);
                if (!isExistFileInAsset(ctx, strLocalePath)) {
                    // The empty locale gives ".../res/locales/lang.js", the last fallback,
                    // returned whether or not that file exists.
                    strLocalePath = getLocalFilePath(ctx, "");
                }
                return strLocalePath;
            }
        }
        setLocale(ctx, strLang, strCountry); 

        return strLocalePath;
    }

    /**
     * Builds "<root>/res/locales/<locale>/lang.js", or ".../res/locales/lang.js" for an empty
     * locale. The root directory prefix is added only when neither develop mode nor the
     * first-execution flag is set; otherwise the path starts at "/res/locales/".
     */
    public static String getLocalFilePath(final Context ctx, final String strLocale) {
        StringBuffer strbResult = new StringBuffer();
        if (! CommonLibHandler.getInstance().g_bDevelopMode && ! CommonLibHandler.getInstance().g_bFirstExecuting) {
            strbResult.append(CommonLibHandler.getInstance().g_strRootDir);
        }
        strbResult.append("/res/locales/");
        if (!strLocale.equals("")) {
        	strbResult.append(strLocale);
        	strbResult.append("/");        	
        }
        strbResult.append("lang.js");

        PLog.i("WNLoadLocaleInfo", "LocalePath[" + strbResult.toString() + "]");

        return strbResult.toString();
    }

    /**
     * Maps a built path onto the APK assets by cutting everything before the first "res/", so
     * "/root/res/locales/en/lang.js" is probed as "res/locales/en/lang.js". Any failure to open
     * the asset counts as absent.
     */
    public static boolean isExistFileInAsset(final Context context, final String strFilePath) {
        String strAssetPathName;

        strAssetPathName = strFilePath.substring(strFilePath.indexOf("res/"));
        try {
            InputStream is = null;
            is = context.getAssets().open(strAssetPathName);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Applies a language and optional country to the JVM default locale and to resources, then
     * persists both values. An empty or null country makes a language-only Locale; a country is
     * upper-cased, so ("en", "us") becomes en_US. From API 26 the activity's and the application's
     * resources are both updated; older levels update only the base context with a fresh
     * Configuration.
     */
    public static void setLocale(final Activity ctx, final String strLang, final String strCountry) {
        Locale locale;
        if (strCountry == null || strCountry.equals("")) { // country 없이 특정 언어만 설정 가능 (디폴트 country로 처리됨)
            locale = new Locale(strLang);
        } else {
            locale = new Locale(strLang, strCountry.toUpperCase());
        }
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        
        // Android O API 26 이상에서는 Activity와 Application 리소스 양쪽에 locale 적용
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	Resources resource = ctx.getResources();
        	Configuration configuration = resource.getConfiguration();
        	configuration.setLocale(locale);
        	resource.updateConfiguration(configuration, resource.getDisplayMetrics());

        	Resources resource2nd = ctx.getApplicationContext().getResources();
        	Configuration configuration2nd = resource2nd.getConfiguration();
        	configuration2nd.setLocale(locale);
        	resource2nd.updateConfiguration(configuration2nd, resource2nd.getDisplayMetrics());
        } else {
        	config.locale = locale;
        	ctx.getBaseContext().getResources().updateConfiguration(config, ctx.getBaseContext().getResources().getDisplayMetrics());
        }
        PLog.i("setLocale", "Locale-info set locale[" + locale.getLanguage().toLowerCase() + "]");
        PLog.i("setLocale", "Locale-info set CF_SAVED_LOCALE lang[" + strLang + "], country[" + strCountry + "]");

        CommonLibUtil.setConfigInfomation("CF_SAVED_LOCALE_LANG", strLang, ctx);
        CommonLibUtil.setConfigInfomation("CF_SAVED_LOCALE_COUNTRY", strCountry, ctx);
        // When the app manifest sets lang to "system", the values are also saved under the
        // LOCALE_SYSTEM keys on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        		CommonLibHandler.getInstance().g_morpheus_appmanifest != null &&
        		CommonLibHandler.getInstance().g_morpheus_appmanifest.optJSONObject("manifest").optString("lang").equalsIgnoreCase("system")) {
            CommonLibUtil.setConfigInfomation("LOCALE_SYSTEM_LANG", strLang, ctx);
            CommonLibUtil.setConfigInfomation("LOCALE_SYSTEM_COUNTRY", strCountry, ctx);
        }
    }

    /**
     * Returns the current locale as "lang" or "lang-country" in lower case. It expects the app
     * manifest JSON to be loaded with a "manifest" object. With a non-"system" lang it uses the
     * values saved by setLocale, otherwise the system locale; if the language is still empty it
     * falls back to the activity's resource locale.
     */
    public static String getLocale(final Activity ctx) {
        String strLang = null;
        String strCountry = null;
        
        Locale locale = ctx.getResources().getConfiguration().locale;
        
        if (!CommonLibHandler.getInstance().g_morpheus_appmanifest.optJSONObject("manifest").optString("lang").equalsIgnoreCase("system")) {
        	strLang = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_LANG", ctx);
        	strCountry = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_COUNTRY", ctx);
        } else {
        	String strSysLang = getSystemLocale(ctx.getApplicationContext(), "language");
        	String strSysCountry = getSystemLocale(ctx.getApplicationContext(), "country");
        	strLang = strSysLang == null ? null : strSysLang.toLowerCase();
        	strCountry = strSysCountry == null ? "" : strSysCountry.toLowerCase();
        }
        
        if (TextUtils.isEmpty(strLang)) {
            strLang = locale.getLanguage().toLowerCase();
            strCountry = locale.getCountry().toLowerCase();
        }

        // Rewrites three language codes before returning: "in" to "id", "he" to "iw" and "yi" to
        // "ji".
        if (strLang.equals("in")) {
			strLang = "id";
		} else if (strLang.equals("he")) {
			strLang = "iw";
		} else if (strLang.equals("yi")) {
			strLang = "ji";
		}

        PLog.i("setLocale", "Locale-info get strLang[" + strLang + "], strCountry[" + strCountry + "]");

        return strCountry.trim().equals("") ? strLang : strLang + "-" + strCountry;
    }

    /**
     * Does nothing when the stored CACHE_ENABLE value reads as true; a missing value makes
     * Boolean.valueOf return false, so cleaning proceeds. Only files one level inside
     * subdirectories of the cache directory are deleted: plain files directly in the cache
     * directory return null from listFiles and are skipped, and deeper directories are left alone.
     */
    public static void clearCache(Context ctx) {
        String cache_enable = CommonLibUtil.getVariableFromStorage("CACHE_ENABLE", ctx);
        if (Boolean.valueOf(cache_enable)) {
            Logger.i("CACHE ENABLE");
            return;
        }

        File cacheDir = ctx.getCacheDir();
        if (cacheDir != null && cacheDir.isDirectory()) {
            try {
                File[] file_session = cacheDir.listFiles();

                if (file_session.length > 0) {
                    for (int i = 0; i < file_session.length; ++i) {
                        File[] session_files = file_session[i].listFiles();

                        if (session_files != null) {
                            for (int j = 0; j < session_files.length; ++j) {
                                File file = session_files[j];

                                if (file != null && file.isFile()) {
                                    session_files[j].delete();
                                }
                            }
                        }
                    }
                }

                Log.i("Cache", "cache is cleaned");
            } catch (Exception e) {
                Log.e("Cache", "failed cache clean");
            }
        }
    }

    /**
     * Returns nCnt spaces; zero or a negative count gives "". The initial capacity of 4 only sizes
     * the buffer.
     */
    public static String getPadding(final int nCnt) {
        final StringBuffer strbResult = new StringBuffer(4);
        for (int nIndex = 0; nIndex < nCnt ; ++nIndex) {
            strbResult.append(" ");
        }

        return strbResult.toString();
    }

    /**
     * The "styleable" type is resolved by reflection because styleable entries are fields of the
     * generated R class rather than resources getIdentifier can find; other types use
     * getIdentifier, which returns 0 when nothing matches.
     */
    public static int getDynamicID(Context ctx, String type_name, String key_name) {
        int resId = 0;

        if (type_name.equals("styleable")) {
            resId = getResourceAttrDeclareStyleableInt(ctx, key_name);
        } else {
            resId = ctx.getResources().getIdentifier(key_name, type_name, ctx.getPackageName());
        }

        return resId;
    }

    /**
     * Looks up an int array field such as a styleable attribute set in R's inner class named by
     * type_name; null when absent.
     */
    public static int[] getDynamicArray(Context ctx, String type_name, String key_name) {
        int[] resId = getResourceAttrDeclareStyleableIntArray(ctx, type_name, key_name);

        return resId;
    }

    /**
     * Returns the default when the object is null or lacks the key, and also when getString
     * throws.
     */
    public static String getJsonObjectToString(JSONObject object, String strKey, String strDefaultValue) {
        String strResult;

        if (object == null || !object.has(strKey)) {
            return strDefaultValue;
        }
        try {
            strResult = object.getString(strKey);
        } catch (JSONException e) {
            e.printStackTrace();
            return strDefaultValue;
        }

        return strResult;
    }

    /**
     * Converts each element with optString so one element cannot abort the copy; a null array or
     * any exception yields null.
     */
    public static String[] toStringArray(JSONArray jarray) {
        if (jarray == null) {
            return null;
        }
        String[] stringArray = null;

        try {
            int length = jarray.length();
            stringArray = new String[length];
            for (int i = 0; i < length; ++i) {
                stringArray[i] = jarray.optString(i);
            }
        } catch ( Exception e ) {
            return null;
        }

        return stringArray;
    }

    /**
     * isNull is true for both a missing key and a JSON null, so both give the default. Only values
     * held as an Integer pass the cast; a JSONException also falls back to the default.
     */
    public static Integer getJsonObjectToInt(JSONObject object, String strKey, Integer nDefaultValue) {
        Integer nResult = null;

        if (object != null && !object.isNull(strKey)) {
            try {
                nResult = (Integer)object.get(strKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return nResult == null ? nDefaultValue : nResult;
    }

    /**
     * Formats the current time as a 14-digit yyyyMMddHHmmss string in the default time zone and
     * locale.
     */
    public static String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * 현재 locale의 language 또는 country 값을 리턴
     */
    public static String getSystemLocale(Context context, String display) {
        // The reflective ActivityManagerNative.getDefault call only has to succeed; its result is
        // discarded, and the returned value always comes from the context's resource
        // configuration. Reflection errors and any display value other than "language" or
        // "country" give null.
        Class<?> activityThread = null;
        String mCurrentLanguage;
        String mCurrentCountry;
        try {
            activityThread = Class.forName("android.app.ActivityManagerNative");
            Method getDefault = activityThread.getMethod("getDefault");
            getDefault.setAccessible(true);
            getDefault.invoke(activityThread);
            Configuration config = context.getResources().getConfiguration();

            if (display.equals("language")) {
                mCurrentLanguage = config.locale.getLanguage();
                return mCurrentLanguage;
            } else if (display.equals("country")) {
                mCurrentCountry = config.locale.getCountry();
                return mCurrentCountry;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 미디어 타입 가져오기
    public static String getMimeType(Context mContext, Uri pUri) {
        // Content URIs ask the ContentResolver; anything else derives the extension from the URI
        // text and looks it up in MimeTypeMap. Either path can return null when the type is
        // unknown.
        String mimeType;
        if (pUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = mContext.getContentResolver();
            mimeType = cr.getType(pUri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(pUri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * 문자열로 감싸진 JSON 객체를 표준 json형태로 변경
     */
    public static String convertStandardJSONString(String value) {
        // The literal escape sequences backslash-n and backslash-r are parked behind placeholder
        // tokens so the backslash removal below keeps them.
        value = value.replace("\\n", "^$n^!");
        value = value.replace("\\r", "^$r^!");
        // Removing every backslash unescapes quotes nested inside string values; the next three
        // replacements drop the quotes around embedded objects. Example: {"a":"{\"b\":1}"} becomes
        // {"a":"{"b":1}"} and then {"a":{"b":1}}.
        value = value.replace("\\", "");
        value = value.replace("\"{", "{");
        value = value.replace("}\",", "},");
        value = value.replace("}\"", "}");
        value = value.replace("^$n^!", "\\n");
        value = value.replace("^$r^!", "\\r");

        return value;
    }
    
    public static String toJS(final String src) {
		String strResult = src;

		// Backslashes must be doubled first; done later, it would also double the backslashes
		// added for quotes and newlines.
		strResult = strResult.replace("\\", "\\\\"); // Backslash
		strResult = strResult.replace("'", "\\'"); // Single quote
		strResult = strResult.replace("\"", "\\\""); // Double quote
		// CRLF is replaced before LF so the pair becomes a single \n instead of a stray carriage
		// return followed by \n; a lone CR is left unchanged.
		strResult = strResult.replace("\r\n", "\\n"); // Carriage return
		strResult = strResult.replace("\n", "\\n"); // New line

		return strResult;
	}

    /**
     * Collects files recursively, depth first; directories themselves are not added. A directory
     * that cannot be listed contributes nothing, so a missing parent gives an empty list.
     */
    public static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files == null) return inFiles;
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                inFiles.add(file);
            }
        }
        return inFiles;
    }
    
    /**
	 * 주어진 파일의 exif정보에서 orientation정보에 따라 회전의 각도값을 반환하는 함수
	 * 
	 * @param strSrcPath
	 *            ex) /mnt/sdcard/aa.jpg
	 * @return 0 : 회전안함 90 : 시계방향으로 90°회전해야함 180 : 뒤집어져있음, 180°회전해야함 270 : 반시계방향으로
	 *         90°회전해야함
	 */
    public static synchronized int getImageExifOrientation(final String strSrcPath) {
		// The method is synchronized on the class, so concurrent callers read EXIF one at a time.
		// An unreadable file leaves exif null and the result is 0.
		ExifInterface exif = null;
		
		try {
			exif = new ExifInterface(strSrcPath);
		} catch (IOException e) {
			PLog.e("exWNResizeImage", "cannot read exif");
		}

		int nExifOrientation = -1;
		int nRotateDegree = 0;

		if (exif != null) {
			nExifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			// Only ROTATE_90, ROTATE_180 and ROTATE_270 map to degrees; normal, mirrored and
			// unknown orientations all return 0.
			if (nExifOrientation != -1) {
				if (nExifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
					nRotateDegree = 90;
				} else if (nExifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
					nRotateDegree = 180;
				} else if (nExifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
					nRotateDegree = 270;
				}				
			}
		}

		return nRotateDegree;
	}
    
    /**
     * Reads a string value from the app's manifest meta-data; null when the package is not found,
     * no meta-data exists, or the key has no string value.
     */
    public static String getMetadata(Context context, String keyName) {
	    String value = null;
	    
	    try {
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        
	        if (ai == null || ai.metaData == null) {
	        	value = null;
	        } else {
	        	value = ai.metaData.getString(keyName);
            }
	    } catch (PackageManager.NameNotFoundException e) {
	        value = null;
	    }
    
	    return value;
	}

    /**
     * Derives a UUID string: the high 64 bits come from the ANDROID_ID hash, the low 64 bits join
     * the IMEI or device id hash (shifted up 32) with the SIM serial hash. Null telephony values
     * become the text "null" through concatenation.
     */
    public static String getDeviceId(Context context) {
        String uid = null;
        String actualId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "", tmSerial = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tmDevice = "" + tm.getImei();

            }
            else {
                tmDevice = "" + tm.getDeviceId();
            }

            tmSerial = "" + tm.getSimSerialNumber();

            UUID deviceUuid = new UUID(actualId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uid = deviceUuid.toString();
        } catch (Exception e) {
            try {
                uid = UUID.nameUUIDFromBytes(actualId.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e1) {
                uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                e1.printStackTrace();
            }
        }

        Logger.i("createMobileDeviceUUID: " + uid);

        return uid;

    }

    /**
     * Wraps the context in the dialog theme chosen by getContextStyle.
     */
    @SuppressWarnings("ResourceType")
    public static ContextThemeWrapper getTheme(final Context context) {
        return new ContextThemeWrapper(context, getContextStyle(context));
    }

    /**
     * The stored KEY_THEME value is parsed as a style resource id. An empty value selects the
     * light alert dialog theme; the initial no-action-bar dialog theme is kept only when parsing
     * throws.
     */
    public static int getContextStyle(Context context) {
        int nResult = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
        String strOptionTheme = CommonLibUtil.getVariableFromStorage("KEY_THEME", context);

        try {
            nResult = TextUtils.isEmpty(strOptionTheme) ?
                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : Integer.parseInt(strOptionTheme);
        } catch (Exception ex) {
        	
        }

        return nResult;
    }

    /**
     * 지정한 리소스 타입 클래스에서 이름이 일치하는 int배열 값을 리턴
     */
    public static final int[] getResourceAttrDeclareStyleableIntArray(Context ctx, final String classType, final String name) {
        try {
            Class<?> rClass = Class.forName(ctx.getPackageName() + ".R$" + classType);
            for(Field f : rClass.getFields()) {
                if(f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable t) {
        	
        }

        return null;
    }

    /**
     * R.styleable 클래스에서 이름이 일치하는 int 값을 검색해 리턴
     */
    public static final int getResourceAttrDeclareStyleableInt(final Context ctx, final String name) {
        try {
            Class<?> rClass = Class.forName(ctx.getPackageName() + ".R$styleable");
            for(Field f : rClass.getFields()) {
                if(f.getName().equals(name)) {
                    return f.getInt(null);
                }
            }
        } catch (Throwable t) {
        	
        }

        return 0;
    }
    
    /**
     * Returns one Intent per activity that handles the action and MIME type, each pinned to that
     * activity's package, so a package with several matching activities appears several times.
     * With packageNames given, an activity is excluded when its lower-cased package or class name
     * contains any listed string, so entries must be lower case to match. Null is returned when no
     * activity resolves at all.
     */
    public static List<Intent> getShareIntent(Context ctx, String action, String type, List<String> packageNames) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent share = new Intent(action);
        share.setType(type);
        // 공유 가능한 Packages
        List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(share, 0);

        if (resInfo != null && resInfo.size() != 0) {
            for (ResolveInfo info : resInfo) {
                Logger.e(info.activityInfo.packageName);

                if (packageNames == null) {
                    Intent targetedShare = new Intent(action);
                    targetedShare.setType(type);
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                } else {
                    boolean bExcluded = false;
                    for (String name : packageNames) {
                        if (info.activityInfo.packageName.toLowerCase().contains(name) ||
                                info.activityInfo.name.toLowerCase().contains(name)) {
                            bExcluded = true;
                            break;
                        }
                    }
                    if (!bExcluded) {
                        Intent targetedShare = new Intent(action);
                        targetedShare.setType(type);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
            }
        } else {
            return null;
        }

        return targetedShareIntents;
    }

    /**
     * Maps a file name to a MIME type by the first suffix in extension_list that matches;
     * "photo.jpg" matches ".jpg" at index 20 and returns file_type[20], "image/jpeg". Matching is
     * case-sensitive, so "PHOTO.JPG" falls through to the text/html default.
     */
    public static String getMimeType(String fname) {
        String result = "text/html";

        //ARRAY : extension | content type 1:1 대응
        String[] extension_list = new String[] { ".aac",
                ".abw",
                ".arc",
                ".avi",
                ".azw",
                ".bin",
                ".bz",
                ".bz2",
                ".csh",
                ".css",
                ".csv",
                ".doc",
                ".epub",
                ".gif",
                ".htm",
                ".html",
                ".ico",
                ".ics",
                ".jar",
                ".jpeg",
                ".jpg",
                ".js",
                ".json",
                ".mid",
                ".midi",
                ".mpeg",
                ".mpkg",
                ".odp",
                ".ods",
                ".odt",
                ".oga",
                ".ogv",
                ".ogx",
                ".pdf",
                ".ppt",
                ".rar",
                ".rtf",
                ".sh",
                ".svg",
                ".swf",
                ".tar",
                ".tif",
                ".tiff",
                ".ttf",
                ".vsd",
                ".wav",
                ".weba",
                ".webm",
                ".webp",
                ".woff",
                ".xhtml",
                ".xls",
                ".xml",
                ".xul",
                ".zip",
                ".3gp",
                ".3g2",
                ".7z"
        };

        // Must stay aligned one to one with extension_list; inserting into only one array shifts
        // every later result.
        String[] file_type = new String[] { "audio/aac",
                "application/x-abiword",
                "application/octet-stream",
                "video/x-msvideo",
                "application/vnd.amazon.ebook",
                "application/octet-stream",
                "application/x-bzip",
                "application/x-bzip2",
                "application/x-csh",
                "text/css",
                "text/csv",
                "application/msword",
                "application/epub+zip",
                "image/gif",
                "text/html",
                "text/html",
                "image/x-icon",
                "text/calendar",
                "application/java-archive",
                "image/jpeg",
                "image/jpeg",
                "text/javascript",
                "application/json",
                "audio/midi",
                "audio/midi",
                "video/mpeg",
                "application/vnd.apple.installer+xml",
                "application/vnd.oasis.opendocument.presentation",
                "application/vnd.oasis.opendocument.spreadsheet",
                "application/vnd.oasis.opendocument.text",
                "audio/ogg",
                "video/ogg",
                "application/ogg",
                "application/pdf",
                "application/vnd.ms-powerpoint",
                "application/x-rar-compressed",
                "application/rtf",
                "application/x-sh",
                "image/svg+xml",
                "application/x-shockwave-flash",
                "application/x-tar",
                "image/tiff",
                "image/tiff",
                "application/x-font-ttf",
                "application/vnd.visio",
                "audio/x-wav",
                "audio/webm",
                "video/webm",
                "image/webp",
                "application/x-font-woff",
                "application/xhtml+xml",
                "application/vnd.ms-excel",
                "application/xml",
                "application/vnd.mozilla.xul+xml",
                "application/zip",
                "video/3gpp",
                "video/3gpp2",
                "application/x-7z-compressed"
        };

        // Advances in step with index, so it always equals the position of the matched extension.
        int data_index = 0;

        for (int index = 0; index < extension_list.length; ++index) {
            if (fname.endsWith(extension_list[index])) {
                result = file_type[data_index];
                Logger.i(file_type[data_index]);
                break;
            }

            data_index++;
        }

        return result;
    }

    /**
     * Reads a static field of "<packageName>.BuildConfig" by reflection; null when the class or
     * field is missing or not accessible.
     */
    public static Object getBuildConfigValue(Context ctx, String name) {
        try {
            Class<?> clazz = Class.forName(ctx.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(name);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static ArrayList<String> getSession() {
        return session;
    }
}
