/*
 * Sets the manager's progress dialog to msg.arg1 when run, so manager.progressDialog has to be
 * non-null at that moment.
 */
package m.client.android.library.core.managers;

import android.os.Message;

class ProgressUpdateRunnable implements Runnable {
    final HttpBinaryTransManager manager;
    final Message msg;

    ProgressUpdateRunnable(HttpBinaryTransManager manager, Message msg) {
        this.manager = manager;
        this.msg = msg;
    }

    public void run()

    {
        manager.progressDialog.setProgress(msg.arg1);
    }

}
