/*
 * Connects JavaScript calls from a WebView to native media features: video and audio playback,
 * photo, video and voice capture, media picking, folder and file listing, deletion, album copy,
 * image resizing, file inspection and cropping. Most entry points store callback names, target
 * URIs and flags in the caller activity's shared Parameters and then ask the library controller to
 * move to another activity by numeric action code. That activity is left to read those values
 * back. Listing, deletion, album copy and resizing run in place: they combine MediaStore queries
 * with direct file-system scans and answer by loading a "javascript:callback(...)" URL into the
 * WebView on the UI thread. The JSON-taking wn2Media* methods also return an immediate status
 * string, usually PROCESSING or FAIL.
 */
package m.client.library.addon.media;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.library.addon.media.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one caller activity and one WebView through the superclass
 * constructor. The callerObject and webView fields used throughout are inherited rather than
 * declared here.
 */
public class WNInterfaceMedia extends AbstractInterface {
	/**
	 * Banner strings that the constructor logs as warnings, once per process.
	 */
	String									version				= "version  \t\t[ 2.1.5.18 ]";
	String									date				= "release_date \t[ 2019.08.01 ]";
	String									name				= "name\t\t\t[ addon Media]";
	/**
	 * Static, so the three banner lines are logged by the first instance created in the process
	 * and skipped by later ones.
	 */
	private static boolean					isPrintLog			= false;

	/**
	 * Public constant listing the camera permission and the external-storage read and write
	 * permissions.
	 */
	public static final String[]			PERMISSIONS			= { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private static final int				REQUEST_MEDIA_STATE				= 0	;

	public WNInterfaceMedia(AbstractActivity caller, WebView webView) {
		super(caller, webView);

		if (!isPrintLog) {
			Logger.w(version );Logger.w(date);Logger.w(name);
			isPrintLog = true;
		}
	}

	/**
	 * Accepted alongside "VOICE" wherever a media type is compared, so either spelling selects the
	 * audio branches.
	 */
	static String	AUDIO				= "AUDIO";

	/*******************************************************************************
	 * @brief 미디어 관련
	 ******************************************************************************/
	public void wnShowVideo(String path, String playType) {
		// Delegates to wn2ShowVideo, which supplies the default mode "ORIGIN".
		wn2ShowVideo(path, playType);
	}

	/**
	 * Requires both "path" and "playType" when json is non-empty, because a missing key makes
	 * getString throw and the catch turns the reply into FAIL with the exception message. An empty
	 * json leaves path and playType empty, so the video branch runs, matches no playType and does
	 * nothing. The reply is still PROCESSING in that case.
	 */
	public String wn2MediaPlay(String json) {
		JSONObject resObj = new JSONObject();

		try {
			resObj.put("status", "PROCESSING");
			String path = "";
			String playType = "";

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				path = obj.getString("path");
				playType = obj.getString("playType");
			}

			// The test is a plain substring match anywhere in the path. "/media/audio/a.mp3" and
			// "/x/audiobook.mp4" both go to audio, and everything else goes to video.
			if (path.contains("audio")) wn2PlayAudio(path, playType);
			else wn2ShowVideo(path, playType);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}

		return resObj.toString();
	}

	public void wn2ShowVideo(String path, String playType) {
		wn2ShowVideo(path, "ORIGIN", playType);
	}

	public void wn2ShowVideo(String path, String mode, String playType) {
		if ("NATIVE".equals(playType)) {
			Parameters parameters = new Parameters();
			parameters.putParam("url", CommonLibUtil.isLocalSchema(path) ? "file://" + IOUtils.getRealPath (callerObject,path) : path);
			parameters.putParam("mode", mode);
			// The URL and mode travel in a fresh Parameters object that is passed directly to the
			// controller, not through the caller's shared Parameters.
			CommonLibHandler.getInstance().getController().actionMoveActivity(61451, CommonLibUtil.getActionType(null), callerObject, null, parameters);
		} else if ("WEB".equals(playType) || "YOUTUBE".equals(playType)) {
			wnInternalWebBrowserCall(path, "UTF-8");
		}
	}

