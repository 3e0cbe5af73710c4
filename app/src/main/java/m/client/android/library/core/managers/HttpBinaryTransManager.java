/*
 * Uploads local files plus form parameters to a URL as one multipart POST and reports the outcome
 * through an HttpBinaryTransCallBack. The constructor stores its inputs and at once starts an
 * AsyncTask on the thread pool. onPreExecute may show a horizontal progress dialog. doInBackground
 * parses the headers, builds an HttpRequestor in httpconnector, adds parameters and files, sends,
 * then calls cancelTrans to dismiss the dialog and drop the connector before calling onSuccess or
 * onFail. Progress reaches the dialog through progressHandler, and several package-visible fields
 * let UploadThread run the same upload against this manager.
 */
package m.client.android.library.core.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBinaryTransManager {
    /**
     * When true, a progress dialog may be shown (if bWillUseWebProgress is also true) and
     * cancelTrans dismisses it. When false, only a start log line is written and a toast reports
     * the outcome at the end.
     */
    private final boolean bWillWaitResult;
    private final boolean bWillUseWebProgress;
    private HttpBinaryTransCallBack httpBanaryTransCallBackObj;
    String stTargetUrl;

    HttpRequestor httpconnector;
    private String stParameters;
    String stJsonFilesInfo;
    /**
     * Error text handed to onFail when the upload throws; a rejected response gives onFail an
     * empty string instead.
     */
    private final String RETURN_HTTP_FILE_UPLOAD_ERR = "FILE_UPLOAD_ERROR";
    /**
     * Passed unchanged to sendMultipartPost; the default is 30000 and a non-empty timeout argument
     * replaces it.
     */
    private int networkTimeout = 30 * 1000;
    /**
     * Created on the thread that constructs the manager, so runnables posted to it from the worker
     * run on that thread's looper.
     */
    Handler mHandler = new Handler();
    final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    final Activity callerActivity;

    public HttpBinaryTransManager(String url, final String headers, String parameters,
                                  String jsonFileList, boolean bWillWaitResult,
                                  boolean bWillUseWebProgress, final HttpBinaryTransCallBack httpBanaryTransCallBackObj,
                                  Activity activity, final String encoding, String timeout) {
        super();
        this.stTargetUrl = url;
        this.stParameters = parameters;
        this.stJsonFilesInfo = jsonFileList;
        this.httpBanaryTransCallBackObj = httpBanaryTransCallBackObj;
        this.bWillWaitResult = bWillWaitResult;
        this.bWillUseWebProgress = bWillUseWebProgress;
        this.callerActivity = activity;
        // The timeout text must be a plain integer, for example "45000" gives 45000. Any other
        // non-empty text makes Integer.parseInt throw out of the constructor, before the task
        // starts.
        if(timeout != null && !TextUtils.isEmpty(timeout)){
            networkTimeout = Integer.parseInt(timeout);
        }

        // Runs on THREAD_POOL_EXECUTOR, so several managers can upload in parallel instead of
        // queueing on AsyncTask's default serial executor.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog is on
                // screen before any request is built.
                if (bWillWaitResult) {
                    if (bWillUseWebProgress) {
                        progressDialog = new ProgressDialog(callerActivity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                        progressDialog.setTitle(CommonLibUtil.getResourceString(callerActivity, "mp_file_send"));
                        progressDialog.setMessage(CommonLibUtil.getResourceString(callerActivity, "mp_file_sending"));
                        progressDialog.show();

                        // Cancelable by default. Boolean.valueOf gives true only for the text
                        // "true" in any letter case, so any other stored value turns cancelling
                        // off, while an exception from the lookup leaves it on.
                        progressDialog.setCancelable(true);
                        try {
                            boolean isCancelable = Boolean.valueOf(CommonLibUtil.getVariableFromStorage("FILE_UPLOAD_PROGRESS_CANCELABLE", callerActivity.getApplicationContext()));
                            if (!isCancelable) {
                                progressDialog.setCancelable(false);
                            }
                        } catch (Exception e) {
                        }

                        // Cancelling only goes through cancelTrans, which dismisses the dialog and
                        // drops the httpconnector reference; the AsyncTask itself is not
                        // cancelled.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelTrans();
                            }
                        });
                    }
                } else {
                    PLog.i("HttpBinaryTransManager", CommonLibUtil.getResourceString(callerActivity, "mp_start_file_upload"));
                }
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                boolean isSucc = false;
                String stResponseHeader = "";
                String stResponseBody = "";
                HashMap<String, String> headerMap = null;
                // Headers are read first as a JSON object and, if the text is not valid JSON,
                // through Parameters. Each value is URL-decoded with the given encoding, so
                // "a%20b" becomes "a b". A null or empty header string leaves headerMap null,
                // which selects the plain HttpRequestor constructor.
                if (headers != null && !headers.equals("")) {
                    headerMap = new HashMap<>();
                    try {
                        JSONObject header = new JSONObject(headers);
                        Iterator<String> iter = header.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            headerMap.put(key, URLDecoder.decode(header.getString(key), encoding));
                        }
                    } catch (JSONException e) {
                        Parameters jsons = new Parameters(headers);
                        Set<String> items = jsons.getParamKeys();
                        for (String k : items) {
                            try {
                                String str = URLDecoder.decode((String) jsons.getParam(k), encoding);
                                PLog.i("HttpHeaders", "HEADERS:[" + k + "]");
                                headerMap.put(k, str);
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        // An unsupported encoding in the JSON branch stops the loop, and only keys
                        // already decoded stay in headerMap.
                        e.printStackTrace();
                    }
                }
                try {
                    URL url = new URL(stTargetUrl);

                    if (headerMap != null) {
                        httpconnector = new HttpRequestor(url, headerMap);
                    } else {
                        httpconnector = new HttpRequestor(url);
                    }
                    httpconnector.setContext(callerActivity.getApplicationContext());
                    // parameter 설정
                    JSONObject parameters = new JSONObject(stParameters);
                    // stParameters must be a JSON object; each value is read with getString and
                    // added as a form field. Invalid JSON falls into the generic catch below and
                    // is reported as FILE_UPLOAD_ERROR.
                    Iterator<String> iter = parameters.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = parameters.getString(key);

                        httpconnector.addParameter(key, value);
                    }
                    // 파일 업로드 설정
                    JSONArray jsonArrayFiles = new JSONArray(stJsonFilesInfo);
                    long totalFileSize = 0;

                    // Each file entry needs name, localpath and mimetype keys; a missing key
                    // throws JSONException and fails the whole upload.
                    for (int i = 0; i < jsonArrayFiles.length(); i++) {
                        JSONObject fileObj = jsonArrayFiles.getJSONObject(i);
                        String fieldname = fileObj.getString("name");
                        String filepath = fileObj.getString("localpath");
                        String mimeType = fileObj.getString("mimetype");

                        if (filepath.startsWith("local://")) {
                            filepath = filepath.replace("local://", "");
                        } else {
                            filepath = IOUtils.getRealPath(callerActivity, filepath);
                        }

                        File sFile = new File(filepath.replace("file://", ""));
                        // File.length() is 0 for a file that does not exist, so such a file adds
                        // nothing to the total passed to sendMultipartPost.
                        totalFileSize += sFile.length();
                        // With no MIME type given, the lowercased text after the last dot is used
                        // only if Utils.getMimeType finds nothing. "Report.XLSX" gives "xlsx" and
                        // application/vnd.ms-excel. A name without a dot, such as "README", has
                        // lastIndexOf -1, so the whole name "readme" is compared and falls to
                        // application/octet-stream.
                        if ("DEFAULT".equals(mimeType) || TextUtils.isEmpty(mimeType)) {
                            String sFileName = sFile.getName().substring(sFile.getName().lastIndexOf(".") + 1, sFile.getName().length()).toLowerCase();
                            Uri sFileUri = FileUtil.getUri(callerActivity, sFile.getAbsolutePath());
                            mimeType = Utils.getMimeType(callerActivity.getApplicationContext(), sFileUri);
                            if (TextUtils.isEmpty(mimeType)) {
                                if ("hwp".equals(sFileName)) {
                                    mimeType = "application/hwp";
                                } else if ("doc".equals(sFileName) || "docx".equals(sFileName)) {
                                    mimeType = "application/msword";
                                } else if ("xls".equals(sFileName) || "xlsx".equals(sFileName) || "xlsm".equals(sFileName)) {
                                    mimeType = "application/vnd.ms-excel";
                                } else if ("ppt".equals(sFileName) || "pptx".equals(sFileName)) {
                                    mimeType = "application/vnd.ms-powerpoint";
                                } else {
                                    mimeType = "application/octet-stream";
                                }
                            }
                        }
                        PLog.i("sFile", "mimeType:" + mimeType);
                        httpconnector.addFile(fieldname, sFile);
                    }
                    // Sends parameters and files in one request, with the callback and
                    // progressHandler for progress. The result is read as HEADER and BODY objects,
                    // with an integer code in HEADER.
                    JSONObject result = httpconnector.sendMultipartPost(callerActivity, totalFileSize, httpBanaryTransCallBackObj, bWillUseWebProgress, progressHandler, networkTimeout);
                    if (result != null)
                        Logger.w(result.toString());
                    else
                        Logger.e(" result : none");
                    JSONObject header = result.getJSONObject("HEADER");
                    JSONObject body = result.getJSONObject("BODY");
                    int code = header.getInt("code");
                    // Only codes 200 to 299 are accepted: 204 passes, while 301 or 500 clear both
                    // strings and end in onFail(""). An accepted code also needs non-empty body
                    // text to set isSucc.
                    if(code < 200 || code >= 300){
                        stResponseHeader = "";
                        stResponseBody = "";
                    }else{
                        stResponseHeader = header.toString();
                        stResponseBody = body.toString();
                        if (!TextUtils.isEmpty(stResponseBody)) {
                            isSucc = true;
                        }
                    }
                } catch (MalformedURLException e) {
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                    httpBanaryTransCallBackObj.onFail(RETURN_HTTP_FILE_UPLOAD_ERR);
                    cancelTrans();
                    return null;
                } catch (Exception e) {
                    // Any other failure, including JSON errors and exceptions from
                    // sendMultipartPost, also calls onFail(FILE_UPLOAD_ERROR) and clears the
                    // transfer, skipping the success path and the toast.
                    PLog.printTrace(e);
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                    httpBanaryTransCallBackObj.onFail(RETURN_HTTP_FILE_UPLOAD_ERR);
                    cancelTrans();
                    return null;
                }

                // State is cleared before the callback runs, so the dialog is gone and
                // httpconnector is null when onSuccess or onFail is called. Both calls happen on
                // the worker thread.
                cancelTrans();

                if (httpBanaryTransCallBackObj != null) {
                    if (isSucc) {
                        httpBanaryTransCallBackObj.onSuccess(stResponseHeader, stResponseBody);
                    } else {
                        httpBanaryTransCallBackObj.onFail("");
                    }

                    // Without a waiting caller the outcome is shown as a toast, posted to mHandler
                    // because doInBackground does not run on the constructing thread.
                    if (!bWillWaitResult) {
                        final boolean isSucc1 = isSucc;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isSucc1) {
                                    Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(callerActivity, "mp_success_file_upload"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(callerActivity, "mp_fail_file_upload"), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after doInBackground returns, whether the upload
                // succeeded, was rejected or threw.
                super.onPostExecute(result);
                Logger.e("전송 완료");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    public static String getMimeType(String url, Context context) throws IOException {
        String type = null;
        Uri uri = Uri.parse("file://" + url);
        ContentResolver cR = context.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getExtensionFromMimeType(cR.getType(uri));
        return type;
    }

    /**
     * Dismisses the dialog only when bWillWaitResult is true, then drops the httpconnector
     * reference. A second call finds both already null and has no further effect.
     */
    private void cancelTrans() {

        if (bWillWaitResult) {
            progressClear();
        }
        if (httpconnector != null) {
            httpconnector = null;
        }
    }

    // Package-level access for the upload thread, which lives in its own class
    String getStParameters() {
        return stParameters;
    }

    HttpBinaryTransCallBack getTransCallBack() {
        return httpBanaryTransCallBackObj;
    }

    int getNetworkTimeout() {
        return networkTimeout;
    }

    boolean isWillWaitResult() {
        return bWillWaitResult;
    }

    /**
     * Exposes cancelTrans to UploadThread, which calls it on each exit path of its run method.
     */
    void clearTrans() {
        cancelTrans();
    }

    /**
     * Implementations of transferred receive a long count and may throw IOException.
     */
    public interface TransferProgressListener {

        void transferred(long num) throws IOException;
    }

    /**
     * onFail receives FILE_UPLOAD_ERROR after an exception and an empty string after a rejected
     * response. onSuccess and onFail are called from the worker thread, and onProgress does
     * nothing unless overridden.
     */
    public static abstract class HttpBinaryTransCallBack {

        /**
         * 전송이 실패 했을 때 콜백
         */
        public abstract void onFail(String errorMsg);


        /**
         * 업로드 진행 상태 콜백
         *
         * @param fileIndex
         * @param totalFileSize
         * @param completedTransSize
         * @param percentage
         */
        public void onProgress(int fileIndex, int totalFileSize, int completedTransSize, int percentage) {

        }

        /**
         * 전송이 성공했을 떄 콜백
         *
         * @param respHeader
         * @param respBody
         */
        public abstract void onSuccess(String respHeader, String respBody);
    }

    /**
     * Bound to the thread that builds the manager, so handleMessage runs there. Each message's
     * arg1 becomes the dialog's progress, and messages that arrive after the dialog is cleared
     * only reach the log line.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("test", "progressDialog: " + msg.arg1);
            if (progressDialog != null) {
                progressDialog.setProgress(msg.arg1);
            }
        }
    };


    /**
     * Set in onPreExecute only when both the wait and web-progress flags are true, and reset to
     * null by progressClear. progressHandler and progressClear both check it for null.
     */
    ProgressDialog progressDialog = null;

    /**
     * If dismiss throws, the exception is logged and the field keeps the old dialog.
     */
    public void progressClear() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            }catch (Exception e){
                PLog.printTrace(e);
            }
        }
    }

}
