/*
 * Small file helpers: a file Uri for a path, a check that an asset exists, whole-file reads from
 * disk or assets through IOUtils, and deletion.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {
	public static Uri getUri(Context context, String path) {
		return Uri.fromFile(new File(path));
	}

	public static boolean isExistAssetsFile(Context context, String path) {
		try {
			// Existence is tested by opening the asset and closing it again; any exception counts
			// as absent.
			IOUtils.getStreamFromAsset(context, path).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Returns the file's bytes, or null when it can't be read. */
	public static byte[] readFile(String path) {
		return IOUtils.getBytesFromFile(path);
	}

	public static byte[] readFileFromAsset(Context context, String path) {
		return IOUtils.getBytesFromAsset(context, path);
	}

	public static boolean removeFile(String path) {
		File file = new File(path);
		// Returns false both when the file is missing and when it cannot be deleted.
		return file.exists() && file.delete();
	}
}