	public void wnPlayAudio(String path, String playType) {
		if ("NATIVE".equals(playType)) {
			Parameters parameters = new Parameters();
			parameters.putParam("url", CommonLibUtil.isLocalSchema(path) ? "file://" + path : path);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61464, CommonLibUtil.getActionType(null),	callerObject, null, parameters);
		} else if ("WEB".equals(playType)) {
			wnInternalWebBrowserCall(path, "UTF-8");
		}
	}

	/**
	 * Same routing as wn2ShowVideo but with its own action code. There is no mode parameter, and
	 * "YOUTUBE" launches nothing.
	 */
	public void wn2PlayAudio(String path, String playType) {
		if ("NATIVE".equals(playType)) {
			Parameters parameters = new Parameters();
			parameters.putParam("url", CommonLibUtil.isLocalSchema(path) ? "file://" + IOUtils.getRealPath (callerObject,path) : path);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61464, CommonLibUtil.getActionType(null),	callerObject, null, parameters);
		} else if ("WEB".equals(playType)) {
			wnInternalWebBrowserCall(path, "UTF-8");
		}
	}

	/**
	 * Supplies privacy "NO", which selects external storage.
	 */
	public void wnTakePhoto(String dir, String callback, String fileName) {
		wnTakePhoto(dir, callback, fileName, "NO");
	}

	public void wnTakePhoto(String dir, String callback, String fileName, String privacy) {
		wn2TakePhoto(dir, callback, fileName, privacy);
	}

	/**
	 * Releases the camera held in the shared static CommonLibHandler.camera and clears the field
	 * before launching capture, so no earlier handle stays open while the capture activity runs.
	 */
	public void wn2TakePhoto(String dir, String callback, String fileName, String privacy) {
		// 사진 찍기
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		// A null or empty dir becomes "/". The special value "COMMON" switches to
		// CommonLibUtil.getMeidaPath with a ".jpg" extension and "Y". Any other dir gets a
		// numbered "PHOTO" name built inside it.
		if (TextUtils.isEmpty(dir)) dir = "/";

		String uri = "";

		if (!"COMMON".equals(dir)) {
			// Collapses doubled slashes that joining a dir such as "/" with the generated name can
			// produce.
			uri = CommonLibUtil.getNameWithNumber(dir, "PHOTO", fileName).replaceAll("//", "/");
		} else {
			uri = CommonLibUtil.getMeidaPath(fileName, ".jpg", "Y");
		}

		// The controller receives null parameters below, so the capture activity can only find the
		// callback and target URI in the caller's shared Parameters under these keys.
		callerObject.getParameters().putParam("TakePhoto_Callback", callback);
		callerObject.getParameters().putParam("TakePhoto_URI", uri);

		// Any privacy that is non-null, non-empty and not exactly "NO" selects INTERNAL, for
		// example "YES" or "Y". The comparison is case-sensitive, so "no" also selects INTERNAL,
		// while null, "" and "NO" select EXTERNAL.
		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}

		CommonLibHandler.getInstance().getController().actionMoveActivity(61448, CommonLibUtil.getActionType(null),	callerObject, null, null);
	}

	/**
	 * Supplies privacy "NO", which selects external storage.
	 */
	public void wnTakeMovie(String dir, String callback, String fileName) {
		wnTakeMovie(dir, callback, fileName, "NO");
	}

	public void wnTakeMovie(String dir, String callback, String fileName, String privacy) {
		wn2TakeMovie(dir, callback, fileName, privacy);
	}

	/**
	 * Supplies isMAM "N".
	 */
	public void wn2TakeMovie(String dir, String callback, String fileName, String privacy) {
		wn2TakeMovie(dir, callback, fileName, privacy, "N");
	}

	/**
	 * dir must be non-null, since dir.length() is called without a null check. With "COMMON" the
	 * URI is the bare fileName rather than a media path. The isMAM flag is stored as IS_MAM for
	 * the recording activity.
	 */
	public void wn2TakeMovie(String dir, String callback, String fileName, String privacy, String isMAM) {
		// 동영상 찍기
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		if (dir.length() == 0) dir = "/";

		String uri = "";

		if (!"COMMON".equals(dir)) {
			uri = CommonLibUtil.getNameWithNumber(dir, "MOVIE", fileName).replaceAll("//", "/");
		} else {
			uri = fileName;
		}

		callerObject.getParameters().putParam("TakeMovie_Callback", callback);
		callerObject.getParameters().putParam("TakeMovie_URI", uri);
		callerObject.getParameters().putParam("IS_MAM", isMAM);

		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}
		CommonLibHandler.getInstance().getController().actionMoveActivity(61449, CommonLibUtil.getActionType(null),	callerObject, null, null);

	}

	public void wnInternalWebBrowserCall(String url, String encoding) {
		Logger.i("url :  " + url + ", encoding : " + encoding);

		StringTokenizer tokens = null;
		StringBuffer strUrl = new StringBuffer();

		try {
			// StringTokenizer splits on every '?', and only the first two tokens are used. In
			// "a?b?c" the part "c" is dropped.
			tokens = new StringTokenizer(url, "?");
			strUrl.append(tokens.nextToken());
			strUrl.append("?");

			if (tokens.hasMoreTokens()) {
				url = tokens.nextToken();

				tokens = new StringTokenizer(url, "&");

				StringBuffer param = new StringBuffer();
				url = null;

				while (tokens.hasMoreTokens()) {
					url = tokens.nextToken();

					// A pair without '=' makes indexOf return -1, and substring then throws. The
					// catch below leaves strUrl holding only the base followed by '?', because
					// param is appended only after the loop finishes.
					String key = url.substring(0, url.indexOf('='));
					String value = url.substring(url.indexOf('=') + 1);

					param.append(key);
					param.append("=");
					param.append(URLEncoder.encode(value, encoding));
					param.append("&");
				}

				// 링크의 맨 마지막 '&'를 제거한다.
				if (param.length() > 0) {
					param.deleteCharAt(param.length() - 1);
				}

				strUrl.append(param.toString());
			} else {
				// With no query part, removes the '?' that was appended speculatively above.
				strUrl.deleteCharAt(strUrl.length() - 1);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		url = strUrl.toString();

		Parameters parameters = new Parameters();
		// startsWith("http") also matches "https", so only scheme-less input is prefixed.
		parameters.putParam("url", (!url.startsWith("http")) ? "http://" + url : url);

		// Passes action type 0 and "SLIDE_LEFT" directly, unlike the other launches, which use
		// CommonLibUtil.getActionType(null) and null.
		CommonLibHandler.getInstance().getController().actionMoveActivity(61452, 0, this.callerObject, "SLIDE_LEFT", parameters);
	}

	/**
	 * Calls wn2TakeVoice rather than the four-argument wnTakeVoice, although both bodies do the
	 * same work.
	 */
	public void wnTakeVoice(String title, String fileName, String requestURL) {
		wn2TakeVoice(title, fileName, requestURL, "NO");
	}

	public void wnTakeVoice(String title, String fileName, String requestURL, String privacy) {
		/* 녹음기능 */

		if (TextUtils.isEmpty(fileName)) fileName = "sample_1";

		Parameters parameters = new Parameters();
		parameters.putParam("Name", title);
		parameters.putParam("FileName", fileName);

		Log.d("NAVITE_INTERFACE", "TakeVoice_Callback:: " + requestURL);

		// The title and file name go to the recorder in the Parameters object passed below, while
		// the callback goes into the caller's shared Parameters.
		callerObject.getParameters().putParam("TakeVoice_Callback", requestURL);
		
		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}

		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null),
				callerObject, null, parameters);
	}

	/**
	 * The JSON "path" value becomes the recorder's title, and "filename" and "callback" are
	 * required when json is non-empty. "privacy" is optional and defaults to "NO". Any exception
	 * is only printed, so the caller gets neither a reply nor a callback.
	 */
	public void wn2MediaTakeVoice(String json) {
		try {
			String title="";
			String fileName="";
			String requestURL="";
			String privacy = "NO";

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);

				if (obj.has("privacy")) privacy = obj.getString("privacy");

				title= obj.getString("path");
				fileName= obj.getString("filename");
				requestURL= obj.getString("callback");
			}
			wn2TakeVoice(title, fileName, requestURL, privacy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies privacy "NO", which selects external storage.
	 */
	public void wn2TakeVoice(String title, String fileName, String requestURL) {
		wn2TakeVoice(title, fileName, requestURL, "NO");
	}

	public void wn2TakeVoice(String title, String fileName, String requestURL, String privacy) {
		/* 녹음기능 */

		if (TextUtils.isEmpty(fileName)) fileName = "sample_1";

		Parameters parameters = new Parameters();
		parameters.putParam("Name", title);
		parameters.putParam("FileName", fileName);

		Log.d("NAVITE_INTERFACE", "TakeVoice_Callback:: " + requestURL);

		callerObject.getParameters().putParam("TakeVoice_Callback", requestURL);

		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}

		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null),
				callerObject, null, parameters);
	}

	/**
	 * Both selectors are trimmed and must be non-null. SINGLE_CHOICE supports PHOTO, MOVIE/VIDEO
	 * and VOICE/AUDIO, each with its own callback key and action code. MULTI_CHOICE supports PHOTO
	 * only, and any other combination launches nothing.
	 */
	public void wnGetCommonMediaFiles(String choiceDivision, String mediaDivision, String callback) {
		/*******************************************************************************
		 * @brief , , 사진, 동영상, 녹음파일 가져오는 기능
		 ******************************************************************************/
		// choiceDivision : SINGLE_CHOICE, MULTI_CHOICE
		// mediaDivision : PHOTO, MOVIE, VOICE

		if ("SINGLE_CHOICE".equals(choiceDivision.trim())) {
			// 단일
			if ("PHOTO".equals(mediaDivision.trim())) {
				// 사진
				callerObject.getParameters().putParam("GetPhoto_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61444, CommonLibUtil.getActionType(null),
						callerObject, null, null);

			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				// 동영상
				callerObject.getParameters().putParam("GetMovie_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61445, CommonLibUtil.getActionType(null),
						callerObject, null, null);

			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				// 녹음파일
				callerObject.getParameters().putParam("GetVoice_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61454, CommonLibUtil.getActionType(null),
						callerObject, null, null);

			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim())) {
			// 다중
			if ("PHOTO".equals(mediaDivision.trim())) {
				// 사진
				callerObject.getParameters().putParam("PhotoList_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61446, CommonLibUtil.getActionType(null),
						callerObject, null, null);
			}
		}
	}

	/**
	 * "path", "mode", "mediaType" and "callback" are required whenever json is non-empty. "zoom",
	 * "column" and "detail" decide which flow runs: if any of them is missing, getString throws
	 * and the older picker flow runs with the values parsed so far. An exception thrown inside
	 * that fallback reaches the outer catch and yields FAIL.
	 */
	public String wn2MediaPicker(String json) {
		JSONObject resObj = new JSONObject();

		try {
			resObj.put("status", "PROCESSING");
			String path = "";
			String callback = "";
			String choiceDivision = "";
			String mediaDivision = "";
			String column = "3";
			String zoom = "N";
			String detail = "N";
			String maxCount = "0";
			
			boolean isOldVersion = false;

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				path = obj.getString("path");
				choiceDivision = obj.getString("mode");
				mediaDivision= obj.getString("mediaType");
				callback= obj.getString("callback");
				// maxCount is optional. A numeric value such as 5 arrives as "5" through
				// getString's coercion, and the default "0" is passed on unchanged.
				maxCount = getJsonString(obj, "maxCount", "0");
				
				try {
					zoom = obj.getString("zoom");
					column = obj.getString("column");
					detail = obj.getString("detail");
				} catch (Exception e2) {
					PLog.d("NAVITE_INTERFACE", "Old Version.");
					isOldVersion = true;
					wn2GetCommonMediaFiles_old(choiceDivision, mediaDivision, maxCount, callback);
				}
			}
			
			// An empty json reaches here with empty selectors. Those match no branch in
			// wn2GetCommonMediaFiles, so it falls through to the multi-photo launch with an empty
			// callback.
			if (!isOldVersion) wn2GetCommonMediaFiles(path, choiceDivision, mediaDivision, column, zoom, detail, maxCount, callback);
		} catch (Exception e) {
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Media picker is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return resObj.toString();
	}
	
	/**
	 * Returns defVal when obj is null or lacks the key, and keeps defVal when getString throws. A
	 * present key is returned in its string form.
	 */
	private String getJsonString(JSONObject obj, String key, String defVal) {
		String value = defVal;
		
		if (obj != null && obj.has(key)) {
			try {
				value = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	/**
	 * Supplies maxCount "0".
	 */
	public void wn2GetCommonMediaFiles_old(String choiceDivision, String mediaDivision, String callback) {
		wn2GetCommonMediaFiles_old(choiceDivision, mediaDivision, "0", callback);
		
	}
	
	/**
	 * Older picker flow. It accepts both "SINGLE"/"SINGLE_CHOICE" and "MULTI"/"MULTI_CHOICE" and
	 * stores mediaType only for the image and video choices. maxCount is stored only for multi
	 * selection, and single "ALL" opens a separate mixed picker. Unmatched combinations launch
	 * nothing.
	 */
	public void wn2GetCommonMediaFiles_old(String choiceDivision, String mediaDivision, String maxCount, String callback) {
		
		PLog.d("NAVITE_INTERFACE", "choiceDivision: " + choiceDivision + ", mediaDivision: " + mediaDivision + ", maxCount :" + maxCount);
		
		if ("SINGLE_CHOICE".equals(choiceDivision.trim()) || "SINGLE".equals(choiceDivision.trim())) {
			// 단일
			if ("PHOTO".equals(mediaDivision.trim())) {
				// 사진
				callerObject.getParameters().putParam("mediaType", "single_image");
				callerObject.getParameters().putParam("GetPhoto_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61444, CommonLibUtil.getActionType(null), callerObject, null, null);

			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				// 동영상
				callerObject.getParameters().putParam("mediaType", "single_video");
				callerObject.getParameters().putParam("GetMovie_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61445, CommonLibUtil.getActionType(null), callerObject, null, null);

			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				// 녹음파일
				callerObject.getParameters().putParam("GetVoice_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61454, CommonLibUtil.getActionType(null), callerObject, null, null);

			} else if ("ALL".equals(mediaDivision.trim())) {
				// 이미지, 동영상 전체중 1개 선택
				callerObject.getParameters().putParam("GetMedia_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61466, CommonLibUtil.getActionType(null), callerObject, null, null);

			}

		} else if ("MULTI_CHOICE".equals(choiceDivision.trim()) || "MULTI".equals(choiceDivision.trim())) {
			// 다중
			if ("PHOTO".equals(mediaDivision.trim()) || "ALL".equals(mediaDivision.trim())) {
				// 사진
				callerObject.getParameters().putParam("mediaType", "multi_image");
				callerObject.getParameters().putParam("PhotoList_Callback", callback);
				callerObject.getParameters().putParam("maxCount", maxCount);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61446, CommonLibUtil.getActionType(null), callerObject, null, null);

			}
		}
	}

	/**
	 * Supplies maxCount "0".
	 */
	public void wn2GetCommonMediaFiles(String path, String choiceDivision, String mediaDivision, String column, String zoom, String detail, String callback) {
		wn2GetCommonMediaFiles(path, choiceDivision, mediaDivision, column, zoom, detail, "0", callback);
	}

	/**
	 * Newer picker flow. path, detailMode, zoomMode, columns and maxCount are stored for every
	 * call. Single VOICE/AUDIO and single ALL jump to their own pickers and return. Every other
	 * case, including unmatched selectors, ends at the common picker with PhotoList_Callback.
	 */
	public void wn2GetCommonMediaFiles(String path, String choiceDivision, String mediaDivision, String column, String zoom, String detail, String maxCount, String callback) {
		PLog.d("NAVITE_INTERFACE", "choiceDivision: " + choiceDivision + ", mediaDivision: " + mediaDivision + ", maxCount : " + maxCount);
		callerObject.getParameters().putParam("path", path);
		callerObject.getParameters().putParam("detailMode", detail);
		callerObject.getParameters().putParam("zoomMode", zoom);
		callerObject.getParameters().putParam("columns", column);
		callerObject.getParameters().putParam("maxCount", maxCount);

		if ("SINGLE_CHOICE".equals(choiceDivision.trim()) || "SINGLE".equals(choiceDivision.trim())) {
			// 단일
			if ("PHOTO".equals(mediaDivision.trim())) {
				// 사진
				callerObject.getParameters().putParam("mediaType", "single_image");
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				// 동영상
				callerObject.getParameters().putParam("mediaType", "single_video");
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				// 녹음파일
				callerObject.getParameters().putParam("GetVoice_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61454, CommonLibUtil.getActionType(null),	callerObject, null, null);
				return;
			} else if ("ALL".equals(mediaDivision.trim())) {
				// 이미지, 동영상 전체중 1개 선택
				callerObject.getParameters().putParam("GetMedia_Callback", callback);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61466, CommonLibUtil.getActionType(null),	callerObject, null, null);
				// Single ALL goes to the mixed picker here, while multi ALL below is treated as
				// multi_image.
				return;
			}

		} else if ("MULTI_CHOICE".equals(choiceDivision.trim()) || "MULTI".equals(choiceDivision.trim())) {
			// 다중
			if ("PHOTO".equals(mediaDivision.trim()) || "ALL".equals(mediaDivision.trim())) {
				// 사진
				callerObject.getParameters().putParam("mediaType", "multi_image");
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				// 동영상
				callerObject.getParameters().putParam("mediaType", "multi_video");
			}
		}

		// Combinations that set no mediaType, such as MULTI with VOICE, leave whatever mediaType
		// an earlier call stored in the shared Parameters.
		callerObject.getParameters().putParam("PhotoList_Callback", callback);
		CommonLibHandler.getInstance().getController().actionMoveActivity(61446, CommonLibUtil.getActionType(null), callerObject, null, null);
	}

	public void wnGetMediaFolderInfo(String path, String mediaType, String callback) {
		wnGetMediaFolderInfo(path, mediaType, callback, "NO");
	}

	/**
	 * Picks a base folder by media type and privacy, then appends path without its first
	 * character, so "/trip" becomes base + "trip". An empty path makes substring(1) throw, and an
	 * unrecognised mediaType leaves photoFile null, so isDirectory throws. When the target is not
	 * a directory, no callback is made.
	 */
	public void wnGetMediaFolderInfo(String path, String mediaType, String callback, String privacy) {
		/********************************************************************************************************
		 * @brief : 해당 경로의 Media 폴더의 하위 폴더 정보 가져오기
		 *****************************************************************************************************/
		// mediaType : PHOTO, MOVIE, VOICE

		File photoFile = null;
		// Both filters split a listing into subdirectories and non-directory entries.
		FileFilter folderFilter = null;
		FileFilter dataFileFilter = null;
		final StringBuffer sb = new StringBuffer();

		if ("PHOTO".equals(mediaType.trim())) {
			// 사진
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strPhotoForNative + path.substring(1));
			}
		} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strVideoForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strVideoForNative + path.substring(1));
			}
		} else if ("VOICE".equals(mediaType.trim()) || AUDIO.equals(mediaType.trim())) {
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strRecForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strRecForNative + path.substring(1));
			}
		}

		// dir 리스트 필터
		folderFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		};

		// file 리스트 필터
		dataFileFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (!pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		};

		if (photoFile.isDirectory()) {

			// Only direct subfolders are reported. Files lying directly in the target folder are
			// not counted.
			File[] list = photoFile.listFiles(folderFilter);

			JSONObject mediaFolderInfo = new JSONObject();
			JSONArray infoArray = new JSONArray();

			try {
				for (int i = 0; i < list.length; i++) {
					JSONObject subFolderInfo = new JSONObject();
					File[] dirFile = list[i].listFiles(dataFileFilter);

					subFolderInfo.put("name", list[i].getName());
					// Counts only non-directory entries one level down, and reports 0 when
					// listFiles returns null. For example, folder "a" holding three files and one
					// subfolder reports {"name":"a","subFileCnt":3}.
					subFolderInfo.put("subFileCnt", dirFile != null ? dirFile.length : 0);

					infoArray.put(subFolderInfo);

				}
				mediaFolderInfo.put("mediaFolderInfo", infoArray);

			} catch (JSONException e) {
				PLog.printTrace(e);
			}

			// The JSON is embedded as an object literal, for example "javascript:cb(
			// {"mediaFolderInfo":[...]})".
			sb.append("javascript:");
			sb.append(callback).append("( ").append(mediaFolderInfo.toString()).append(")");
			// WebView calls must happen on the UI thread, so the prepared URL is loaded from a
			// posted Runnable. That is why sb is final.
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("NAVITE_INTERFACE", "callFunction:: " + sb.toString());
					webView.loadUrl(sb.toString());
				}
			});

		}

	}

	/**
	 * privacy defaults to "YES" (internal) only when json is empty. Otherwise "media", "path",
	 * "callback" and "privacy" are all required. A missing key is printed and no callback follows.
	 */
	public void wn2MediaGetFoldersInfo(String json) {
		try {
			String mediaType = "";
			String path = "";
			String callback = "";
			String privacy = "YES";

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				mediaType = obj.getString("media");
				path = obj.getString("path");
				callback = obj.getString("callback");
				privacy = obj.getString("privacy");
			}

			wn2GetMediaFolderInfo(path, mediaType, callback, privacy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same listing as wnGetMediaFolderInfo, except that an unrecognised mediaType falls back to
	 * the photo folders instead of leaving the file null. The callback argument also has no
	 * leading space.
	 */
	public void wn2GetMediaFolderInfo(String path, String mediaType, String callback, String privacy) {
		/********************************************************************************************************
		 * @brief : 해당 경로의 Media 폴더의 하위 폴더 정보 가져오기
		 *****************************************************************************************************/
		// mediaType : PHOTO, MOVIE, VOICE

		File photoFile = null;
		FileFilter folderFilter = null;
		FileFilter dataFileFilter = null;
		final StringBuffer sb = new StringBuffer();

		if ("PHOTO".equals(mediaType.trim())) {
			// 사진
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strPhotoForNative + path.substring(1));
			}
		} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strVideoForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strVideoForNative + path.substring(1));
			}
		} else if ("VOICE".equals(mediaType.trim()) || AUDIO.equals(mediaType.trim())) {
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strRecForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strRecForNative + path.substring(1));
			}
		} else {
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				photoFile = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + path.substring(1));
			} else {
				photoFile = new File(CommonLibHandler.getInstance().g_strPhotoForNative + path.substring(1));
			}
		}

		// dir 리스트 필터
		folderFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		};

		// file 리스트 필터
		dataFileFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (!pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		};

		if (photoFile.isDirectory()) {

			File[] list = photoFile.listFiles(folderFilter);

			JSONObject mediaFolderInfo = new JSONObject();
			JSONArray infoArray = new JSONArray();

			try {
				for (int i = 0; i < list.length; i++) {
					JSONObject subFolderInfo = new JSONObject();
					File[] dirFile = list[i].listFiles(dataFileFilter);

					subFolderInfo.put("name", list[i].getName());
					subFolderInfo.put("subFileCnt", dirFile != null ? dirFile.length : 0);

					infoArray.put(subFolderInfo);

				}
				mediaFolderInfo.put("mediaFolderInfo", infoArray);

			} catch (JSONException e) {
				PLog.printTrace(e);
			}

			sb.append("javascript:");
			sb.append(callback).append("(").append(mediaFolderInfo.toString()).append(")");
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("NAVITE_INTERFACE", "callFunction:: " + sb.toString());
					webView.loadUrl(sb.toString());
				}
			});

		}
	}

	/**
	 * "mediaType" and "removeFiles" are required. "callback" is optional, and "privacy" defaults
	 * to "YES" (internal). With non-empty json, the reply is whatever wn2RemoveMediaFiles returns.
	 * With empty json, nothing is deleted and PROCESSING comes back.
	 */
	public String wn2MediaRemove(String json) {
		JSONObject resObj = new JSONObject();
		
		try {
			resObj.put("status", "PROCESSING");
			String mediaDivision = "";
			JSONObject jsonObj = null;
			String callback = "";
			String privacy = "YES";

			if (!TextUtils.isEmpty(json)) {
				jsonObj = new JSONObject(json);
				mediaDivision = jsonObj.getString("mediaType");
				// Reading the key here makes a missing "removeFiles" throw before any file is
				// touched.
				jsonObj.getString("removeFiles");
				callback = jsonObj.has("callback") ? jsonObj.getString("callback") : callback;
				privacy = jsonObj.has("privacy") ? jsonObj.getString("privacy") : privacy;

				return wn2RemoveMediaFiles(jsonObj, mediaDivision, callback, privacy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		
		return resObj.toString();
	}

	public void wnRemoveMediaFilesInfo(String fileInfoJson, String mediaDivision, String callback) {
		wnRemoveMediaFilesInfo(fileInfoJson, mediaDivision, callback, "NO");
	}

	/**
	 * Expects {"files":[...]}. Each entry is joined to the media base folder, unless it already
	 * starts with the app's external or internal files directory. Folders are deleted recursively,
	 * plain files singly, and matching MediaStore rows are removed in both cases. Only
	 * JSONException is caught, so another failure, such as an unrecognised mediaDivision leaving
	 * photoDir null, leaves the method without a callback.
	 */
	public void wnRemoveMediaFilesInfo(String fileInfoJson, String mediaDivision, String callback, String privacy) {
		/*******************************************************************************
		 * @brief 삭제할 미디어 파일 리스트
		 ******************************************************************************/
		// media : PHOTO, MOVIE, VOICE

		String result = "SUCCESS";

		try {
			JSONObject fileInfo = new JSONObject(fileInfoJson);

			StringBuffer select = new StringBuffer();
			String photoDir = null;
			Uri resolver = null;

			if ("PHOTO".equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				resolver = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strVideoForNative;
				}
				resolver = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strRecForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strRecForNative;
				}
				resolver = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			}

			// Drops the base path's last character, which the path joins elsewhere in this class
			// treat as a trailing slash. A name given as "/a.jpg" then joins as base + "/a.jpg"
			// without a doubled separator.
			photoDir = photoDir.substring(0, photoDir.length() - 1);
			// Completes the selection "_data like ?". The argument is the exact path for a file,
			// or the path followed by '%' for a folder, which matches every row beneath it.
			select.append(" like ? ");

			JSONArray removefileArr = fileInfo.getJSONArray("files");

			for (int i = 0; i < removefileArr.length(); i++) {

				String fileName = removefileArr.getString(i);
				File file = null;

				// Names already under the app's files directories are taken as absolute, and
				// everything else is treated as relative to the media folder.
				if(!fileName.startsWith(CommonLibHandler.getInstance().getExternalFilesDir()) && !fileName.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())){
					file = new File(photoDir + fileName);
				}else{
					file = new File(fileName);
				}

				if (file.exists()) {
					if (file.isDirectory()) {
						// The folder contents go first, so that the MediaStore rows for everything
						// beneath the folder are removed afterwards through the '%' pattern.
						delDir(file);
						callerObject.getContentResolver().delete(resolver, select.toString(), new String[] { file.getAbsolutePath() + "%" });
					} else {
						file.delete();
						callerObject.getContentResolver().delete(resolver, select.toString(), new String[] { file.getAbsolutePath() });
					}
				}
			}
		} catch (JSONException e) {
			result = "FAIL";
			PLog.printTrace(e);
		}

		// The callback receives a quoted string, for example cb( 'SUCCESS') or cb( 'FAIL'). It is
		// skipped when callback is empty.
		if (!TextUtils.isEmpty(callback)) {
			final StringBuffer js = new StringBuffer("javascript:");

			js.append(callback);
			js.append("( '").append(result).append("')");

			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Logger.e(js.toString());
					webView.loadUrl(js.toString());
				}
			});

		}

	}
	
	/**
	 * Same deletion as wnRemoveMediaFilesInfo, but it reads "removeFiles", resolves each entry
	 * with IOUtils.getRealPath first, and falls back to the photo folders for an unrecognised
	 * type. The returned object stays PROCESSING on success and becomes FAIL only on
	 * JSONException. The callback reports the final status separately.
	 */
	private String wn2RemoveMediaFiles(JSONObject fileInfo, String mediaDivision, String callback, String privacy) {
		JSONObject resObj = new JSONObject();
		String result = "SUCCESS";

		try {
			resObj.put("status", "PROCESSING");

			StringBuffer select = new StringBuffer();
			String photoDir = null;
			Uri resolver = null;

			if ("PHOTO".equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				resolver = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strVideoForNative;
				}
				resolver = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strRecForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strRecForNative;
				}
				resolver = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			} else {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					photoDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				} else {
					photoDir = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				resolver = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				select.append(MediaStore.MediaColumns.DATA);
			}

			photoDir = photoDir.substring(0, photoDir.length() - 1);
			select.append(" like ? ");

			JSONArray removefileArr = fileInfo.getJSONArray("removeFiles");

			for (int i = 0; i < removefileArr.length(); i++) {

				String fileName = removefileArr.getString(i);
				// Resolving first lets scheme-style names turn into full paths, which the prefix
				// test below can then recognise as absolute.
				fileName = IOUtils.getRealPath (callerObject,fileName);

				File file = null;

				if(!fileName.startsWith(CommonLibHandler.getInstance().getExternalFilesDir()) && !fileName.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())){
					file = new File(photoDir + fileName);
				}else{
					file = new File(fileName);
				}

				if (file.exists()) {
					if (file.isDirectory()) {
						delDir(file);
						callerObject.getContentResolver().delete(resolver, select.toString(), new String[] { file.getAbsolutePath() + "%" });
					} else {
						file.delete();
						callerObject.getContentResolver().delete(resolver, select.toString(), new String[] { file.getAbsolutePath() });
					}
				}
			}
		} catch (JSONException e) {
			result = "FAIL";
			PLog.printTrace(e);
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(callback)) {
			JSONObject resCallBack = new JSONObject();
			
			try {
				resCallBack.put("status", result);
				
				if (result.equals("FAIL")) resCallBack.put("error", "Remove failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			final StringBuffer js = new StringBuffer("javascript:");

			js.append(callback);
			// The callback receives the JSON as a single-quoted string, for example
			// cb('{"status":"SUCCESS"}'), so the JavaScript side must parse it.
			js.append("('").append(resCallBack.toString()).append("')");

			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					webView.loadUrl(js.toString());
				}
			});

		}
		
		return resObj.toString();
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. Children are
	 * removed before their parent, and the folder itself is removed last.
	 */
	private void delDir(File dir) {
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				delDir(file);
			}
			file.delete();
		}
		
    	dir.delete();
	}

	public void wnGetMediaFilesInfo(String directory, String mediaDivision, String callback) {
		wnGetMediaFilesInfo(directory, mediaDivision, callback, "NO");
	}

	/**
	 * Builds a file list in two passes. First it reads MediaStore rows whose path lies under the
	 * folder and keeps only those that exist and sit directly in it. Then it scans the folder on
	 * disk, adds entries the first pass missed, and adds "sub/name" entries for files one level
	 * down. The callback receives a result code and the collected JSON. mediaDivision must be one
	 * of the recognised values, since otherwise uri and proj stay null for the query.
	 */
	public void wnGetMediaFilesInfo(String directory, String mediaDivision, String callback, String privacy) {
		Cursor cursor = null;
		final StringBuffer js = new StringBuffer();
		String[] proj = null;
		StringBuffer select = new StringBuffer();
		String folder = null;
		boolean isImg = false;

		folder = directory;

		StringBuffer path = new StringBuffer();

		Uri uri = null;

		if ("PHOTO".equals(mediaDivision.trim())) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			} else {
				path.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			proj = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE };
			isImg = true;
		} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strVideoForNativeInternal);
			} else {
				path.append(CommonLibHandler.getInstance().g_strVideoForNative);
			}
			proj = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
					MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION };

		} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strRecForNativeInternal);
			} else {
				path.append(CommonLibHandler.getInstance().g_strRecForNative);
			}
			proj = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
					MediaStore.MediaColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION };

		}

		// "/" means the base folder itself. Otherwise the first slash is removed before appending,
		// so "/trip" becomes base + "trip".
		if (!"/".equals(folder)) {
			path.append(folder.replaceFirst("/", ""));
		}

		select.append(" like ?");

		// The pattern path + "/%" matches rows at any depth below the folder, which is why the
		// loop also compares each row's parent folder.
		cursor = callerObject.getContentResolver().query(uri, proj, select.toString(), new String[] { path.toString() + "/%" }, null);

		cursor.moveToFirst();

		JSONObject mediaFileInfo = new JSONObject();
		JSONArray infoArray = new JSONArray();
		Set<String> indexed = new HashSet<String>();
		String result = "FAIL";

		try {
			if (cursor.getCount() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmssSSS");

				do {

					JSONObject fileInfo = new JSONObject();
					File file = new File(cursor.getString(0));

					// The non-short-circuit | evaluates both checks, but neither has side effects,
					// so the outcome equals ||. Missing files and files in deeper subfolders are
					// skipped.
					if (!file.exists() |
							!path.toString().equals(file.getParent()))
						continue;

					// Records reported paths so the disk scan below does not list the same file
					// twice.
					indexed.add(file.getAbsolutePath());
					fileInfo.put("path", cursor.getString(0));
					fileInfo.put("name", cursor.getString(1));
					fileInfo.put("size", cursor.getLong(3));

					if (!isImg) {
						long duration = cursor.getLong(4);
						// Subtracts a fixed 32,400,000 ms (nine hours) before formatting in the
						// default time zone. In a UTC+9 zone, a 5,000 ms duration prints as
						// "000005000".
						fileInfo.put("duration", sdf2.format(duration - 9 * 1000 * 60 * 60));

						long endTime = cursor.getLong(2);
						// DATE_MODIFIED values below 1e12 are taken as seconds and scaled to
						// milliseconds. For example, 1,600,000,000 becomes 1,600,000,000,000,
						// while values already in milliseconds stay as they are.
						if (endTime < 1e12)
							endTime *= 1000;

						fileInfo.put("endDate", sdf.format(endTime));
						// The modification time is treated as the recording's end, so the start is
						// that time minus the duration.
						fileInfo.put("startDate", sdf.format(endTime - duration));
					} else {
						long endTime = cursor.getLong(2);
						if (endTime < 1e12)
							endTime *= 1000;
						fileInfo.put("saveDate", sdf.format(endTime));
					}

					infoArray.put(fileInfo);
				} while (cursor.moveToNext());
			}

			// Reaching here means the query pass completed, even with zero rows. An empty overall
			// result is turned into EMPTY further down.
			result = "SUCCESS";
		} catch (Exception e) {
			result = "FAIL";
			PLog.printTrace(e);
		} finally {
			cursor.close();
		}

		File photoFile = new File(path.toString());

		FileFilter folderFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		};

		// file 리스트 필터
		FileFilter dataFileFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return false;
				} else {
					return true;
				}
			}
		};

		if (photoFile.isDirectory()) {
			File[] fileList = photoFile.listFiles(folderFilter);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// listFiles without a filter also returns subfolders, so subfolders themselves appear
			// as entries with their own length and date.
			File[] dirFile = photoFile.listFiles();

			try {
				for (int j = 0; j < dirFile.length; j++) {
					if (indexed.contains(dirFile[j].getAbsolutePath())) continue;
					JSONObject fileInfo = new JSONObject();
					// Disk-scan entries store the folder in "path", whereas MediaStore entries
					// store the file's full path.
					fileInfo.put("path", path.toString());
					fileInfo.put("name", dirFile[j].getName());
					fileInfo.put("size", dirFile[j].length());

					long dateLong = dirFile[j].lastModified();
					if (dateLong < 1e12)
						dateLong *= 1000;
					if (isImg)
						fileInfo.put("saveDate", sdf.format(dateLong));
					else {
						// For non-image types, the duration comes from MediaMetadataRetriever. A
						// file it cannot read, such as a subfolder, falls back to a saveDate field
						// only.
						MediaMetadataRetriever retriever = null;
						String duration = null;
						try {
							Log.d("NAVITE_INTERFACE", "searchPathm dirFile[j].getName():: " + path + "/" + dirFile[j].getName());
							retriever = new MediaMetadataRetriever();
							retriever.setDataSource(path + "/" + dirFile[j].getName());
							duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
							// Subtracting the zone's raw offset makes the local-time formatter
							// print elapsed time. For example, 65,000 ms prints as "00:01:05.000".
							fileInfo.put("duration", s//
									.format(new Date(Long.parseLong(duration)//
											- TimeZone.getDefault().getRawOffset()//
									)));

							fileInfo.put("startDate", sdf.format(dateLong - Long.parseLong(duration)));
							fileInfo.put("endDate", sdf.format(dateLong));
							retriever.release();
						} catch (Exception e) {
							e.printStackTrace();
							fileInfo.put("saveDate", sdf.format(dateLong));
						}
					}
					infoArray.put(fileInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Lists files exactly one level down, named "sub/file". Deeper levels are not
				// visited.
				for (int i = 0; i < fileList.length; i++) {
					File[] subFiles = fileList[i].listFiles(dataFileFilter);
					for (int j = 0; j < subFiles.length; j++) {
						JSONObject subFolderInfo = new JSONObject();
						subFolderInfo.put("name", fileList[i].getName() + "/" + subFiles[j].getName());
						infoArray.put(subFolderInfo);
					}
				}

				// mediaFileInfo receives its array only when the folder exists on disk. Otherwise
				// the callback gets "{}".
				mediaFileInfo.put("mediaFileInfo", infoArray);

			} catch (JSONException e) {
				PLog.printTrace(e);
				result = "FAIL";
			}

		}

		// Any run that collects no entries reports EMPTY, whatever result the passes set.
		if (infoArray.length() <= 0) {
			result = "EMPTY";
		}

		js.append("javascript:");
		// Produces "javascript:cb( 'SUCCESS',{...})", so the callback receives the code as a
		// string and the data as an object.
		js.append(callback).append("( '").append(result).append("',");
		js.append(mediaFileInfo.toString()).append(")");

		callerObject.runOnUiThread(new Runnable() {

			public void run() {
				Log.d("NAVITE_INTERFACE", "callFunction:: " + js.toString());
				webView.loadUrl(js.toString());
			}
		});
	}

	/**
	 * "path", "mediaType" and "callback" are required when json is non-empty, and "privacy"
	 * defaults to "YES" (internal). The reply is PROCESSING unless parsing throws, and the listing
	 * itself arrives through the callback.
	 */
	public String wn2MediaInfo(String json) {
		JSONObject resObj = new JSONObject();
		
		try {
			resObj.put("status", "PROCESSING");
			String path = "";
			String mediaType = "";
			String callback = "";
			String privacy = "YES";
			
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObj = new JSONObject(json);
				path = jsonObj.getString("path");
				mediaType = jsonObj.getString("mediaType");
				callback = jsonObj.getString("callback");
				
				if (jsonObj.has("privacy")) privacy = jsonObj.getString("privacy");
			}
			
			wn2GetMediaFilesInfo(path, mediaType, callback, privacy);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Error message: " + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return resObj.toString();
	}
	
	/**
	 * Supplies privacy "NO", which selects external storage.
	 */
	public void wn2GetMediaFilesInfo(String directory, String mediaDivision, String callback) {
		Log.d("wn2GetMediaFilesInfo", "wn2GetMediaFilesInfo");
		wn2GetMediaFilesInfo(directory, mediaDivision, callback, "NO");
	}

	/**
	 * Same two-pass listing as wnGetMediaFilesInfo, with richer entries: source, fullpath, alias
	 * and relative path, created and updated times, and orientation for images. An unrecognised
	 * mediaDivision falls back to the photo folders. The callback receives one object holding
	 * "files", "status" and, on failure, "error".
	 */
	public void wn2GetMediaFilesInfo(String directory, String mediaDivision, String callback, String privacy) {
		Cursor cursor = null;
		String[] proj = null;
		StringBuffer select = new StringBuffer();
		String folder = null;
		boolean isImg = false;

		folder = directory;

		StringBuffer path = new StringBuffer();

		Uri uri = null;

		if ("PHOTO".equals(mediaDivision.trim())) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			} else {
				path.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			proj = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.Images.ImageColumns.ORIENTATION};
			isImg = true;
		} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strVideoForNativeInternal);
			} else {
				path.append(CommonLibHandler.getInstance().g_strVideoForNative);
			}
			proj = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
					MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION };

		} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strRecForNativeInternal);
			} else {
				path.append(CommonLibHandler.getInstance().g_strRecForNative);
			}
			proj = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
					MediaStore.MediaColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION };
		}else{
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			select.append(MediaStore.MediaColumns.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				path.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			} else {

				path.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			proj = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.Images.ImageColumns.ORIENTATION};
			isImg = true;
		}

		if (!"/".equals(folder)) {
			path.append(folder.replaceFirst("/", ""));
		}

		select.append(" like ?");

		Log.d("wn2GetMediaFilesInfo", "wn2GetMediaFilesInfo searchPath:: " + path);

		cursor = callerObject.getContentResolver().query(uri, proj, select.toString(), new String[] { path.toString() + "/%" }, null);
		cursor.moveToFirst();

		JSONObject mediaFileInfo = new JSONObject();
		JSONArray infoArray = new JSONArray();
		String result = "failed";
		String resultcode = "FAIL";
		Set<String> indexed = new HashSet<String>();

		try {
			if (cursor.getCount() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmssSSS");

				do {

					JSONObject fileInfo = new JSONObject();

					File file = new File(cursor.getString(0));

					if (!file.exists() || !path.toString().equals(file.getParent())) continue;

					String source = cursor.getString(0);
					indexed.add(file.getAbsolutePath());
					// Splits the absolute path into a relative path and a scheme alias through
					// IOUtils, so the JavaScript side receives both forms.
					String fullpath = IOUtils.getRelativePathFromFullpath(source);
					String alias = IOUtils.getSchemeFromFullpath(source);
					fileInfo.put("source", source);
					fileInfo.put("fullpath", source);
					fileInfo.put("alias", alias);
					fileInfo.put("path", fullpath);
					fileInfo.put("name", cursor.getString(1));
					fileInfo.put("size", cursor.getLong(3));

					if (!isImg) {
						long duration = cursor.getLong(4);
						fileInfo.put("duration", sdf2.format(duration - 9 * 1000 * 60 * 60));

						long endTime = cursor.getLong(2);
						if (endTime < 1e12)
							endTime *= 1000;

						fileInfo.put("updated", sdf.format(endTime));
						fileInfo.put("created", sdf.format(endTime - duration));
					} else {
						long endTime = cursor.getLong(2);
						if (endTime < 1e12)
							endTime *= 1000;
						fileInfo.put("created", sdf.format(endTime));
						fileInfo.put("updated", sdf.format(endTime));
						// Column 4 is ORIENTATION in the image projection, reported in degrees.
						fileInfo.put("orientation", cursor.getLong(4));
					}

					infoArray.put(fileInfo);
				} while (cursor.moveToNext());
			}

			// On success the message is never sent, because "error" is written only when
			// resultcode is not SUCCESS.
			result = "failed.";
			resultcode = "SUCCESS";
		} catch (Exception e) {
			result = "failed";
			resultcode = "FAIL";
			PLog.printTrace(e);
		} finally {
			cursor.close();
		}
		Log.d("NAVITE_INTERFACE", "searchPath.toString(): " + path.toString());
		String searchPath = path.toString();

		File photoFile = new File(searchPath);

		FileFilter folderFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					Log.d("NAVITE_INTERFACE", "callFunction:: dirFileter true");
					return true;
				} else {
					Log.d("NAVITE_INTERFACE", "callFunction:: dirFileter false");
					return false;
				}
			}
		};

		// file 리스트 필터
		FileFilter dataFileFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					Log.d("NAVITE_INTERFACE", "callFunction:: fileFileter false");
					return false;
				} else {
					Log.d("NAVITE_INTERFACE", "callFunction:: fileFileter true");
					return true;
				}
			}
		};

		if (photoFile.isDirectory()) {
			File[] fileList = photoFile.listFiles(folderFilter);
			Log.d("NAVITE_INTERFACE", "list.length: " + fileList.length);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			File[] dirFile = photoFile.listFiles();

			try {
				for (int j = 0; j < dirFile.length; j++) {
					JSONObject fileInfo = new JSONObject();
					String source = dirFile[j].getAbsolutePath();
					// Skips files already reported from MediaStore, keyed by absolute path.
					if (indexed.contains(source)) continue;
					String fullpath = IOUtils.getRelativePathFromFullpath(source);
					String alias = IOUtils.getSchemeFromFullpath(source);
					fileInfo.put("source", source);
					fileInfo.put("alias", alias);
					fileInfo.put("path", fullpath);
					fileInfo.put("fullpath", dirFile[j].getAbsolutePath());
					fileInfo.put("name", dirFile[j].getName());
					fileInfo.put("size", dirFile[j].length());

					long dateLong = dirFile[j].lastModified();
					if (dateLong < 1e12)
						dateLong *= 1000;
					if (isImg)
						fileInfo.put("updated", sdf.format(dateLong));
					else {
						MediaMetadataRetriever retriever = null;
						String duration = null;
						try {
							retriever = new MediaMetadataRetriever();
							retriever.setDataSource(path + "/" + dirFile[j].getName());
							duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
							fileInfo.put("duration", s//
									.format(new Date(Long.parseLong(duration)//
											- TimeZone.getDefault().getRawOffset()//
									)));

							fileInfo.put("created", sdf.format(dateLong - Long.parseLong(duration)));
							fileInfo.put("updated", sdf.format(dateLong));
							retriever.release();
						} catch (Exception e) {
							e.printStackTrace();
							fileInfo.put("updated", sdf.format(dateLong));
						}
					}
					infoArray.put(fileInfo);
				}
			} catch (JSONException e) {
				Log.d("NAVITE_INTERFACE", e.getLocalizedMessage());
			}

			try {
				for (int i = 0; i < fileList.length; i++) {
					File[] subFiles = fileList[i].listFiles(dataFileFilter);
					for (int j = 0; j < subFiles.length; j++) {
						JSONObject subFolderInfo = new JSONObject();
						subFolderInfo.put("name", fileList[i].getName() + "/" + subFiles[j].getName());
						infoArray.put(subFolderInfo);
					}
				}

				mediaFileInfo.put("files", infoArray);

			} catch (JSONException e) {
				PLog.printTrace(e);
				result = "failed";
				resultcode = "FAIL";
			}

		}

		// Unlike wnGetMediaFilesInfo, an empty listing is reported as status FAIL with error
		// "Empty.".
		if (infoArray.length() <= 0) {
			result = "Empty.";
			resultcode = "FAIL";
		}

		try {
			mediaFileInfo.put("status", resultcode);
			if(!resultcode.equals("SUCCESS")) mediaFileInfo.put("error", result);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		final StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		// Produces "javascript:cb({"files":[...],"status":"SUCCESS"})".
		sb.append(callback).append("(").append(mediaFileInfo.toString()).append(")");

		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("NAVITE_INTERFACE", "callFunction:: " + sb.toString());
				webView.loadUrl(sb.toString());
			}
		});
	}

	public static boolean isUrlScheme(String url) {
		return (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("content://")) ? true : false;
	}

	/**
	 * All eight keys are required when json is non-empty. Paths that resolve to an asset, or that
	 * contain "/res" anywhere (which includes "/resources"), are refused with FAIL before the
	 * camera opens. mediaType "PHOTO" selects photo capture, and any other value selects video.
	 */
	public String wn2MediaCamera(String json) {
		JSONObject resObj = new JSONObject();
		
		try {
			resObj.put("status", "PROCESSING");
			
			String path= "";
			String filename= "";
			String mediaType= "PHOTO";
			String direction= "BACK";
			String overwrite= "Y";
			String allowEdit= "Y";
			String saveAlbum= "Y";
			String callback = "";

			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				path= obj.getString("path");
				filename= obj.getString("filename");
				mediaType= obj.getString("mediaType");
				direction= obj.getString("direction");
				overwrite= obj.getString("overwrite");
				allowEdit= obj.getString("allowEdit");
				saveAlbum= obj.getString("saveAlbum");
				callback= obj.getString("callback");
			}
			
			if (IOUtils.isAssetResource(IOUtils.getRealPath (callerObject,path)) || path.contains("/res")) {
				resObj.put("status", "FAIL");
				resObj.put("error", "Can't create file or directory in the area!!");
				return resObj.toString();
			}
			
			if (mediaType.equals("PHOTO")) {
				wn2MediaPhoto(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
			} else {
				wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return resObj.toString();
	}

	/**
	 * An empty path, or one under "/media/photo", is reset to "/". Media paths, media links and
	 * ext links force saveAlbum to "Y". An album save names the file with getMeidaPath and stores
	 * to EXTERNAL, while any other save creates a numbered name inside path and stores to
	 * INTERNAL.
	 */
	public void wn2MediaPhoto(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum) {
		// 사진 찍기
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		if (TextUtils.isEmpty(path) || path.startsWith("/media/photo")) path = "/";
		else if (IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path) || IOUtils.isExtLink(path) || path.contains("ext://")) {
			saveAlbum = "Y";
		}

		String uri = "";

		if (!saveAlbum.equals("Y")) {
			uri = CommonLibUtil.getNameWithNumber(path, "PHOTO", filename, overwrite).replaceAll("//", "/");
			PLog.d("NAVITE_INTERFACE", "image file name:: " + uri);
		} else {
			uri = CommonLibUtil.getMeidaPath(filename, ".jpg", overwrite);
			PLog.d("NAVITE_INTERFACE", "getMeidaPath name:: " + uri);
		}

		callerObject.getParameters().putParam("path", path);
		callerObject.getParameters().putParam("TakePhoto_Callback", callback);
		callerObject.getParameters().putParam("TakePhoto_URI", uri);
		callerObject.getParameters().putParam("TakePhoto_Direction", direction);
		callerObject.getParameters().putParam("TakePhoto_EDIT", allowEdit);
		callerObject.getParameters().putParam("TARGET_STORAGE", saveAlbum.equals("Y") ? "EXTERNAL" : "INTERNAL");

		CommonLibHandler.getInstance().getController().actionMoveActivity(61448, CommonLibUtil.getActionType(null), callerObject, null, null);
	}

	/**
	 * Supplies isMAM "N".
	 */
	public void wn2MediaMovie(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum) {
		wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum, "N");
	}
	
	/**
	 * An empty path, or one under "/media/video", is reset to "/", and media links or paths force
	 * saveAlbum to "Y". When saving to the album, the URI is the bare filename. TARGET_STORAGE is
	 * set to INTERNAL whatever saveAlbum is.
	 */
	public void wn2MediaMovie(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum, String isMAM) {
		// 동영상 찍기
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		if (TextUtils.isEmpty(path) || path.startsWith("/media/video")) path = "/";
		else if (IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path)) {
			saveAlbum = "Y";
		}

		String uri = "";

		if (!saveAlbum.equals("Y")) uri = CommonLibUtil.getNameWithNumber(path, "MOVIE", filename, overwrite).replaceAll("//", "/");
		else uri = filename;

		callerObject.getParameters().putParam("TakeMovie_Callback", callback);
		callerObject.getParameters().putParam("TakeMovie_URI", uri);
		callerObject.getParameters().putParam("TakeMovie_Direction", direction);
		callerObject.getParameters().putParam("IS_MAM", isMAM);
		callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		CommonLibHandler.getInstance().getController().actionMoveActivity(61449, CommonLibUtil.getActionType(null), callerObject, null, null);
	}

	/**
	 * "path", "filename", "overwrite" and "callback" are required when json is non-empty. Asset
	 * paths, ext links, media links and anything containing "/res" are refused before recording
	 * starts.
	 */
	public String wn2MediaRecord(String json) {
		JSONObject resObj = new JSONObject();
		
		try {
			resObj.put("status", "PROCESSING");
			String path = "";
			String filename = "";
			String overwrite = "Y";
			String callback = "";
			
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				path = obj.getString("path");
				filename = obj.getString("filename");
				overwrite = obj.getString("overwrite");
				callback = obj.getString("callback");
			}
			
			if (IOUtils.isAssetResource(IOUtils.getRealPath (callerObject,path)) || IOUtils.isExtLink(path) || IOUtils.isMediaLink(path) || path.contains("/res")) {
				resObj.put("status", "FAIL");
				resObj.put("error", "Can't create file or directory in the area!!");
				return resObj.toString();
			}
			
			wn2MediaVoice(path, filename, callback, overwrite);
		} catch (Exception e) {
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Recoding is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return resObj.toString();
	}

	public void wn2MediaVoice(String path, String fileName, String callback, String overwrite) {
		if (TextUtils.isEmpty(fileName)) fileName = "sample_1";

		Parameters parameters = new Parameters();
		parameters.putParam("path", IOUtils.removeSCHEME(path));
		parameters.putParam("FileName", fileName);
		parameters.putParam("overwrite", overwrite);

		PLog.d("NAVITE_INTERFACE", "TakeVoice_Callback:: " + callback);

		callerObject.getParameters().putParam("TakeVoice_Callback", callback);

		boolean isExternal = !TextUtils.isEmpty(path) && !path.startsWith("/media/voice") && 
									(IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path) || IOUtils.isExtLink(path) || path.contains("ext://"));
		
		callerObject.getParameters().putParam("TARGET_STORAGE", isExternal ? "EXTERNAL" : "INTERNAL");

		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null), callerObject, null, parameters);
	}

	/**
	 * Returns the text after the last '/', for example "a/b/c.jpg" gives "c.jpg". A name without a
	 * slash is returned whole, and a trailing slash yields "".
	 */
	public String getFileNameFromPath(String source) {
		String fileNameWithExtension = source;
		if (source.contains("/")) {
			fileNameWithExtension = source.substring(source.lastIndexOf("/") + 1);
		}
		return fileNameWithExtension;
	}
	
	/**
	 * Copies a file into the shared media location, triggers a media scan, and reports the new
	 * location through the callback. "path" and "callback" are required when json is non-empty,
	 * and "isMAM" is optional.
	 */
	public String wn2MediaAlbum(String json) {
		JSONObject resObj = new JSONObject();
		
		try {
			resObj.put("status", "PROCESSING");
			String path = "";
			String callback = "";
			String isMAM = "N";
			
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				path = obj.getString("path");
				callback = obj.getString("callback");
				
				if (obj.has("isMAM")) isMAM = obj.getString("isMAM");
			}
			
			path = IOUtils.getRealPath(callerObject, path);

			String fileNameWithExtension = getFileNameFromPath(path);

			PLog.d("fileNameWithExtension", "fileNameWithExtension: "+ fileNameWithExtension);

			// Splits at the first dot, so "photo.final.jpg" gives "photo" and ".final.jpg". A name
			// without a dot makes substring(0, -1) throw, and the reply becomes FAIL.
			int index = fileNameWithExtension.indexOf(".");
			String fileName = fileNameWithExtension.substring(0, index);
			String fileExtension = fileNameWithExtension.substring(index, fileNameWithExtension.length());

			String savePath = CommonLibUtil.getMeidaPath(fileName, fileExtension, "Y");

			File mediaFile = null;

			try {
				// A failed copy leaves mediaFile null. The getPath call below then throws, which
				// yields FAIL with no callback.
				FileIoUtil.copyFile(path, savePath, "YES");

				mediaFile = new File(savePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Any isMAM other than empty or "N" uses a scanner broadcast with a content URI.
			// Otherwise the MediaScanner helper scans the path.
			if (!TextUtils.isEmpty(isMAM) && !isMAM.equals("N")) {
				File file = new File(mediaFile.getPath());
				Uri contentUri = FileUtil.getUri(callerObject.getApplicationContext(), file.getAbsolutePath());
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

				mediaScanIntent.setData(contentUri);
				callerObject.sendBroadcast(mediaScanIntent);
			} else {
            	MediaScanner.newInstance(callerObject).mediaScanning(mediaFile.getPath());
			}

			final JSONObject sendObj = new JSONObject();
            sendObj.put("status", "SUCCESS");
            sendObj.put("path", IOUtils.getRelativePathFromFullpath(savePath));
            sendObj.put("alias", IOUtils.getSchemeFromFullpath(savePath));
            sendObj.put("source", savePath);
            
            final StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callback).append("(").append(sendObj.toString()).append(")");

			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("NAVITE_INTERFACE", "wn2MediaAlbum callback:: " + sb.toString());
					webView.loadUrl(sb.toString());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "Error message: " + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return resObj.toString();
	}
	
	/**
	 * Builds a resultCode/resultMsg/path JSON string. A JSONException is logged and the partial
	 * object is returned.
	 */
	private String getJSONResult(String resultCode, String resultMsg, String filePath){
		JSONObject obj = new JSONObject();
		
		try{
			obj.put("resultCode", resultCode);
			obj.put("resultMsg", resultMsg);
			obj.put("path", filePath);
		}catch(JSONException e){
			PLog.d("exWNResizeImage", e.getMessage());;
		}
		
		return obj.toString();
	}
	
	/**
	 * Rotates about the bitmap's centre by the given degrees. When a new bitmap is produced, the
	 * source is recycled and the new one returned. When degrees is 0, bitmap is null, or memory
	 * runs out, the input comes back unchanged.
	 */
	private synchronized Bitmap exWNResizeImageUtilGetRotatedBitmap( Bitmap bitmap, int degrees ) {
        
	    if ( degrees != 0 && bitmap != null ) {
	        Matrix m = new Matrix();
	        m.setRotate( degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2 );
	        try {
	            Bitmap converted = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true );
	            if ( bitmap != converted ) {
	                bitmap.recycle();
	                bitmap = converted;
	            }
	        }
	        catch ( OutOfMemoryError ex ) {
	            PLog.e("exWNResizeImage", "OutOfMemoryError");
	        }
	    }
	    
	    return bitmap;
	}
	
	/**
	 * Maps EXIF orientation values for 90, 180 and 270 degrees to those angles. Every other value,
	 * including mirrored orientations, a missing tag, or an unreadable file, gives 0.
	 */
	private synchronized int exWNResizeImageUtilGetExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			PLog.e("exWNResizeImage", "cannot read exif");
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch(orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}
			}
		}

		return degree;
	}
	
	/**
	 * Resizes an image into a PNG or JPEG and reports the result through both the returned string
	 * and the callback. Missing dimensions are derived from the source's aspect ratio, and the
	 * EXIF rotation is applied after scaling. Parsing errors in the first block are only printed,
	 * so processing continues with whatever values were set before the failure. For example, a
	 * missing "dimension" makes new JSONObject("") throw, leaving source and sourcePath empty.
	 */
	public String wn2MediaOptimize(String json) {
		JSONObject resObj = new JSONObject();
		String sourcePath, format, overwrite, quality, callback, width, height, destination;
		sourcePath = format = overwrite = quality = callback = width = height = destination = "";
		String source = "";
		overwrite = "false";
		quality = "1.0";
		format = "png";
        width = height = "0";
		
		try {
			resObj.put("status", "PROCESSING");
			
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObj = new JSONObject(json);
				String jsonSource = getJsonString(jsonObj, "source", "");
				callback = getJsonString(jsonObj, "callback", "");
				destination = getJsonString(jsonObj, "destination", "");
				overwrite = getJsonString(jsonObj, "overwrite", "false").toLowerCase();
				
				JSONObject dimension = new JSONObject(getJsonString(jsonObj, "dimension", ""));
				width = getJsonString(dimension, "width", "auto").toLowerCase();
				height = getJsonString(dimension, "height", "auto").toLowerCase();
				
				quality = getJsonString(jsonObj, "quality", "1.0");
				format = getJsonString(jsonObj, "format", "png").toLowerCase();
				source = jsonSource;
			}
			
			Logger.e("quality : " + quality);
			
			try {
				// Drops any fractional part, so "320.5" becomes "320" and can pass Integer.valueOf
				// below.
				if (!TextUtils.isEmpty(width) && width.contains(".")) {
					Logger.e(width);
					width = width.substring(0, width.indexOf("."));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (!TextUtils.isEmpty(height) && height.contains(".")) {
					Logger.e(height);
					height = height.substring(0, height.indexOf("."));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sourcePath = IOUtils.getRealPath(callerObject, source);
			Logger.d(sourcePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		destination = IOUtils.getRealPath(callerObject.getApplicationContext(), destination);
		
		File destFile = new File(destination);
		// An existing destination with overwrite other than "true" is redirected to a new
		// temp-file name, with "/cache" replaced by "/files". With "true", the existing file is
		// removed first.
		if (destFile.exists()) {
			if (!Boolean.parseBoolean(overwrite)) {
				// A destination without a '.' makes substring(-1) throw here, outside any try, so
				// the exception leaves the method.
				String extension = destination.substring(destination.lastIndexOf("."));
				
				try {
					destination = File.createTempFile("TEMP", extension).getCanonicalPath().replace("/cache", "/files");
					IOUtils.getFullpathFromSCHEME(destination);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				FileIoUtil.removeFile(destination);
			}
		}
		
		// Creates the destination's parent folders so the output stream can open.
		String destDirPath = destination.substring(0, destination.lastIndexOf("/"));
		File destDir = new File(destDirPath);
		
		if (!destDir.exists()) destDir.mkdirs();
				
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		int nWidth, nHeight;
		
		try {
			JSONObject getOption = new JSONObject(getBitmapOfWidthHeight(sourcePath));
            String orgWidth = getJsonString(getOption, "width", "0");
            String orgHeight = getJsonString(getOption, "height", "0");
            
            nWidth = Integer.valueOf(orgWidth);
            nHeight = Integer.valueOf(orgHeight);
            
            // An "auto" side keeps the source aspect ratio, using integer arithmetic with
            // multiplication first. For a 4000x3000 source, height "600" gives width 600*4000/3000
            // = 800, and width "800" gives height 800*3000/4000 = 600. A zero source side throws
            // ArithmeticException here, which is reported as a save error.
            if(width.equals("auto") && height.equals("auto")){
                width = orgWidth;
                height = orgHeight;
            }else if(width.equals("auto")){
                width = String.valueOf(Integer.valueOf(height)*nWidth/nHeight);
            }else if(height.equals("auto")){
                height = String.valueOf(Integer.valueOf(width)*nHeight/nWidth);
            }
            
            nWidth = Integer.valueOf(width);
            nHeight = Integer.valueOf(height);
            
            double dQuality = Double.valueOf(quality);
            
            // Scales a 0..1 quality to a percentage, so 0.8 becomes 80 and the default 1.0 becomes
            // 100.
            int nQuality = (int)(dQuality * 100);
            
            Logger.e("dQuality" + dQuality);
            Logger.e("nQuality" + dQuality);

			double widthRate = (double) nWidth / Double.valueOf(orgWidth);
			double heightRate = (double) nHeight / Double.valueOf(orgHeight);

			// Takes the larger of target/original per side. Shrinking 4000x3000 to 800x600 gives
			// 0.2 and 0.2, so the cast yields inSampleSize 0. BitmapFactory treats values below 1
			// as 1, so the full image is decoded before scaling.
			double bitmapRate = (widthRate > heightRate) ? widthRate : heightRate;

			inputStream = new FileInputStream(sourcePath);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) bitmapRate;

			Bitmap decoded = BitmapFactory.decodeStream(inputStream, null, options);
			// Scales to the exact requested size, so requesting both sides with a different ratio
			// stretches the image.
			Bitmap bm = Bitmap.createScaledBitmap(decoded, nWidth, nHeight, true);
			if (decoded != bm) decoded.recycle();

			try {
				outputStream = new FileOutputStream(destination);

				// Rotation happens after scaling, so a 90-degree EXIF orientation turns an 800x600
				// result into 600x800.
				int degree = exWNResizeImageUtilGetExifOrientation(sourcePath);
				PLog.d("exWNResizeImage", "GetExifOrientation:" + degree);

				if (degree != 0) bm = exWNResizeImageUtilGetRotatedBitmap(bm, degree);
                
                // PNG ignores the requested quality and always compresses at 100. JPEG uses
                // nQuality, resetting out-of-range values to 50, for example 1.5 becomes 150 and
                // then 50.
                if(format.toLowerCase().equals("png")){
                    bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }else if(format.toLowerCase().equals("jpg")){
                    if(nQuality < 0 || nQuality > 100){
                        Logger.e("quality must be 0..100, but this quality is : " + nQuality);
                        nQuality = 50;
                    }
                    bm.compress(Bitmap.CompressFormat.JPEG, nQuality, outputStream);
                }else{
                    // An unsupported format closes and deletes the partial output, then throws.
                    // The inner catch below reports that as a save error.
                    outputStream.close();
                    new File(destination).delete();
                    throw new IOException("unsupported format: " + format);
                }

				outputStream.flush();
				outputStream.close();

                PLog.d("exWNResizeImage", " save image: " + destination);

				bm.recycle();
				bm = null;
				System.gc();

				inputStream.close();
				
				// The same object is both sent to the callback and returned, so on success both
				// carry status SUCCESS and the destination paths.
				resObj.put("status", "SUCCESS");
				resObj.put("path", IOUtils.getRelativePathFromFullpath(destination));
				resObj.put("alias", IOUtils.getSchemeFromFullpath(destination));
				resObj.put("source", destination);
				resObj.put("fullpath",destination);
				
				final StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append(callback).append("( ").append(resObj.toString()).append(")");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl(sb.toString());
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				resObj.put("status", "FAIL");
				resObj.put("error", "이미지를 저장중 오류가 발생하였습니다.");
			}
				
		} catch (IOException e) {
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "파일을 찾을 수 없습니다.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", "이미지를 저장중 오류가 발생하였습니다.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return resObj.toString();
	}
	
	
	/**
	 * Decodes bounds only, so no pixels are allocated, and returns width and height as strings.
	 * For a file that cannot be decoded, BitmapFactory reports -1 for both sides rather than
	 * throwing.
	 */
	private String getBitmapOfWidthHeight(String source) throws JSONException{
        JSONObject obj = new JSONObject();
        
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);

            obj.put("width", String.valueOf(options.outWidth));
            obj.put("height", String.valueOf(options.outHeight));
            
        }catch(Exception e){
            
            obj.put("width", "0");
            obj.put("height", "0");
        }
        
        return obj.toString();
        
      }
	
	/**
	 * Gathers metadata for one file: created and updated times, path forms, name and size from
	 * IOUtils (asset or regular file), EXIF orientation, pixel size, and the MIME-derived type and
	 * format. Videos then override duration, size and orientation from MediaMetadataRetriever. Any
	 * exception turns the reply into FAIL with the exception text.
	 */
	public String wn2MediaGet(String json) {
		JSONObject resObj = new JSONObject();
		
		try {
	    	String source = "";
	    	
	    	if (!TextUtils.isEmpty(json)) {
	    		JSONObject jsonObj = new JSONObject(json);
	    		source = jsonObj.getString("path");
	    	}
	    	
	    	source = IOUtils.getRealPath(callerObject, source);
	    	
	    	resObj.put("error", "");
	    	resObj.put("status", "SUCCESS");
	    	
	    	JSONObject fileInfo = null;
	    	
	    	if (IOUtils.isAssetResource(source)) {
	    		fileInfo = new JSONObject(IOUtils.getAssetFileInfo(callerObject.getApplicationContext(), source));
	    	} else {
				fileInfo = new JSONObject(IOUtils.getFileInfo(source));
	    	}
	    	
	    	resObj.put("created", getJsonString(fileInfo, "created", ""));
	    	resObj.put("updated", getJsonString(fileInfo, "updated", ""));
	    	resObj.put("path", getJsonString(fileInfo, "path", ""));
	    	resObj.put("alias", getJsonString(fileInfo, "alias", ""));
	    	resObj.put("source", getJsonString(fileInfo, "source", ""));
	    	resObj.put("name", getJsonString(fileInfo, "name", ""));
	    	resObj.put("size", getJsonString(fileInfo, "size", ""));
	    	// fullpath repeats the "source" value reported by IOUtils.
	    	resObj.put("fullpath", getJsonString(fileInfo, "source", ""));
	    	
	    	resObj.put("orientation", exWNResizeImageUtilGetExifOrientation(source));
	    	resObj.put("duration", "0");
	    	
	    	JSONObject bitmapOfWidthHeight = new JSONObject(getBitmapOfWidthHeight(source));
	    	resObj.put("pixelWidth", getJsonString(bitmapOfWidthHeight, "width", "0"));
	    	resObj.put("pixelHeight", getJsonString(bitmapOfWidthHeight, "height", "0"));
	    	
	    	// Uri.fromFile always yields a "file" scheme, so getMimeType takes its extension
	    	// branch here.
	    	String mimeType = getMimeType(Uri.fromFile(new File(source)));
	    	String format = "";
	    	String type = "";
	    	
	    	if (mimeType != null) {
	    		try {
					String[] mimeTypeArr = mimeType.split("/");
					
					// Uses the MIME subtype as the format, so "image/jpeg" gives "jpeg".
					format = mimeTypeArr[mimeTypeArr.length - 1];
				} catch (Exception e) {
					Logger.e("unknown mimetype");
				}
	    		
	    		if (mimeType.contains("image/")) {
	    			type = "PHOTO";
	    		} else if (mimeType.contains("video/")) {
	    			type = "VIDEO";
	    			
	    			try {
	    				JSONObject videoInfo = new JSONObject(getVideoInfo(source));
	    				
	    				resObj.put("duration", getJsonString(videoInfo, "duration", "0"));
	    				resObj.put("pixelHeight", getJsonString(videoInfo, "height", "0"));
	    				resObj.put("pixelWidth", getJsonString(videoInfo, "width", "0"));
	    				resObj.put("orientation", getJsonString(videoInfo, "rotation", "0"));
	    			} catch (Exception e) {}
	    			
	    		}
	    	}
	    	
	    	resObj.put("type", type);
	    	resObj.put("format", format);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resObj.put("status", "FAIL");
				resObj.put("error", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return resObj.toString();
	}
	
	/**
	 * Content URIs ask the ContentResolver for their type. Every other URI maps its lowercased
	 * extension through MimeTypeMap, which returns null for an unknown extension.
	 */
	private String getMimeType(Uri uri) {
	    String mimeType = null;
	    
	    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
	        ContentResolver cr = callerObject.getApplicationContext().getContentResolver();
	        mimeType = cr.getType(uri);
	    } else {
	        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
	        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
	    }
	    
	    return mimeType;
	}
	
	/**
	 * Returns duration, height, width and rotation as strings. A key whose metadata is absent is
	 * dropped, because JSONObject.put removes a key when given null, so callers fall back to their
	 * "0" defaults. A setDataSource failure propagates to the caller.
	 */
	private String getVideoInfo(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		JSONObject videoInfo = new JSONObject();
		
		try {
			videoInfo.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			videoInfo.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			videoInfo.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			videoInfo.put("rotation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return videoInfo.toString();
	}
	
	/**
	 * Starts CropImageActivity with the raw request JSON under "req-json-object" and request code
	 * 61468. The crop result therefore returns through the caller activity's activity-result path,
	 * not through this reply.
	 */
	public String wn2MediaCrop(String jsonString) {
	    JSONObject resObj = new JSONObject();

	    try {
	        resObj.put("stuatus", "PROCESSING");

	        Intent intent = new Intent(callerObject, CropImageActivity.class);
	        intent.putExtra("req-json-object", jsonString);

	        callerObject.startActivityForResult(intent, 61468);
	    } catch (Exception e) {
	        e.printStackTrace();
	        try {
	            resObj.put("status", "FAIL");
	            resObj.put("error", "포멧 오류");
	        } catch (JSONException e1) {
	            e1.printStackTrace();
	        }
	    }
	    
	    return resObj.toString();
	}
}
