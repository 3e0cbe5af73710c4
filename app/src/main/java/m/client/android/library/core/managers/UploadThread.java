/*
 * Runs the manager's multipart upload on a dedicated thread started with start(). It reads the
 * URL, parameters, file list, timeout, callback and progress handler from the given
 * HttpBinaryTransManager and stores its HttpRequestor in the manager's httpconnector field. It
 * parses headers, adds parameters and files, sends, then calls clearTrans and the manager's
 * callback, so the dialog and connector state are shared with the manager. Unlike the manager's
 * own task, only a HEADER code of exactly 200 counts as success here.
 */
package m.client.android.library.core.managers;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadThread extends Thread {
    final HttpBinaryTransManager manager;
    final String headers;
    final String encoding;
    /**
     * Passed to sendMultipartPost in place of the manager's own web-progress flag.
     */
    final boolean useWebProgress;

    UploadThread(HttpBinaryTransManager manager, String headers, String encoding, boolean useWebProgress) {
        this.manager = manager;
        this.headers = headers;
        this.encoding = encoding;
        this.useWebProgress=useWebProgress;
    }

    public void run()

    {
        boolean isSucc = false;
        String stResponseHeader = "";
        String stResponseBody = "";

        HashMap<String, String> headerMap = null;
        // Headers are tried as a JSON object first, then through Parameters. Each value is
        // URL-decoded with encoding, so "x%2By" becomes "x+y". A null or empty string leaves
        // headerMap null and selects the plain HttpRequestor constructor.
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
                // An unsupported encoding stops decoding and keeps only the keys already added.
                e.printStackTrace();
            }
        }


        try
        {
            URL url = new URL(manager.stTargetUrl);
            if (headerMap != null)
            {
                manager.httpconnector = new HttpRequestor(url, headerMap);
            }
            else
            {
                manager.httpconnector = new HttpRequestor(url);
            }

            manager.httpconnector.setContext(manager.callerActivity.getApplicationContext());

            JSONObject parameters = new JSONObject(manager.getStParameters());
            Iterator<String> iter = parameters.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = parameters.getString(key);

                manager.httpconnector.addParameter(key, value);
            }

            JSONArray jsonArrayFiles = new JSONArray(manager.stJsonFilesInfo);
            long totalFileSize = 0;

            for (int i = 0; i < jsonArrayFiles.length(); i++)
            {
                JSONObject fileObj = jsonArrayFiles.getJSONObject(i);
                String fieldname = fileObj.getString("name");
                String filepath = fileObj.getString("localpath");
                String mimeType = fileObj.getString("mimetype");

                if (filepath.startsWith("local://")) {
                    filepath = filepath.replace("local://", "");
                } else {
                    filepath = IOUtils.getRealPath(manager.callerActivity, filepath);
                }

                File sFile = new File(filepath.replace("file://", ""));
                // Sizes are summed from File.length(), which is 0 for a missing file, and the
                // total is passed to sendMultipartPost.
                totalFileSize += sFile.length();
                // The fallback uses the lowercased text after the last dot, and only when
                // Utils.getMimeType returns nothing. "Plan.PPTX" gives "pptx" and
                // application/vnd.ms-powerpoint, while a name with no dot is compared whole.
                if (("DEFAULT".equals(mimeType)) || (TextUtils.isEmpty(mimeType))) {
                    String sFileName = sFile.getName().substring(sFile.getName().lastIndexOf(".") + 1, sFile.getName().length()).toLowerCase();
                    Uri sFileUri = FileUtil.getUri(manager.callerActivity, sFile.getAbsolutePath());

                    mimeType = Utils.getMimeType(manager.callerActivity.getApplicationContext(), sFileUri);
                    if (TextUtils.isEmpty(mimeType))
                    {
                        if ("hwp".equals(sFileName))
                        {
                            mimeType = "application/hwp";
                        }
                        else if (("doc".equals(sFileName)) || ("docx".equals(sFileName)))
                        {
                            mimeType = "application/msword";
                        }
                        else if (("xls".equals(sFileName)) || ("xlsx".equals(sFileName)) || ("xlsm".equals(sFileName)))
                        {
                            mimeType = "application/vnd.ms-excel";
                        }
                        else if (("ppt".equals(sFileName)) || ("pptx".equals(sFileName)))
                        {
                            mimeType = "application/vnd.ms-powerpoint";
                        }
                        else
                        {
                            mimeType = "application/octet-stream";
                        }
                    }
                }

                PLog.i("sFile", "mimeType:" + mimeType);
                manager.httpconnector.addFile(fieldname, sFile);
            }
            JSONObject result = manager.httpconnector.sendMultipartPost(manager.callerActivity, totalFileSize, manager.getTransCallBack(), useWebProgress, manager.progressHandler,
                    manager.getNetworkTimeout());

            if (result != null)
                Logger.w(result.toString());
            else {
                Logger.e(" result : none");
            }
            JSONObject header = result.getJSONObject("HEADER");
            JSONObject body = result.getJSONObject("BODY");
            // Only exactly 200 fills the response strings; 201 or 204 leave them empty and lead to
            // onFail(""). A 200 also needs non-empty body text.
            if (header.getInt("code") == 200)
            {
                stResponseHeader = header.toString();
                stResponseBody = body.toString();
                if (!TextUtils.isEmpty(stResponseBody)) {
                    isSucc = true;
                }
            }
            else
            {
                stResponseHeader = "";
                stResponseBody = "";
            }
        }
        catch (MalformedURLException e)
        {
            Logger.e(e.getMessage());
            e.printStackTrace();
            manager.getTransCallBack().onFail("FILE_UPLOAD_ERROR");

            manager.clearTrans();
            return;
        }
        catch (Exception e)
        {
            // Any failure while building or sending, including JSON errors, reports
            // FILE_UPLOAD_ERROR, clears the manager's transfer state and ends the thread without
            // the success path.
            PLog.printTrace(e);
            Logger.e(e.getMessage());
            e.printStackTrace();
            manager.getTransCallBack().onFail("FILE_UPLOAD_ERROR");

            manager.clearTrans();
            return;
        }
        // Cleared before the callback, so the manager's dialog is dismissed and httpconnector is
        // null when onSuccess or onFail runs on this thread.
        manager.clearTrans();

        if (manager.getTransCallBack() != null)
        {
            if (isSucc) {
                manager.getTransCallBack().onSuccess(stResponseHeader, stResponseBody);
            } else {
                manager.getTransCallBack().onFail("");
            }

            // When the caller does not wait, a ToastRunnable with the outcome is posted to the
            // manager's mHandler, so it runs on the thread that built the manager rather than
            // here.
            if (!manager.isWillWaitResult())
            {
                final boolean isSucc1 = isSucc;
                manager.mHandler.post(new ToastRunnable(this, isSucc1));
            }
        }
    }
}
