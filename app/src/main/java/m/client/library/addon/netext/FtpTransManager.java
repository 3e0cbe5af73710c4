/*
 * Runs one FTP job on a background thread started by the constructor: uploading listed local
 * files, downloading server files into a folder on external storage, or reading a server directory
 * listing. The connection JSON supplies the host and login, and TransKind chooses the job. When
 * bWillWaitResult is true, a progress dialog is shown and the callback runs on the worker thread.
 * Otherwise the start and result are shown as toasts, and only a successful listing reaches the
 * callback, posted through mHandler. ftpClient is shared between the worker and cancelTrans, which
 * can disconnect it when the dialog is cancelled.
 */
package m.client.library.addon.netext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.networks.commonnet.FtpClient;
import m.client.android.library.core.networks.commonnet.FtpSetupOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtpTransManager {
    private static final int BUFFER_SIZE = 8192;

    /**
     * These codes are the only reasons passed to onFail. Each one names the kind of job that
     * failed.
     */
    private final String RETURN_HTTP_FILE_UPLOAD_ERR = "FTP_FILE_UPLOAD_ERROR";
    private final String RETURN_HTTP_FILE_DOWNLOAD_ERR = "FTP_FILE_DOWNLOAD_ERROR";
    private final String RETURN_HTTP_FILE_DIRINFO_ERR = "FTP_FILE_DIRINFO_ERROR";

    private BroadcastReceiver receiver;
    /**
     * onProgress has an empty default so callers can override only the two result methods.
     */
    public abstract static class FtpTransCallBack {
        public abstract void onSuccess(String result);
        public abstract void onFail(String reason);
        public void onProgress(int byteWritten, int totalSize, int fileNo, int fileCount) {
        }
    }
    private FtpTransCallBack ftpTransCallBack = null;
    /**
     * new Handler() binds to the Looper of the thread that builds the manager, so the constructor
     * must run on a thread with a Looper, such as the main thread, for posted UI work to run
     * there.
     */
    Handler mHandler = new Handler();
    ProgressDialog progressDialog = null;
    FtpClient ftpClient = null;
    final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    final Activity callerActivity;
    /**
     * ftpPrintFilesList fills this array, and its JSON string is the success result of a listing
     * job.
     */
    private JSONArray dirInfoArray = new JSONArray();
    private String stJsonConnectionInfo, stJsonFilesInfo;
    private final boolean bWillWaitResult;
    /**
     * 0 uploads, 1 downloads, 2 lists a server directory.
     */
    private int TransKind;

    /**
     * The work starts immediately in this constructor, and there is no separate start call.
     * stJsonFilesInfo must match the job: a files array for upload, localpath plus serverfiles for
     * download, or serverpath for a listing.
     */
    public FtpTransManager(final String stJsonConnectionInfo, final String stJsonFilesInfo, final boolean bWillWaitResult, FtpTransCallBack ftpTransCallBack, final Activity callerActivity, int TransKind) {
        this.stJsonConnectionInfo = stJsonConnectionInfo;
        this.stJsonFilesInfo = stJsonFilesInfo;
        this.ftpTransCallBack = ftpTransCallBack;
        this.bWillWaitResult = bWillWaitResult;
        this.callerActivity = callerActivity;
        this.TransKind = TransKind; //0 up, 1 down, 2 dirinfo

        Thread t = new Thread() {
            @Override
            public void run() {
                boolean bIsSuccess = false;
                // A failure before any branch reassigns this, such as bad connection JSON, a
                // refused login or an unknown TransKind, is reported with the upload error code
                // whatever the job kind.
                String errKind = RETURN_HTTP_FILE_UPLOAD_ERR;
                try {
                    JSONObject jsonObjectConnInfo = new JSONObject(stJsonConnectionInfo);

                    String endPoint = jsonObjectConnInfo.getString("host");
                    String userName = jsonObjectConnInfo.getString("username");
                    String password = jsonObjectConnInfo.getString("password");
                    // port is read as a string and trimmed, so "21 " gives 21. A value that is not
                    // numeric throws NumberFormatException, which the catch below turns into a
                    // failure.
                    int port = Integer.parseInt(jsonObjectConnInfo.getString("port").trim());

                    // Dialogs and toasts are posted to the handler's thread instead of being shown
                    // from this worker thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bWillWaitResult) {
                                showProgress();
                            } else {
                                if (FtpTransManager.this.TransKind == 2) {
                                    Toast.makeText(
                                            CommonLibHandler.getInstance().getApplicationContext(),
                                            CommonLibUtil.getResourceString(
                                                    callerActivity, "mp_addon_net_ext_ftp_read_list"),
                                            Toast.LENGTH_LONG).show();
                                } else if (FtpTransManager.this.TransKind == 1) {
                                    Toast.makeText(
                                            CommonLibHandler.getInstance().getApplicationContext(),
                                            CommonLibUtil.getResourceString(
                                                    callerActivity, "mp_addon_net_ext_start_file_download"),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(
                                            CommonLibHandler.getInstance().getApplicationContext(),
                                            CommonLibUtil.getResourceString(
                                                    callerActivity, "mp_addon_net_ext_start_file_upload"),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });

                    ftpClient = new FtpClient();
                    FtpSetupOptions ftpSetupOptions = new FtpSetupOptions();
                    ftpSetupOptions.isUseTransInfo = true;
                    // If login fails, no branch runs and bIsSuccess stays false.
                    boolean isLogin = ftpClient.ftpConnect(endPoint, userName, password, port, ftpSetupOptions);
                    if (isLogin) {
                        if (TransKind == 0) {
                            // FTP Upload
                            JSONObject jsonFilesInfo = new JSONObject(stJsonFilesInfo);
                            JSONArray jsonArray = jsonFilesInfo.getJSONArray("files");

                            // Uploads stop at the first failed file. An empty files array runs no
                            // iteration and leaves bIsSuccess false, so it is reported as a
                            // failure.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String path = jsonObject.getString("localpath");
                                String dir = jsonObject.getString("targetdir");
                                String targetFileName = jsonObject.getString("targetname");

                                // cancelTrans can set ftpClient to null from the dialog. The loop
                                // then stops and keeps the previous file's result in bIsSuccess.
                                if (ftpClient != null) {
                                    if (ftpClient.ftpIsAvailable()) {
                                        bIsSuccess = ftpClient.ftpUpload(path, targetFileName, dir);
                                        if (bIsSuccess == false) {
                                            break;
                                        }
                                    } else {
                                        bIsSuccess = false;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        } else if (TransKind == 1) {
                            // FTP Download
                            errKind = RETURN_HTTP_FILE_DOWNLOAD_ERR;
                            JSONObject jsonFilesInfo = new JSONObject(stJsonFilesInfo);
                            String rawLocalPath = jsonFilesInfo.getString("localpath");
                            File tempFile;
                            String endPath = File.separator;

                            // Downloads land under Android/data/test on external storage. For
                            // localpath docs/a the target is <external>/Android/data/test/docs/a/.
                            String testFileRoot = "Android/data/test/" + rawLocalPath;
                            String[] testFileRootNodes = testFileRoot.split(File.separator);

                            String finalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                            // A localpath that resolves outside the base, such as ../../x, throws
                            // here. The catch reports it with the download error code before any
                            // folder is created.
                            if (!isInsideDir(new File(finalPath, "Android/data/test"), new File(finalPath, testFileRoot))) {
                                throw new IllegalArgumentException("localpath is outside of the download folder");
                            }

                            // Creates each missing level in turn. For docs/a the nodes are
                            // Android, data, test, docs and a, each appended to the external
                            // storage root.
                            for(int testNodeLoop = 0; testNodeLoop < testFileRootNodes.length; testNodeLoop++) {
                                endPath = File.separator +testFileRootNodes[testNodeLoop];
                                finalPath = finalPath + endPath;
                                tempFile = new File(finalPath);
                                if (tempFile.exists() == false) {
                                    tempFile.mkdir();
                                }
                            }
                            // The trailing separator lets each server file name be appended
                            // directly.
                            finalPath = finalPath + File.separator;

                            JSONArray jsonArray = jsonFilesInfo.getJSONArray("serverfiles");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String[] fromToPath = new String[2];
                                String fullPath = jsonArray.getString(i);
                                fromToPath[0] = fullPath; // from full path
                                // Only the part after the last slash is kept, so /pub/x/report.pdf
                                // becomes report.pdf. Two server files with the same name map to
                                // the same local path.
                                String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                                fromToPath[1] = finalPath + fileName; // to full path
                                if (ftpClient != null) {
                                    if (ftpClient.ftpIsAvailable()) {
                                        bIsSuccess = ftpClient.ftpDownload(fromToPath[0], fromToPath[1]);
                                        if (bIsSuccess == true) {
                                            continue;
                                        }
                                        // retry with the other control encoding
                                        ftpClient.toggleControlEncodingType();
                                        bIsSuccess = ftpClient.ftpDownload(fromToPath[0], fromToPath[1]);
                                        if (bIsSuccess == true) {
                                            continue;
                                        }
                                    } else {
                                        bIsSuccess = false;
                                        break;
                                    }
                                }
                                // Reached when both attempts fail or ftpClient is null, and it
                                // ends the loop with bIsSuccess false.
                                break;
                            }
                        } else if (TransKind == 2) {
                            // Dir info report
                            errKind = RETURN_HTTP_FILE_DIRINFO_ERR;

                            JSONObject jsonFilesInfo = new JSONObject(stJsonFilesInfo);
                            String currentPath = jsonFilesInfo.getString("serverpath");
                            // When the client is not available, bIsSuccess stays false and the job
                            // fails.
                            if (ftpClient.ftpIsAvailable()) {
                                bIsSuccess = ftpClient.ftpPrintFilesList(currentPath, dirInfoArray);
                                // The retry is chosen by an empty result, not by the return value,
                                // so an empty directory is also listed a second time.
                                if (dirInfoArray.length() == 0) {
                                    // retry with the other control encoding
                                    ftpClient.toggleControlEncodingType();
                                    bIsSuccess = ftpClient.ftpPrintFilesList(currentPath, dirInfoArray);
                                }
                            }

                        } else {
                            Toast.makeText(
                                    CommonLibHandler.getInstance().getApplicationContext(),
                                    CommonLibUtil.getResourceString(
                                            callerActivity, "mp_addon_net_ext_transfer_type_incorrect"),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {
                    bIsSuccess = false;
                    PLog.printTrace(e);
                } finally {
                    if (ftpClient != null) {
                        ftpClient.ftpDisconnect();
                        ftpClient = null;
                    }
                }


                // The dialog is dismissed before the callback runs, so the callback sees no
                // progress dialog.
                if (bWillWaitResult == true) {
                    progressClear();
                }

                if (ftpTransCallBack != null) {
                    // In waiting mode the callback runs on this worker thread, not on the UI
                    // thread.
                    if (bWillWaitResult == true) {
                        if (bIsSuccess == true) {
                            if (TransKind == 2) {
                                ftpTransCallBack.onSuccess(dirInfoArray.toString());
                            } else {
                                ftpTransCallBack.onSuccess("SUCCESS");
                            }
                        } else {
                            ftpTransCallBack.onFail(errKind);
                        }
                    } else {
                        // A final copy is made so the posted Runnable can capture the result.
                        final boolean isSucc = bIsSuccess;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // In non-waiting mode a successful listing is the only outcome
                                // that reaches the callback. Upload and download results and every
                                // failure appear only as toasts.
                                if (isSucc == true) {
                                    if (TransKind == 2) {
                                        ftpTransCallBack.onSuccess(dirInfoArray.toString());
                                    } else if (TransKind == 1) {
                                        Toast.makeText(
                                                CommonLibHandler.getInstance().getApplicationContext(),
                                                CommonLibUtil.getResourceString(
                                                        callerActivity, "mp_addon_net_ext_success_file_download"),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(
                                                CommonLibHandler.getInstance().getApplicationContext(),
                                                CommonLibUtil.getResourceString(
                                                        callerActivity, "mp_addon_net_ext_success_file_upload"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (TransKind == 2) {
                                        Toast.makeText(
                                                CommonLibHandler.getInstance().getApplicationContext(),
                                                CommonLibUtil.getResourceString(
                                                        callerActivity, "mp_fail_ftp_read_list"),
                                                Toast.LENGTH_LONG).show();
                                    } else if (TransKind == 1) {
                                        Toast.makeText(
                                                CommonLibHandler.getInstance().getApplicationContext(),
                                                CommonLibUtil.getResourceString(
                                                        callerActivity, "mp_addon_net_ext_fail_file_download"),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(
                                                CommonLibHandler.getInstance().getApplicationContext(),
                                                CommonLibUtil.getResourceString(
                                                        callerActivity, "mp_addon_net_ext_fail_file_upload"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        });
                    }
                }
            }
        };
        t.start();
    }
    /**
     * The dialog can be cancelled. Cancelling disconnects and reports failure for the current job
     * kind at once, while the worker thread still finishes and reports on its own.
     */
    private void showProgress() {

        this.progressDialog = ProgressDialog.show(callerActivity, null, CommonLibUtil.getResourceString(callerActivity, "mp_file_sending"), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelTrans();
                if(TransKind == 0) {
                    ftpTransCallBack.onFail(RETURN_HTTP_FILE_UPLOAD_ERR);
                } else if (TransKind == 1) {
                    ftpTransCallBack.onFail(RETURN_HTTP_FILE_DOWNLOAD_ERR);
                } else if (TransKind == 2) {
                    ftpTransCallBack.onFail(RETURN_HTTP_FILE_DIRINFO_ERR);
                }
            }
        });
    }

    /**
     * Canonical paths resolve .. and symlinks before comparison. Adding the separator stops a
     * sibling such as Android/data/test2 from matching the base Android/data/test.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * This is called from the dialog's cancel listener. Disconnecting here makes the worker's next
     * availability check or transfer step fail.
     */
    private void cancelTrans() {
        if (ftpClient != null) {
            ftpClient.ftpDisconnect();
            ftpClient = null;
        }

        if (this.bWillWaitResult == true) {
            progressClear();
        }
    }

    /**
     * Exceptions from dismiss are only logged. The field is cleared only when dismiss succeeds, so
     * a later call tries again.
     */
    public void progressClear() {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception e) {
                PLog.printTrace(e);
            }
        }
    }
}
