/*
 * Reports whether external storage is mounted and how many bytes are free on the data partition
 * and on external storage.
 */
package m.client.android.library.core.utils;

import android.os.Environment;
import android.os.StatFs;

public class DeviceMemoryStatusUtil {
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	public static long getAvailableExternalMemorySize() {
		// Returns -1 when external storage is not mounted.
		return externalMemoryAvailable() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() : -1;
	}
}
