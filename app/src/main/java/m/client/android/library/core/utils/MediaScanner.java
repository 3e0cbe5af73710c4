/*
 * Scans one saved file into the media store and reports its details to a WebView page.
 * Construction opens a MediaScannerConnection; once it connects, the file at mPath is scanned. On
 * completion the image row matching that path is read into JSON and passed to the page's
 * WNResponseTakePhoto function, along with the TakePhoto_Callback parameter and a SUCCESS or FAIL
 * status. An optional Dialog is dismissed just before the script runs on the UI thread.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dynatrace.android.agent.Dynatrace;

import java.text.SimpleDateFormat;

import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mMediaScannerConnection;
    private String mPath;
    private Context mContext;
    private String mType = null;
    /**
     * Null when the instance is built without a dialog; it is dismissed on completion only when
     * present.
     */
    private Dialog mDialog = null;
    private WebView mWebView;

    private MediaScanner(final Context context, final WebView webView) {
        mContext = context;
        mWebView = webView;
        mMediaScannerConnection = new MediaScannerConnection(context, this);
        // connect() only starts the binding; the scan itself begins in onMediaScannerConnected.
        mMediaScannerConnection.connect();
    }

    public MediaScanner(final Context context, final String path, final String type, final WebView webView) {
        this(context, webView);
        mPath = path;
        mType = type;
    }

    public MediaScanner(final Context context, final String path, final String type, final Dialog dialog, final WebView webView) {
        this(context, path, type, webView);
        mDialog = dialog;
    }

    @Override
    public void onMediaScannerConnected() {
        mMediaScannerConnection.scanFile(mPath, null);// MIME타입 null 이면 자동으로 감지한다.
    }

    @Override
    public void onScanCompleted(String path, Uri u) {
        // The connection serves a single scan, so it is released before the result is processed.
        mMediaScannerConnection.disconnect();
        JSONObject returnObj = new JSONObject();
        Cursor c = getMediaInfo(path);
        String status = "FAIL";
        // With no matching row, status stays FAIL and the JSON is "{}".
        if (c.getCount() > 0) {
            try {
                c.moveToFirst();
                // Column indexes follow getMediaInfo's projection order: path, display name,
                // modified date, size, orientation.
                returnObj.put("path", c.getString(0));
                returnObj.put("name", c.getString(1));
                // The pattern yields a 17-digit local-time stamp, from the year through the
                // milliseconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                long time = c.getLong(2);
                // values below 1e12 are in seconds, convert to milliseconds
                if (time < 1000000000000L) {
                    time *= 1000L;
                }
                returnObj.put("saveDate", sdf.format(time));
                returnObj.put("size", c.getLong(3));
                if (!"PHOTO".equals(mType)) {
                    returnObj.put("size", c.getLong(3));
                }
                returnObj.put("orientation", c.getInt(4));
                status = "SUCCESS";
            } catch (JSONException e) {
                PLog.printTrace(e);
            } finally {
                c.close();
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:").append("WNResponseTakePhoto").append("(");
        // The callback parameter is appended unquoted, so the page receives it as a JavaScript
        // expression, giving e.g. javascript:WNResponseTakePhoto(cb, 'SUCCESS', "{...}"); mContext
        // must be an AbstractActivity.
        sb.append((String) ((AbstractActivity) mContext).getParameters().getParam("TakePhoto_Callback")).append(", '");
        sb.append(status);
        sb.append("', ");
        // quote turns the JSON text into a JavaScript string literal, so the page receives a
        // string to parse, not an object.
        sb.append(JSONObject.quote(returnObj.toString()));
        sb.append(")");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because scanner callbacks need not arrive there, while
                // Dialog and WebView calls belong on it.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                loadWebView(sb.toString());
            }
        });
    }

    private Cursor getMediaInfo(String path) {
        // The path is bound as the LIKE argument with no wildcards added, so it matches that path,
        // though any % or _ in it acts as a wildcard. Only the external images table is searched,
        // so a non-image file yields no row.
        return ((Activity) mContext).getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.ORIENTATION }, MediaStore.Images.Media.DATA + " like ?",
                new String[] { path }, null);
    }
    
    private void loadWebView(String url) {
    	// Registers the WebView with the Dynatrace agent on every load, before the script runs.
    	Dynatrace.instrumentWebView(mWebView);
		mWebView.loadUrl(url);
    }
}
