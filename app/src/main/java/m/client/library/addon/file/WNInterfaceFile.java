/*
 * Exposes file-system operations to a WebView page. Each public method takes a JSON string of
 * options, resolves a path, acts on a file or directory and answers with a JSON or status string.
 * The wn2File* methods resolve paths through IOUtils.getRealPath, refuse to change the asset area
 * and report status, path, alias and source. The wnFileIo* methods join names onto
 * FileIoUtil.getRootPath and report plain status words. Read, write, copy and move return a
 * PROCESSING answer at once and deliver the real result later as a javascript: call to a
 * page-named callback, with copy and move running through AsyncCopyManager callbacks.
 */
package m.client.library.addon.file;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceFile extends AbstractInterface {
	// 버전 정보 활용을 위한 변수 선언
	private static boolean isPrintLog = false;
	/**
	 * Labels that only the constructor reads, for the log.
	 */
	String version = "version  		[ " + "2.1.4.10 ]";
	String date = "release_date 	[ " + "2018.11.06 ]";
	String name = "name			[ " + "addon File ]";

	/**
	 * Hands both objects to AbstractInterface; the methods below reach them as callerObject and
	 * webView.
	 */
	public WNInterfaceFile(AbstractActivity callerObject, WebView wv) {
		super(callerObject, wv);

		if (isPrintLog == false) {
			Logger.w(version);
			Logger.w(date);
			Logger.w(name);
			isPrintLog = true;
		}
	}

	/**
	 * File 생성
	 */
	public String wn2FileCreate(String data) {

		// Expects {path, type}. A type of FILE, in any case, makes an empty file, and any other
		// value makes the directory together with any missing parents.
		JSONObject ret = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject(data);
			String path = jsonData.getString("path");
			String type = jsonData.getString("type");

			// The path is resolved first, so the asset and existence tests see the resolved
			// location, not the raw input.
			String fullPath = IOUtils.getRealPath(callerObject, path);

			// Asset resources cannot be written, so the call fails before any File is touched.
			if (IOUtils.isAssetResource(fullPath)) {
				ret.put("status", "FAIL");
				ret.put("error", "Can't create file or directory in asset area !!");
				return ret.toString();
			}

			File file = new File(fullPath);

			// An existing entry of either kind blocks creation; the requested type is not compared
			// with the kind that exists. Example: creating a FILE where a directory of that name
			// exists fails with "already created <path> FILE".
			if (file.exists()) {
				ret.put("status", "FAIL");
				ret.put("error", "already created " + path + " " + type);
				return ret.toString();
			}

			// SUCCESS below depends only on no exception being thrown; the boolean results of
			// createNewFile and mkdirs are not read.
			if (type.equalsIgnoreCase("FILE")) {
				file.createNewFile();
			} else {
				file.mkdirs();
			}

			// The answer carries two forms of the location: path and alias come from IOUtils for
			// the page, and source is the resolved full path.
			ret.put("status", "SUCCESS");
			ret.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
			ret.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
			ret.put("source", fullPath);
		} catch (Exception e) {

			// Any failure, including a missing path or type key or an I/O error, gets this same
			// message whatever the requested type.
			try {
				ret.put("status", "FAIL");
				ret.put("error", "Folder is not created.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return ret.toString();

	}

	/**
	 * Root-relative create. The name is appended to FileIoUtil.getRootPath(), and the option must
	 * be exactly FILE or DIR; any other option leaves the default error string, which goes back
	 * through setResultString.
	 */
	public String wnFileIoCreate(String data) {
		String tmpStr = "FILE/DIR CREATE ERROR";

		try {
			JSONObject jsonData = new JSONObject(data);
			String fileName = jsonData.getString("name");
			String option = jsonData.getString("option");

			String rootPath = FileIoUtil.getRootPath();

			// Root and name are joined as plain text, so any separator between them has to come
			// from one of the two strings.
			File file = new File(rootPath + fileName);
			// Existing entries take this branch, which reports FILE/DIR ALREADY EXIST only when
			// the existing kind matches the option.
			if (file.exists()) {
				if (option.equals("FILE")) {
					if (!file.isFile()) {
						file.createNewFile();
						tmpStr = "SUCCESS";
					} else {
						tmpStr = "FILE/DIR ALREADY EXIST";
					}
				} else if (option.equals("DIR")) {
					if (file.isDirectory()) {
						tmpStr = "FILE/DIR ALREADY EXIST";
					} else {
						// mkdir creates only the last path segment, not any missing parents.
						file.mkdir();
						tmpStr = "SUCCESS";
					}
				}
			} else {
				if (option.equals("FILE")) {
					file.createNewFile();
					tmpStr = "SUCCESS";
				} else if (option.equals("DIR")) {
					file.mkdir();
					tmpStr = "SUCCESS";
				}
			}
		} catch (IOException e) {
			// Both I/O and JSON errors only log and leave tmpStr at its default, so the page sees
			// FILE/DIR CREATE ERROR.
			PLog.printTrace(e);
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return setResultString(tmpStr);
	}

	/**
	 * File 삭제
	 */
	public String wn2FileRemove(String data) {
		// Expects {path}. A regular file is deleted directly, a directory is handed to
		// FileIoUtil.removeDir, and anything in the asset area is refused.
		JSONObject ret = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject(data);
			String path = jsonData.getString("path");

			String fullPath = IOUtils.getRealPath(callerObject, path);

			if (IOUtils.isAssetResource(fullPath)) {
				ret.put("status", "FAIL");
				ret.put("error", "Can't remove file or directory in asset area!!");
				return ret.toString();
			}

			File file = new File(fullPath);

			// An entry that is neither a file nor a directory, including one that does not exist
			// at all, ends here with File not found.
			if (!file.isFile() && !file.isDirectory()) {
				ret.put("status", "FAIL");
				ret.put("error", "File not found !!");
				return ret.toString();
			}

			if (!file.exists()) {
				ret.put("status", "FAIL");
				ret.put("error", path + " doesn't exist!");
				return ret.toString();
			}

			if (file.isFile()) {
				file.delete();
			} else {
				FileIoUtil.removeDir(fullPath);
			}

			ret.put("status", "SUCCESS");
			ret.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
			ret.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
			ret.put("source", fullPath);
		} catch (Exception e) {
			// Exceptions are only printed. The page then receives whatever ret holds, which is {}
			// when the failure came before any key was added.
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * Root-relative delete. The option must match the entry's kind, FILE with a regular file or
	 * DIR with a directory; a mismatch or unknown option keeps the default error string, and a
	 * missing entry gives FILE/DIR IS NOT EXIST.
	 */
	public String wnFileIoDelete(String data) {
		String tmpStr = "FILE/DIR DELETE ERROR";
		String rootPath = FileIoUtil.getRootPath();

		try {
			JSONObject jsonData = new JSONObject(data);
			String fileName = jsonData.getString("name");
			String option = jsonData.getString("option");

			File file = new File(rootPath + fileName);
			if (file.exists()) {
				if (option.equals("FILE")) {
					if (file.isFile()) {
						FileIoUtil.removeFile(rootPath + fileName);
						tmpStr = "SUCCESS";
					}
				} else if (option.equals("DIR")) {
					if (file.isDirectory()) {
						FileIoUtil.removeDir(rootPath + fileName);
						tmpStr = "SUCCESS";
					}
				}
			}
			else
			{
				tmpStr = "FILE/DIR IS NOT EXIST";
			}
		} catch (JSONException e) {
			// A parse error, such as a missing name or option key, returns the default delete
			// error.
			PLog.printTrace(e);
		}

		return setResultString(tmpStr);
	}

	/**
	 * File 읽기
	 */
	public String wn2FileRead(String data) {

		// Expects {path, encoding, useIndicator, callback}, with encoding optional. The returned
		// string is only the acknowledgement; the contents reach the page later through the named
		// callback.
		JSONObject ret = new JSONObject();

		String path = null;
		String encoding = null;
		String useIndicator = null;
		String callback = null;
		try {
			JSONObject jsonData = new JSONObject(data);
			path = jsonData.getString("path");
			// optString returns an empty string for a missing key, so trim is never called on
			// null.
			encoding = jsonData.optString("encoding").trim();
			useIndicator = jsonData.getString("useIndicator");
			callback = jsonData.getString("callback");
			// PROCESSING is set only when every getString succeeds. A missing key leaves ret empty
			// and the later fields null.
			ret.put("status", "PROCESSING");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the exact value Y shows the indicator; null, empty, undefine and lower-case y do
		// not.
		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {
			// Assigned straight to the inherited progressDialog field rather than through
			// showProgressDialog, as the other methods do.
			progressDialog = ProgressDialog.show(Utils.getTheme(callerObject), null,
					"\ud30c\uc77c \uc77d\uae30 \uc911\uc785\ub2c8\ub2e4.", true, false);
		}

		// Copied into finals so the Runnable can capture them; the path is resolved on the calling
		// thread.
		final String fullPath = IOUtils.getRealPath(callerObject, path);
		final String encode = encoding;
		final String cbName = callback;
		// The file is read inside runOnUiThread, so the bytes load on the UI thread. When this
		// method is already on that thread, the Runnable runs before the method returns.
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String status = "OK";
				String resultCode = "FAIL";
				String content = "";
				int length = 0;
				byte[] bytes = null;
				// Assets and ordinary files use different readers; a null from either one is
				// reported as FILE NOT FOUND ERROR.
				if (IOUtils.isAssetResource(fullPath)) {
					bytes = IOUtils.getBytesFromAsset(callerObject.getApplicationContext(), fullPath);
				}
				else
				{
					bytes = IOUtils.getBytesFromFile(fullPath);
				}

				if (bytes == null) {
					status = "FILE NOT FOUND ERROR";
				} else {
					resultCode = "SUCCESS";
					length = bytes.length;

					try {
						// base64, in any case, encodes with flag 0 (Base64.DEFAULT), whose output
						// contains line breaks. Any other name is used as the charset for decoding
						// the bytes to text.
						if (!TextUtils.isEmpty(encode) && encode.toLowerCase().equals("base64")) {
							content = Base64.encodeToString(bytes, 0);
						} else {
							content = new String(bytes, encode);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						content = new String(bytes);
					}
				}

				JSONObject ret = new JSONObject();
				try {
					ret.put("status", resultCode);
					// On failure only status and error are sent, and the error is the text held in
					// status.
					if (!resultCode.equals("SUCCESS")) {
						ret.put("error", status);
					} else {
						ret.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
						ret.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
						ret.put("source", fullPath);
						if (!TextUtils.isEmpty(encode) && encode.toLowerCase().equals("base64")) {
							ret.put("data", content);
						} else {
							// The text is parsed only as a test. Text that is a valid JSON object
							// is sent as it is, and anything else is sent pre-quoted. Example: the
							// content abc arrives in data as "abc" with the quotes included.
							try {
								JSONObject contentObj = new JSONObject(content);
								ret.put("data", content);
							} catch (Exception e) {
								ret.put("data", JSONObject.quote(content));
							}
						}
						// Size is the byte count read from storage, before any encoding, and it is
						// sent as a string.
						ret.put("size", String.valueOf(length));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The whole answer is JSON-quoted once more, so the callback receives a single
				// string argument that the page must parse.
				StringBuffer sbBuffer = new StringBuffer();
				sbBuffer.append("javascript:" + cbName + "(");
				sbBuffer.append(JSONObject.quote(ret.toString()));
				sbBuffer.append(");");

				Logger.print("wn2FileRead:: " + sbBuffer.toString());

				// The indicator is cleared in the completion callback, so the dialog stays up
				// until the script has been evaluated.
				webView.evaluateJavascript(sbBuffer.toString(), new ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
						progressClear();
					}
				});
			}
		});

		// This is the outer ret built during parsing, holding PROCESSING or nothing, not the
		// result built inside the Runnable.
		return ret.toString();
	}

	/**
	 * Root-relative read that returns nothing directly. It shows a dialog, reads the file on the
	 * UI thread, and calls the page's WNCBFileIo with the callback, a JSON status object and the
	 * text.
	 */
	public void wnFileIoReadFile(final String data) {
		String titlestr = CommonLibUtil.getResourceString(callerObject, "mp_addon_file_reading_file");
		showProgressDialog(null, titlestr, true, false);
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String rootPath = FileIoUtil.getRootPath();
				String tmpStr = "";
				JSONObject jsonContent = new JSONObject();
				String cb_func = null;

				try {
					JSONObject jsonData = new JSONObject(data);
					String fileName = jsonData.getString("name");
					String encode = jsonData.getString("encode");
					// cb_func is read last, so a missing name or encode key leaves it null, and
					// the script then passes null as the first argument.
					cb_func = jsonData.getString("cb_func");

					String status;
					File file = new File(rootPath + fileName);
					if (file.exists()) {
						tmpStr = FileIoUtil.readFile(rootPath + fileName, encode);
						status = "SUCCESS";
					} else {
						status = "FILE NOT FOUND ERROR";
						tmpStr = "";
					}

					jsonContent.put("status", status);
					// Size counts the characters of the decoded text, not the bytes on disk.
					jsonContent.put("size", tmpStr.length() + "");
					jsonContent.put("name", fileName);
					jsonContent.put("encode", encode);
				} catch (IOException e) {
					PLog.printTrace(e);
				} catch (JSONException e) {
					PLog.printTrace(e);
				}

				StringBuffer sbBuffer = new StringBuffer("javascript:WNCBFileIo(");
				// Inserted unquoted, so it is evaluated as a JavaScript expression, such as a
				// function reference, when the script runs.
				sbBuffer.append(cb_func);
				sbBuffer.append(", ");
				sbBuffer.append(JSONObject.quote(jsonContent.toString()));
				sbBuffer.append(", ");
				// The text is quoted apart from the status object and arrives as a separate string
				// argument.
				sbBuffer.append(JSONObject.quote(tmpStr));
				sbBuffer.append(");");

				// The dialog is cleared before the script is loaded.
				progressClear();
				Log.d("AsyncCopyManager", "AsyncCopyManager wnFileIoReadFile onProgress:: " + sbBuffer.toString());
				webView.loadUrl(sbBuffer.toString());
			}
		});
	}

	/**
	 * File 저장
	 */
	public String wn2FileWrite(String data) {

		// Expects {path, contents, encoding, useIndicator, callback}. The write and the callback
		// happen later in a Runnable, and the returned string is only the acknowledgement.
		JSONObject ret = new JSONObject();

		String path = null;
		String contents = null;
		String encoding = null;
		String cbName = null;
		String useIndicator = null;
		try {
			JSONObject jsonData = new JSONObject(data);
			path = jsonData.getString("path");
			contents = jsonData.getString("contents");
			encoding = jsonData.getString("encoding");
			useIndicator = jsonData.getString("useIndicator");
			cbName = jsonData.getString("callback");
			ret.put("status", "PROCESSING");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String cb = cbName;
		final String data2 = contents;
		final String encode = encoding;

		// Same rule as the read: only the exact value Y shows the indicator, but here it is shown
		// through showProgressDialog.
		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {
			String msg = "writing..";
			showProgressDialog(null, msg, true, false);
		}

		final String fullPath = IOUtils.getRealPath(callerObject, path);
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String status = "OK";
				int size = 0;
				// Asset paths are never written; the text set for them becomes the error sent
				// back.
				if (!IOUtils.isAssetResource(fullPath)) {
					try {
						// The contents are encoded in the requested charset. An unknown charset
						// retries with the default charset, so the write still takes place.
						byte[] contentBytes = data2.getBytes(encode);
						// write2File returns a status string, and below only OK, in any case,
						// counts as success.
						status = IOUtils.write2File(fullPath, contentBytes);
						size = contentBytes.length;
					} catch (UnsupportedEncodingException e) {
						byte[] contentBytes = data2.getBytes();
						status = IOUtils.write2File(fullPath, contentBytes);
						size = contentBytes.length;
						e.printStackTrace();
					}
				}
				else
				{
					status = "file cannot write to asset area!!";
				}

				// The dialog is cleared before the answer is built, so it closes even when the
				// write failed.
				progressClear();

				String resultCode = "FAIL";
				if (status.equalsIgnoreCase("OK")) {
					resultCode = "SUCCESS";
				}

				JSONObject ret = new JSONObject();
				try {
					ret.put("status", resultCode);

					if (resultCode.equals("SUCCESS")) {
						ret.put("path", IOUtils.getRelativePathFromFullpath(fullPath));
						ret.put("alias", IOUtils.getSchemeFromFullpath(fullPath));
						ret.put("source", fullPath);
						// The written contents are echoed back: object JSON text is sent as a
						// nested object, and anything else as the original string.
						JSONObject obj = null;
						try {
							obj = new JSONObject(data2);
							ret.put("data", obj);
						} catch (Exception e) {
							ret.put("data", data2);
						}
						// Size is the encoded byte count, sent here as a number, whereas the read
						// answer sends it as a string.
						ret.put("size", size);
					} else {
						ret.put("error", status);
					}

				} catch (Exception e) {
					progressClear();
					e.printStackTrace();
				}

				StringBuffer sbBuffer = new StringBuffer();
				// The callback name goes in unquoted; if parsing failed, the name is null and the
				// script calls null.
				sbBuffer.append("javascript:" + cb + "(");
				sbBuffer.append(JSONObject.quote(ret.toString()));
				sbBuffer.append(");");

				Logger.print("wn2FileWrite:: " + sbBuffer.toString());

				// Delivered with loadUrl, whereas the read path uses evaluateJavascript.
				webView.loadUrl(sbBuffer.toString());
			}
		});

		return ret.toString();
	}

	/**
	 * Synchronous root-relative write. It encodes data with the given charset, writes through
	 * FileIoUtil.writeFile, and returns a JSON status that adds size, name and encode on success.
	 */
	public String wnFileIoWriteFile(String data) {
		String tmpStr = "FILEIO WRITE ERROR";
		String rootPath = FileIoUtil.getRootPath();

		String fileName = "";
		String encode = "";
		String write = "";
		try {
			JSONObject jsonData = new JSONObject(data);
			fileName = jsonData.getString("name");
			encode = jsonData.getString("encode");
			String writeInput = jsonData.getString("data");
			// getString throws for a missing key, so this branch only sees empty data. Empty data
			// is refused with WRITE DATA IS NULL and nothing is written.
			if (writeInput != null && writeInput.length() > 0) {
				// The round trip through getBytes and new String in the same charset throws for an
				// unknown charset before anything is written. Characters the charset cannot hold
				// come back as replacements; for example, é in US-ASCII becomes ?.
				write = new String(writeInput.getBytes(encode), encode);

				boolean write_success = FileIoUtil.writeFile(rootPath + fileName, write, encode);
				// A false from writeFile keeps FILEIO WRITE ERROR.
				if (write_success == true)
					tmpStr = "SUCCESS";
			} else {
				tmpStr = "WRITE DATA IS NULL";
				write = "";
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding leaves the default write error.
			PLog.printTrace(e);
		} catch (JSONException e) {
			PLog.printTrace(e);
			// A missing key reports the parameter error message.
			tmpStr = "FILEIO READ INPUT/OUTPUT PARAMETER ERROR";
		}

		JSONObject jsonContent = new JSONObject();
		try {
			if (tmpStr.equals("SUCCESS")) {
				jsonContent.put("status", tmpStr);
				// Size is the character count of the round-tripped text.
				jsonContent.put("size", write.length() + "");
				jsonContent.put("name", fileName);
				jsonContent.put("encode", encode);
			} else {
				jsonContent.put("status", tmpStr);
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return jsonContent.toString();
	}

	/**
	 * File 복사
	 */
	public String wn2FileCopy(String data) {

		// NORMAL is the default. Only an explicit permission of RESOURCE lets the destination lie
		// in the asset area.
		String permission = "NORMAL";
		JSONObject ret = new JSONObject();
		// Declared outside the try so that the catch can reuse whatever was parsed.
		JSONObject jsonData = null;

		String srcPath = null;
		String dstPath = null;
		String isOverWrite = null;
		String useIndicator = null;
		String finishCbName = null;
		String progressCbName = null;

		try {
			jsonData = new JSONObject(data);
			srcPath = jsonData.getString("source");
			dstPath = jsonData.getString("destination");
			isOverWrite = jsonData.getString("isOverwrite");
			useIndicator = jsonData.getString("useIndicator");
			finishCbName = jsonData.getString("finish");
			progressCbName = jsonData.getString("progress");

			if(jsonData.has("permission"))
			{
				permission = jsonData.getString("permission");
			}
			ret.put("status", "PROCESSING");
		} catch (JSONException e) {
			// The error can come from the constructor, leaving jsonData null, or from a missing
			// key. Either way the parsed options, or a fresh object, are returned with status and
			// error added, so these error answers also echo the page's own keys.
			if (jsonData == null) {
				jsonData = new JSONObject();
			}
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonData.toString();
		}

		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {
			String msg = CommonLibUtil.getResourceString(callerObject, "mp_addon_file_ready");
			showProgressDialog(null, msg, true, false);
		}

		// For an asset source, IOUtils.getAssetFile supplies the File, and its path is what
		// AsyncCopyManager later copies from.
		String fullPathSrcPath = IOUtils.getRealPath(callerObject, srcPath);
		File osrcFile = null;
		if (IOUtils.isAssetResource(fullPathSrcPath)) {
			osrcFile = IOUtils.getAssetFile(callerObject, fullPathSrcPath);
		} else {
			osrcFile = new File(fullPathSrcPath);
		}

		// A source that is neither a file nor a directory fails at once with a synchronous answer,
		// and no callback is called.
		if (!osrcFile.isFile() && !osrcFile.isDirectory()) {
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Source File not found.");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonData.toString();
		}

		final File srcFile = osrcFile;
		final String finishCbName2 = finishCbName;
		final String progressCbName2 = progressCbName;

		final String destFullPath = IOUtils.getRealPath(callerObject, dstPath);

		// The asset check applies only to the destination, and RESOURCE lifts it.
		if (!"RESOURCE".equals(permission) && IOUtils.isAssetResource(destFullPath)) {
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Can't create file or directory in asset area!!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonData.toString();
		}

		// Each callback posts its script through runOnUiThread, so the WebView is touched on the
		// UI thread whichever thread AsyncCopyManager calls from.
		AsyncCopyManager.CopyCallBack callBack = new AsyncCopyManager.CopyCallBack() {

			@Override
			public void onFail(final String errType, Exception e) {
				progressClear();
				// e.getMessage() is called here, so AsyncCopyManager must pass a non-null
				// exception to onFail.
				PLog.i("wn2FileCopy", "File copying onFail..." + e.getMessage());
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", "FAIL");
							ret.put("error", "Error Type: " + errType);
						} catch (Exception e) {
							e.printStackTrace();
						}

						StringBuffer sbBuffer = new StringBuffer();
						// Unlike the success and progress answers, this one is wrapped in single
						// quotes rather than JSONObject.quote, but the finish callback still
						// receives one string.
						sbBuffer.append("javascript:" + finishCbName2 + "('");
						sbBuffer.append(ret.toString());
						sbBuffer.append("');");

						PLog.d("AsyncCopyManager", "AsyncCopyManager onfail:: " + sbBuffer.toString());
						webView.loadUrl(sbBuffer.toString());
					}
				});

			}

			@Override
			public void onSuccess(final boolean isFile) {
				progressClear();
				PLog.i("wn2FileCopy", "Success copying.");
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", "SUCCESS");
							// isFile tells the page whether a single file or a directory tree was
							// copied.
							ret.put("type", isFile ? "FILE" : "DIR");
							// The location reported is the destination, even under the key source.
							ret.put("path", IOUtils.getRelativePathFromFullpath(destFullPath));
							ret.put("alias", IOUtils.getSchemeFromFullpath(destFullPath));
							ret.put("source", destFullPath);
						} catch (Exception e) {
							e.printStackTrace();
						}

						StringBuffer sbBuffer = new StringBuffer();
						sbBuffer.append("javascript:" + finishCbName2 + "(");
						sbBuffer.append(JSONObject.quote(ret.toString()));
						sbBuffer.append(");");

						PLog.d("AsyncCopyManager", "AsyncCopyManager onSuccess:: " + sbBuffer.toString());
						webView.loadUrl(sbBuffer.toString());
					}
				});
			}

			@Override
			public void onProgress(final String src, final String name, final int total, final int current,
					final int index, final int count) {
				PLog.i("wn2FileCopy",
						"onProgress" + " fileName[" + name + "], " + "totalSize[" + total + "], " + "readSize["
								+ current + "], " + "remainingSize[" + index + "], " + "per[" + count + "]");

				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Progress reaches the page under srcPath, dstPath (the name argument),
						// total, current, index and count, all passed through unchanged from
						// AsyncCopyManager.
						JSONObject ret = new JSONObject();
						try {
							ret.put("srcPath", src);
							ret.put("dstPath", name);
							ret.put("total", total);
							ret.put("current", current);
							ret.put("index", index);
							ret.put("count", count);
						} catch (Exception e) {
							e.printStackTrace();
						}

						StringBuffer sbBuffer = new StringBuffer();
						sbBuffer.append("javascript:" + progressCbName2 + "(");
						sbBuffer.append(JSONObject.quote(ret.toString()));
						sbBuffer.append(");");

						PLog.d("AsyncCopyManager", "AsyncCopyManager onProgress:: " + sbBuffer.toString());
						webView.loadUrl(sbBuffer.toString());
					}
				});
			}
		};

		// wn2FileMove builds the manager in the same way but passes true as the last argument.
		AsyncCopyManager manager = new AsyncCopyManager(callerObject, srcFile.getPath(), destFullPath, 0, callBack,
				isOverWrite, false);
		manager.start();

		// PROCESSING is returned at once; the finish callback carries the outcome.
		return ret.toString();
	}

	public String wn2FileMove(String data) {

		// Follows the same flow as wn2FileCopy, except that the source is always checked as a
		// plain File, the destination may never be an asset, and there is no permission option.
		JSONObject ret = new JSONObject();

		JSONObject jsonData = null;
		try {
			// Parsing is separated from reading the keys, so bad JSON text gets a fresh error
			// object while a missing key echoes the parsed options with FAIL added.
			jsonData = new JSONObject(data);
		} catch (JSONException e2) {
			jsonData = new JSONObject();
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return jsonData.toString();
		}

		final String srcPath;
		final String dstPath;
		String isOverWrite;
		String useIndicator;
		String finishCbName;
		String progressCbName;
		try {

			srcPath = jsonData.getString("source");
			dstPath = jsonData.getString("destination");
			isOverWrite = jsonData.getString("isOverwrite");
			useIndicator = jsonData.getString("useIndicator");
			finishCbName = jsonData.getString("finish");
			progressCbName = jsonData.getString("progress");
			ret.put("status", "PROCESSING");
		} catch (JSONException e) {
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonData.toString();
		}

		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {
			String msg = CommonLibUtil.getResourceString(callerObject, "mp_addon_file_ready");
			showProgressDialog(null, msg, true, false);
		}

		String fullPathSrcPath = IOUtils.getRealPath(callerObject, srcPath);
		// Unlike copy, there is no asset lookup for the source.
		File osrcFile = new File(fullPathSrcPath);
		if (!osrcFile.isFile() && !osrcFile.isDirectory()) {
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Source File not found.");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonData.toString();
		}

		final String destFullPath = IOUtils.getRealPath(callerObject, dstPath);

		if (IOUtils.isAssetResource(destFullPath)) {
			try {
				progressClear();
				jsonData.put("status", "FAIL");
				jsonData.put("error", "Can't create file or directory in asset area !!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonData.toString();
		}

		final String finishCbName2 = finishCbName;
		final String progressCbName2 = progressCbName;
		AsyncCopyManager.CopyCallBack callBack = new AsyncCopyManager.CopyCallBack() {

			@Override
			public void onFail(final String errType, Exception e) {
				progressClear();
				PLog.i("wn2FileMove", "Fail moving...");
				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", "FAIL");
							ret.put("error", "Error Type: " + errType);
						} catch (Exception e) {
							e.printStackTrace();
						}

						StringBuffer sbBuffer = new StringBuffer();
						// The failure answer is wrapped in single quotes, as on the copy failure
						// path.
						sbBuffer.append("javascript:" + finishCbName2 + "('");
						sbBuffer.append(ret.toString());
						sbBuffer.append("');");

						PLog.d("AsyncCopyManager", "AsyncCopyManager onfail:: " + sbBuffer.toString());
						webView.loadUrl(sbBuffer.toString());
					}
				});
			}

			@Override
			public void onSuccess(final boolean isFile) {
				progressClear();
				PLog.i("wn2FileMove", "Success copying !!");
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", "SUCCESS");
							ret.put("type", isFile ? "FILE" : "DIR");
							ret.put("path", IOUtils.getRelativePathFromFullpath(destFullPath));
							ret.put("alias", IOUtils.getSchemeFromFullpath(destFullPath));
							ret.put("source", destFullPath);
						} catch (Exception e) {
							e.printStackTrace();
						}

						StringBuffer sbBuffer = new StringBuffer();
						sbBuffer.append("javascript:" + finishCbName2 + "(");
						sbBuffer.append(JSONObject.quote(ret.toString()));
						sbBuffer.append(");");

						PLog.d("AsyncCopyManager", "AsyncCopyManager onSuccess:: " + sbBuffer.toString());
						webView.loadUrl(sbBuffer.toString());
					}
				});
			}

			@Override
			public void onProgress(final String src, final String name, final int total, final int current,
					final int index, final int count) {
				PLog.i("wn2FileMove",
						"onProgress" + " fileName[" + name + "], " + "totalSize[" + total + "], " + "readSize["
								+ current + "], " + "remainingSize[" + index + "], " + "per[" + count + "]");

				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("srcPath", src);
							ret.put("dstPath", name);
							ret.put("total", total);
							ret.put("current", current);
							ret.put("index", index);
							ret.put("count", count);
						} catch (Exception e) {
							e.printStackTrace();
						}

						StringBuffer sbBuffer = new StringBuffer();
						sbBuffer.append("javascript:" + progressCbName2 + "(");
						sbBuffer.append(JSONObject.quote(ret.toString()));
						sbBuffer.append(");");

						PLog.d("AsyncCopyManager", "AsyncCopyManager onProgress:: " + sbBuffer.toString());
						webView.loadUrl(sbBuffer.toString());
					}
				});

			}
		};

		// True as the last argument is what sets a move apart from the copy in wn2FileCopy. The
		// resolved source path is passed directly.
		AsyncCopyManager manager = new AsyncCopyManager(callerObject, fullPathSrcPath, destFullPath, 0, callBack,
				isOverWrite, true);
		manager.start();

		return ret.toString();
	}

	/**
	 * Synchronous root-relative copy. The option selects FileIoUtil.copyFile for a regular file or
	 * copyFiles for a directory, and overwrite is passed on as the text the page sent.
	 */
	public String wnFileIoCopy(String data) {
		String tmpStr = "FILE/DIR COPY ERROR";

		try {
			JSONObject jsonData = new JSONObject(data);
			String copy_source = jsonData.getString("source");
			String copy_destination = jsonData.getString("destination");
			String copy_overwrite = jsonData.getString("overwrite");
			String option = jsonData.getString("option");

			String rootPath = FileIoUtil.getRootPath();

			File file = new File(rootPath + copy_source);
			if (file.exists()) {
				if (option.equals("FILE")) {
					if (file.isFile()) {
						// A false result is reported as the destination already existing and
						// returned early. An option that does not match the source's kind leaves
						// the default error.
						if (FileIoUtil.copyFile(rootPath + copy_source, rootPath + copy_destination,
								copy_overwrite))
							tmpStr = "SUCCESS";
						else
							return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
					}
				} else if (option.equals("DIR")) {
					if (file.isDirectory()) {
						if (FileIoUtil.copyFiles(rootPath + copy_source, rootPath + copy_destination,
								copy_overwrite))
							tmpStr = "SUCCESS";
						else
							return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
					}
				}
			} else {
				tmpStr = "COPY SOURCE DO NOT EXIST";
			}
		} catch (IOException e) {
			PLog.printTrace(e);
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return setResultString(tmpStr);
	}

	/**
	 * A move is done as a copy followed by a delete, with the same option and overwrite rules as
	 * wnFileIoCopy.
	 */
	public String wnFileIoMove(String data) {
		String tmpStr = "FILE/DIR MOVE ERROR";

		try {
			JSONObject jsonData = new JSONObject(data);
			String source = jsonData.getString("source");
			String destination = jsonData.getString("destination");
			String overwrite = jsonData.getString("overwrite");
			String option = jsonData.getString("option");

			String rootPath = FileIoUtil.getRootPath();

			File file = new File(rootPath + source);
			if (file.exists()) {
				if (option.equals("FILE")) {
					if (file.isFile()) {
						// The source is removed only after copyFile returns true. Otherwise the
						// method returns early and the source stays in place.
						if (FileIoUtil.copyFile(rootPath + source, rootPath + destination, overwrite))
							FileIoUtil.removeFile(rootPath + source);
						else
							return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
						tmpStr = "SUCCESS";
					}
				} else if (option.equals("DIR")) {
					if (file.isDirectory()) {
						// Directories follow the same order, using copyFiles and then removeDir.
						if (FileIoUtil.copyFiles(rootPath + source, rootPath + destination, overwrite))
							FileIoUtil.removeDir(rootPath + source);
						else
							return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
						tmpStr = "SUCCESS";
					}
				}
			} else {
				tmpStr = "MOVE SOURCE DO NOT EXIST";
			}
		} catch (IOException e) {
			PLog.printTrace(e);
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return setResultString(tmpStr);
	}

	/**
	 * File 조회
	 */
	public String wn2FileInfo(String data) {
		// Delegates to IOUtils for the info string. A parse error returns an empty string rather
		// than JSON.
		String info = "";
		try {
			JSONObject jsonData = new JSONObject(data);
			String path = jsonData.getString("path");

			String fullPath = IOUtils.getRealPath(callerObject, path);

			if (IOUtils.isAssetResource(fullPath)) {
				info = IOUtils.getAssetFileInfo(callerObject.getApplicationContext(), fullPath);
			}
			else
			{
				info = IOUtils.getFileInfo(fullPath);
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return info;
	}

	/**
	 * Root-relative info. For FILE it reports the size in bytes, and for DIR the number of direct
	 * entries, each with times, absolute path and name, under key names that depend on the option.
	 */
	public String wnFileIoInfo(String data) {
		String tmpStr = "FILEIO INFO ERROR";

		String file_size = "";
		String file_create = "";
		String file_update = "";
		String file_path = "";
		String file_name = "";

		JSONObject jsonContent = new JSONObject();

		try {
			JSONObject jsonData = new JSONObject(data);
			String fileName = jsonData.getString("name");
			String option = jsonData.getString("option");

			String rootPath = FileIoUtil.getRootPath();

			File file = new File(rootPath + fileName);
			if (file.exists()) {
				if (option.equals("FILE")) {
					if (file.isFile()) {
						long read_len = file.length();
						file_size = read_len + "";
						// java.io.File exposes only lastModified, and both times are formatted
						// from it, so the create and update values are always equal.
						long date = file.lastModified();
						Date date2 = new Date(date);
						// Gives 14 digits, year first down to seconds, in the device's default
						// time zone.
						SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
						file_create = simpledateformat.format(date2);
						file_update = simpledateformat.format(date2);
						file_path = file.getAbsolutePath();
						file_name = file.getName();
						tmpStr = "SUCCESS";
					}
				} else if (option.equals("DIR")) {
					if (file.isDirectory()) {
						// Counts every direct entry, hidden ones included, without descending into
						// subdirectories.
						File[] flist = file.listFiles();
						int read_len = flist.length;
						file_size = read_len + "";
						long date = file.lastModified();
						Date date2 = new Date(date);
						SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
						file_create = simpledateformat.format(date2);
						file_update = simpledateformat.format(date2);
						file_path = file.getAbsolutePath();
						file_name = file.getName();
						tmpStr = "SUCCESS";
					}
				}
			} else {
				tmpStr = "FILE/DIR IS NOT EXIST";
			}

			// The option picks the key names; the DIR answer reuses file_size as subfile_count.
			if (tmpStr.equals("SUCCESS")) {
				if (option.equals("FILE")) {
					jsonContent.put("status", tmpStr);
					jsonContent.put("file_size", file_size);
					jsonContent.put("file_create", file_create);
					jsonContent.put("file_update", file_update);
					jsonContent.put("file_path", file_path);
					jsonContent.put("file_name", file_name);
				} else if (option.equals("DIR")) {
					jsonContent.put("status", tmpStr);
					jsonContent.put("subfile_count", file_size);
					jsonContent.put("dir_create", file_create);
					jsonContent.put("dir_update", file_update);
					jsonContent.put("dir_path", file_path);
					jsonContent.put("dir_name", file_name);
				}

			} else {
				jsonContent.put("status", tmpStr);
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return jsonContent.toString();
	}

	/**
	 * Adds the non-hidden direct children to files without descending into subdirectories.
	 * listFiles returns null for a path that is not a readable directory.
	 */
	private void listf(String directoryName, ArrayList<File> files) { // directoryName을 가진 디렉토리
		File directory = new File(directoryName);

		// get all the files from a directory
		File[] fList = directory.listFiles();
		for (File file : fList) {
			if (!file.isHidden()) {
				files.add(file);
			}
		}
	}

	/**
	 * Returns a new list filled by listf and logs each absolute path.
	 */
	private ArrayList<File> wn2FileListSub(String directoryName) {
		ArrayList<File> files = new ArrayList<File>(); // ArrayList 객체를 생성하는데 해당 클래스는 file을 저장하기 위한 클래스, files에 해당 파일들의 정보를 저장한다
		listf(directoryName, files); // ArrayList 타입의 files 주소값을 가진다.
		for (File file : files) { // file 들을 출력
			Logger.i(file.getAbsolutePath());

		}
		return files;
	}

	/**
	 * Lists one directory level. Asset paths go to IOUtils.getAssetFileList, and other directories
	 * are built here with name, type, path, alias and source for each entry.
	 */
	public String wn2FileList(String data) {
		String path = "";
		String status = "FAIL";
		// The catch below leaves these defaults untouched. Example: for a path that is not a
		// directory, listFiles returns null, the loop in listf throws, and the page gets FAIL with
		// FILE/DIR IS NOT EXIST.
		String error = "FILE/DIR IS NOT EXIST";
		JSONArray fileList = null;

		try {
			JSONObject jsonData = new JSONObject(data);

			path = jsonData.getString("path");

			String fullPath = IOUtils.getRealPath(callerObject, path);

			if (IOUtils.isAssetResource(fullPath)) {
				fileList = IOUtils.getAssetFileList(callerObject, fullPath);
				status = "SUCCESS";
				error = "ok";
			}
			else
			{
				fileList = new JSONArray();

				ArrayList<File> file_list = wn2FileListSub(fullPath);

				if (file_list != null) {
					for (int i = 0; i < file_list.size(); i++) {
						JSONObject obj = new JSONObject();
						File file = file_list.get(i);
						obj.put("name", file.getName());
						// Anything that is not a directory is labelled FILE.
						obj.put("type", file.isDirectory() ? "DIR" : "FILE");
						obj.put("path", IOUtils.getRelativePathFromFullpath(file.getAbsolutePath()));
						obj.put("alias", IOUtils.getSchemeFromFullpath(file.getAbsolutePath()));
						obj.put("source", file.getAbsolutePath());
						fileList.put(obj);
					}

					status = "SUCCESS";
					error = "ok";
				}
			}
		} catch (Exception e) {
		}

		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			ret.put("error", error);

			if (status.equals("SUCCESS")) {
				ret.put("list", fileList);
				// List and length are sent only on success, and length is sent as a string.
				ret.put("length", fileList.length() + "");
			}
			Log.d("NAVITE_INTERFACE", "file list: " + ret.toString());
		} catch (Exception e) {
		}

		return ret.toString();
	}

	/**
	 * Root-relative listing of names only. FILE lists every entry under file_name, and DIR lists
	 * only directories under dir_name. Any other value adds the full listing and then the
	 * directories again, so each directory appears twice: a folder holding a.txt and sub gives
	 * all_count 3.
	 */
	public String wnFileIoList(String data) {
		String tmpStr = "";

		// These default keys are used only when parsing fails before the option is read.
		String file_cnt_key = "filecount";
		String file_list_key = "files";

		JSONArray jsonFilelist = new JSONArray();

		// Accepts directories only; it serves the DIR listing and the second pass of the combined
		// listing.
		FileFilter filleFileter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return true;
				return false;
			}
		};

		int cnt = 0;
		try {
			JSONObject jsonData = new JSONObject(data);
			String foldPath = jsonData.getString("name");
			String opt = jsonData.getString("option");

			String rootPath = FileIoUtil.getRootPath();

			File root = new File(rootPath + foldPath);
			if (root.exists() && root.isDirectory()) {
				if (opt.equals("FILE")) {
					file_cnt_key = "file_count";
					file_list_key = "file_list";

					// No filter is applied here, so directories are also listed under file_name.
					File[] filelist = root.listFiles();
					for (File f : filelist) {
						JSONObject fileobj = new JSONObject();
						fileobj.put("file_name", f.getName());
						jsonFilelist.put(fileobj);
						cnt++;
					}
				} else if (opt.equals("DIR")) {
					file_cnt_key = "dir_count";
					file_list_key = "dir_list";

					File[] filelist = root.listFiles(filleFileter);
					for (File f : filelist) {
						JSONObject fileobj = new JSONObject();
						fileobj.put("dir_name", f.getName());
						jsonFilelist.put(fileobj);
						cnt++;
					}

				} else {
					file_cnt_key = "all_count";
					file_list_key = "all_list";

					File[] filelist_file = root.listFiles();
					for (File f : filelist_file) {
						JSONObject fileobj = new JSONObject();
						fileobj.put("file_name", f.getName());
						jsonFilelist.put(fileobj);
						cnt++;
					}

					File[] filelist_dir = root.listFiles(filleFileter);
					for (File f : filelist_dir) {
						JSONObject fileobj = new JSONObject();
						fileobj.put("dir_name", f.getName());
						jsonFilelist.put(fileobj);
						cnt++;
					}
				}
				tmpStr = "SUCCESS";
			} else {
				tmpStr = "FILE/DIR IS NOT EXIST";
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
			// A JSON error is turned into SUCCESS with the default keys filecount and files and an
			// empty list.
			tmpStr = "SUCCESS";
		}

		JSONObject jsonContent = new JSONObject();
		try {

			if (tmpStr.equals("SUCCESS")) {
				jsonContent.put("status", tmpStr);
				// The count is sent as a string.
				jsonContent.put(file_cnt_key, "" + cnt);
				jsonContent.put(file_list_key, jsonFilelist);
			} else {
				jsonContent.put("status", tmpStr);
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return jsonContent.toString();
	}
}
