/*
 * Shows a long toast with the upload success or failure message, chosen by isSucc and resolved
 * through the activity of the thread's manager. UploadThread posts it on the manager's mHandler,
 * so it runs on that handler's looper thread rather than on the upload thread.
 */
package m.client.android.library.core.managers;

import android.widget.Toast;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;

class ToastRunnable implements Runnable {
    final UploadThread thread;
    final boolean isSucc;

    ToastRunnable(UploadThread thread, boolean isSucc) {
        this.thread = thread;
        this.isSucc = isSucc;
    }

    public void run()

    {
        if (isSucc) {
            Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(thread.manager.callerActivity, "mp_success_file_upload"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(thread.manager.callerActivity, "mp_fail_file_upload"), Toast.LENGTH_LONG).show();
        }
    }
}
