/*
 * Sends a new Message with arg1 set to 1 to the given Handler; with the manager's progressHandler,
 * that sets the dialog's progress to 1.
 */
package m.client.android.library.core.managers;

import android.os.Handler;
import android.os.Message;

class ProgressStartRunnable implements Runnable {
    final HttpRequestor requestor;
    final Handler handler;

    ProgressStartRunnable(HttpRequestor requestor, Handler handler) {
        this.requestor = requestor;
        this.handler = handler;
    }

    public void run()

    {
        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }
}
