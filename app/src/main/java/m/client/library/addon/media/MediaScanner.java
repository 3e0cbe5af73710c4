/*
 * Registers a saved media file with the platform media scanner. newInstance wraps a context, and
 * mediaScanning starts an asynchronous scan of one path using the application context. The
 * instance itself receives the completion callback, which only logs the path and the resulting
 * content URI.
 */
package m.client.library.addon.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import m.client.android.library.core.utils.PLog;

/**
 * 저장한 미디어 파일을 미디어 스캐너에 등록한다.
 */
public class MediaScanner implements MediaScannerConnection.OnScanCompletedListener {

	private Context mContext;

	private MediaScanner(Context context) {
		mContext = context;
	}

	public static MediaScanner newInstance(Context context) {
		return new MediaScanner(context);
	}

	public void mediaScanning(String path) {
		MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[] { path }, null, this);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		PLog.i("MediaScanner", "scanned [" + path + "] uri [" + uri + "]");
	}
}
