/*
 * Sends a prepared Message to the given Handler when run, which lets a caller hand that delivery
 * to another thread or queue as a Runnable.
 */
package m.client.android.library.core.managers;

import android.os.Handler;
import android.os.Message;

class ProgressMessageRunnable implements Runnable {
    final HttpRequestor requestor;
     final Handler handler;
     final Message message;

    ProgressMessageRunnable(HttpRequestor requestor, Handler handler, Message message) {
        this.requestor = requestor;
        this.handler = handler;
        this.message = message;
    }

    public void run()

    {
        handler.sendMessage(message);
    }
}
