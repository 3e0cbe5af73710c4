package m.client.android.library.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import m.client.android.library.core.common.CommonLibHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File and asset access, and the page path schemes: app:// (the app's assets under res/), doc:// (internal files),
 * ext:// (external files), media:// and /media/ (the device's media).
 */
public class IOUtils {
	/**
	 * getFullpathFromSCHEME returns paths under this prefix unchanged.
	 */
	public static final String ASSET_ROOT = "/android_asset/res/";

	public static byte[] getBytesFromInputstream(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
		is.close();
		return bos.toByteArray();
	}

	/** Reads an asset; the name may carry the file:///android_asset/ prefix. Returns null when it is missing. */
	public static byte[] getBytesFromAsset(Context context, String name) {
		try {
			return getBytesFromInputstream(getStreamFromAsset(context, name));
		} catch (Exception e) {
			// Any failure, including a missing asset, gives null instead of an exception.
			return null;
		}
	}

	public static InputStream getStreamFromAsset(Context context, String name) throws java.io.IOException {
		return context.getAssets().open(toAssetName(name));
	}

	public static byte[] getBytesFromFile(String path) {
		try {
			return getBytesFromInputstream(new FileInputStream(removeSCHEME(path)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String write2File(String path, byte[] data) {
		try {
			// Returns the text "OK" or "FAIL" instead of throwing. Missing parent folders are
			// created first, and an existing file is overwritten.
			File file = new File(path);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return "OK";
		} catch (Exception e) {
			return "FAIL";
		}
	}

	static String toAssetName(String name) {
		String s = name.replace("file://", "");
		int idx = s.indexOf("android_asset/");
		if (idx >= 0) s = s.substring(idx + "android_asset/".length());
		return s.startsWith("/") ? s.substring(1) : s;
	}

	public static boolean isAssetResource(String fullPath) {
		return fullPath != null && fullPath.contains("android_asset");
	}

	public static boolean isExtLink(String path) {
		return path != null && path.startsWith("ext://");
	}

	public static boolean isMediaLink(String path) {
		return path != null && path.startsWith("media://");
	}

	public static boolean isMediaPath(String path) {
		return path != null && path.startsWith("/media/");
	}

	public static String removeSCHEME(String path) {
		if (path == null) return null;
		int idx = path.indexOf("://");
		return idx < 0 ? path : path.substring(idx + 3);
	}

	private static String base(String scheme) {
		CommonLibHandler h = CommonLibHandler.getInstance();
		if ("app".equals(scheme)) return ASSET_ROOT;
		if ("ext".equals(scheme)) return h.getExternalFilesDir() + "/";
		// doc, media and any other scheme all resolve under the internal files folder.
		return h.getInternalFilesDir() + "/";
	}

	/** Resolves a page path with its scheme (doc:// when none) to a full path. */
	public static String getFullpathFromSCHEME(String path) {
		if (path == null) return null;
		// Paths already under one of the three roots are taken as resolved, so resolving a path
		// twice changes nothing.
		if (path.startsWith(ASSET_ROOT) || path.startsWith(base("doc")) || path.startsWith(base("ext"))) return path;
		int idx = path.indexOf("://");
		String scheme = idx < 0 ? "doc" : path.substring(0, idx);
		String rest = removeSCHEME(path);
		if ("file".equals(scheme)) return rest;
		while (rest.startsWith("/")) rest = rest.substring(1);
		return base(scheme) + rest;
	}

	public static String getRealPath(Context context, String path) {
		return getFullpathFromSCHEME(path);
	}

	public static String getSchemeFromFullpath(String fullPath) {
		if (fullPath == null) return "";
		if (isAssetResource(fullPath)) return "app://";
		if (fullPath.startsWith(base("ext"))) return "ext://";
		return "doc://";
	}

	public static String getRelativePathFromFullpath(String fullPath) {
		if (fullPath == null) return "";
		String scheme = getSchemeFromFullpath(fullPath);
		String b = base(scheme.replace("://", ""));
		// A path that doesn't start with its scheme's base comes back whole.
		return fullPath.startsWith(b) ? fullPath.substring(b.length()) : fullPath;
	}

	/** Copies an asset to the cache folder and returns that file. */
	public static File getAssetFile(Context context, String fullPath) {
		File file = new File(context.getCacheDir(), toAssetName(fullPath));
		byte[] bytes = getBytesFromAsset(context, fullPath);
		// The File is returned even when the asset can't be read. In that case nothing is written,
		// and the file may not exist.
		if (bytes != null) write2File(file.getPath(), bytes);
		return file;
	}

	public static JSONArray getAssetFileList(Context context, String fullPath) throws Exception {
		JSONArray list = new JSONArray();
		String dir = toAssetName(fullPath);
		// AssetManager.list takes the folder name without a trailing slash.
		String[] names = context.getAssets().list(dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir);
		for (String name : names) {
			list.put(new JSONObject(getAssetFileInfo(context, fullPath + (fullPath.endsWith("/") ? "" : "/") + name)));
		}
		return list;
	}

	public static String getAssetFileInfo(Context context, String fullPath) throws org.json.JSONException {
		JSONObject info = new JSONObject();
		byte[] bytes = getBytesFromAsset(context, fullPath);
		info.put("name", new File(fullPath).getName());
		// An entry that can't be read as a file, including a missing one, is reported as a
		// DIRECTORY of size 0. Assets carry no times, so created and updated are empty.
		info.put("type", bytes == null ? "DIRECTORY" : "FILE");
		info.put("size", bytes == null ? 0 : bytes.length);
		info.put("created", "");
		info.put("updated", "");
		info.put("path", getRelativePathFromFullpath(fullPath));
		info.put("alias", getSchemeFromFullpath(fullPath));
		info.put("source", fullPath);
		return info.toString();
	}

	/** The file's info, or "" for a file that isn't there. */
	public static String getFileInfo(String fullPath) throws org.json.JSONException {
		File file = new File(fullPath);
		if (!file.exists()) return "";
		// java.io.File has no creation time, so created and updated both carry the last-modified
		// time, formatted in the device's default time zone.
		String updated = new SimpleDateFormat("yyyyMMddHHmmss").format(file.lastModified());
		JSONObject info = new JSONObject();
		info.put("name", file.getName());
		info.put("type", file.isDirectory() ? "DIRECTORY" : "FILE");
		info.put("size", file.length());
		info.put("created", updated);
		info.put("updated", updated);
		info.put("path", getRelativePathFromFullpath(fullPath));
		info.put("alias", getSchemeFromFullpath(fullPath));
		info.put("source", fullPath);
		return info.toString();
	}
}
