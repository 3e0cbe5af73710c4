/*
 * Runs one unit of work once and reports its outcome to listeners on the main thread. execute
 * hands run to a per-task single-thread executor or runs it on the caller. run first posts
 * onInitiate to the main looper and waits for it, then calls doInBackground and records the
 * outcome through success or failure, and finally posts onComplete, waits again and logs timings.
 * success, failure and cancel set state fields and send a message to the shared main-thread
 * Handler, which fires the matching listeners and, after success or failure, the complete
 * listeners. The lock object guards listener registration, the hook handshakes, pause/resume and
 * the wait in getResult.
 */
package com.wellevel.ems.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.threeten.bp.LocalDateTime;

import timber.log.Timber;

public abstract class Task<TResult> implements Runnable, Callable<TResult> {
    private static final String TAG = "Task";
    /**
     * Bound to the main looper, so every listener notification runs on the main thread, whatever
     * thread finished the work.
     */
    private static final Handler HANDLER;
    private static final int HANDLE_CANCELED = 1;
    private static final int HANDLE_FAILURE = 2;
    private static final int HANDLE_SUCCESS = 3;
    /**
     * Shared by every task instance, and each constructor takes the next number, so names are
     * distinct. For example, the first two tasks built become UnknownTask#0 and Sync#1 if the
     * second is given the prefix Sync.
     */
    private static final AtomicInteger ID_ISSUER = new AtomicInteger();

    static {
        HANDLER = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Task task = (Task) msg.obj;
                switch (msg.what) {
                    case HANDLE_CANCELED:
                        task.notifyCanceled();
                        break;

                    // A failure notifies failure listeners before complete listeners. A cancel
                    // message notifies only cancel listeners and never complete ones.
                    case HANDLE_FAILURE:
                        task.notifyFailure();
                        task.notifyComplete();
                        break;

                    case HANDLE_SUCCESS:
                        task.notifySuccess();
                        task.notifyComplete();
                        break;
                }}};
    }

    /**
     * Each task owns its own single-thread executor, created with the task; execute(true) submits
     * run to it.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final List<OnCanceledListener> onCanceledListeners = new ArrayList<>();
    private final List<OnFailureListener> onFailureListeners = new ArrayList<>();
    private final List<OnSuccessListener<TResult>> onSuccessListeners = new ArrayList<>();
    private final List<OnCompleteListener<TResult>> onCompleteListeners = new ArrayList<>();
    /**
     * Monitor shared by the hook handshakes, pause/resume, listener registration and getResult's
     * wait; getLock exposes it to other code.
     */
    private final Object lock = new Object();
    private long end;
    private long endInBackground;
    private Exception exception;
    private long start;
    private long startInBackground;
    private TResult result;
    private boolean success;
    private boolean canceled;
    private boolean complete;
    private Thread thread;
    private boolean executed;
    private boolean resumed;
    private final String name;

    public Task() {
        name = "UnknownTask#" + ID_ISSUER.getAndIncrement();
    }

    public Task(String namePrefix) {
        name = namePrefix + "#" + ID_ISSUER.getAndIncrement();
    }

    /**
     * Returns at once when the task already succeeded, and throws when it failed or was canceled.
     * Otherwise, if the task is not started yet, it runs on the calling thread, and then the call
     * waits on lock until complete is set. If the wait is interrupted, the interrupt flag is
     * restored and the current result, possibly null, is returned.
     */
    public TResult getResult() {
        if (isSuccessful()) {
            return result;
        }

        if (isFailed()) {
            throw new IllegalStateException("The task is failed.");
        }

        if (isCanceled()) {
            throw new IllegalStateException("The task is canceled.");
        }
        synchronized (this) {
            if (!isExecuted()) {
                execute(false);
            }
        }
        synchronized (lock) {
            // The loop rechecks complete because notifyAll on lock also fires for the onInitiate
            // handshake and for resume, not only at the end.
            while (!isComplete()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        return result;
    }

    public synchronized Task<TResult> execute() {
        return execute(true);
    }

    /**
     * Synchronized on this, like the start check in getResult, so two callers can't both start the
     * task. In the inline case executed is set only after run returns.
     */
    public synchronized Task<TResult> execute(boolean runInBackground) {
        if (isExecuted()) {
            throw new IllegalStateException("This task already has been started.");
        }

        if (runInBackground) {
            executorService.execute(this);
        } else {
            run();
        }

        executed = true;

        return this;
    }

    /**
     * Blocks the calling thread until resume has been called. resumed is never cleared, so after
     * one resume every later pause returns at once. An interrupt ends the wait early.
     */
    protected void pause() {
        synchronized (lock) {
            try {
                while (!resumed) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void resume() {
        synchronized (lock) {
            resumed = true;
            lock.notifyAll();
        }
    }

    /**
     * Only sets the flag and notifies cancel listeners; it does not stop doInBackground or mark
     * the task complete.
     */
    protected void cancel() {
        canceled = true;
        Message.obtain(HANDLER, HANDLE_CANCELED, this)
                .sendToTarget();
    }

    /**
     * complete and success are set before the message is posted, so the handler and later
     * getResult checks see the final state. isFailed also needs the exception, so failure(null)
     * leaves the task neither failed nor successful.
     */
    protected void failure(Exception e) {
        exception = e;
        complete = true;
        success = false;
        Message.obtain(HANDLER, HANDLE_FAILURE, this)
                .sendToTarget();
    }

    /**
     * Stores the result, which may be null, and marks the task complete and successful before
     * posting the success message.
     */
    protected void success(TResult result) {
        this.result = result;
        complete = true;
        success = true;
        Message.obtain(HANDLER, HANDLE_SUCCESS, this)
                .sendToTarget();
    }

    /**
     * Must be called while holding lock. The posted runnable also synchronizes on lock, so it
     * cannot run onInitiate and notify before this thread is inside wait, and the notify is not
     * lost. start records wall-clock milliseconds.
     */
    private void initiate() throws InterruptedException {
        start = System.currentTimeMillis();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    onInitiate();
                    lock.notifyAll();
                }
            }
        });
        lock.wait();
    }

    /**
     * Same handshake as initiate, for the onComplete hook. end is stamped before posting, so the
     * total time leaves out the onComplete hook's run time.
     */
    private void complete() throws InterruptedException {
        end = System.currentTimeMillis();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    onComplete();
                    lock.notifyAll();
                }
            }
        });
        lock.wait();
    }

    protected void onInitiate() {
    }

    protected void onComplete() {
    }

    protected boolean isCanceled() {
        return canceled;
    }

    protected boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return isComplete() && success;
    }

    protected boolean isExecuted() {
        return executed;
    }

    public boolean isFailed() {
        // A completed, unsuccessful task counts as failed only if an exception was recorded.
        return isComplete() && !success && exception != null;
    }

    /**
     * Each add method calls the listener at once, on the calling thread, if the task is already in
     * that state. Otherwise the listener is queued for the main-thread handler. Listeners are kept
     * after firing.
     */
    public Task<TResult> addOnCanceledListener(OnCanceledListener canceledListener) {
        synchronized (lock) {
            if (isCanceled()) {
                canceledListener.onCanceled();
            } else {
                onCanceledListeners.add(canceledListener);
            }
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener failureListener) {
        synchronized (lock) {
            if (isFailed()) {
                failureListener.onFailure(exception);
            } else {
                onFailureListeners.add(failureListener);
            }
        }
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> successListener) {
        synchronized (lock) {
            if (isSuccessful()) {
                successListener.onSuccess(this);
            } else {
                onSuccessListeners.add(successListener);
            }
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> completeListener) {
        synchronized (lock) {
            if (isComplete()) {
                completeListener.onComplete(this);
            } else {
                onCompleteListeners.add(completeListener);
            }
        }
        return this;
    }

    private void notifyFailure() {
        for (OnFailureListener listener : getOnFailureListeners()) {
            listener.onFailure(exception);
        }
    }

    private void notifyCanceled() {
        for (OnCanceledListener listener : getOnCanceledListeners()) {
            listener.onCanceled();
        }
    }

    private void notifyComplete() {
        for (OnCompleteListener<TResult> listener : getOnCompleteListeners()) {
            listener.onComplete(this);
        }
    }

    private void notifySuccess() {
        for (OnSuccessListener<TResult> listener : getOnSuccessListeners()) {
            listener.onSuccess(this);
        }
    }

    /**
     * Clock times are epoch milliseconds divided by 1000, so the fraction is dropped and the fixed
     * Seoul offset is applied. Durations stay in milliseconds: start 5000 and end 7250 give a
     * total of 2250ms.
     */
    private synchronized void printAnalytics() {
        Timber.d("========== Task Execution Analytics ==========");
        Timber.d("The task name : " + name);
        Timber.d("Task Initiate    : " + LocalDateTime.ofEpochSecond(start / 1000, 0, ThreeTenCompat.ZONE_OFFSET_SEOUL));
        Timber.d("Background Start : " + LocalDateTime.ofEpochSecond(startInBackground / 1000, 0, ThreeTenCompat.ZONE_OFFSET_SEOUL));
        Timber.d("Background End   : " + LocalDateTime.ofEpochSecond(endInBackground / 1000, 0, ThreeTenCompat.ZONE_OFFSET_SEOUL));
        Timber.d("Task Complete    : " + LocalDateTime.ofEpochSecond(end / 1000, 0, ThreeTenCompat.ZONE_OFFSET_SEOUL));
        Timber.d("Total Spent Time      : " + (end - start) + "ms");
        Timber.d("Background Spent Time : " + (endInBackground - startInBackground) + "ms");
    }

    @Override
    public TResult call() throws Exception {
        run();

        return this.result;
    }

    @Override
    public void run() {
        try {
            synchronized (lock) {
                initiate();
            }
            startInBackground = System.currentTimeMillis();
            success(doInBackground());
        } catch (Exception e) {
            e.printStackTrace();
            failure(e);
        } finally {
            endInBackground = System.currentTimeMillis();
            try {
                synchronized (lock) {
                    complete();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            printAnalytics();
        }
    }

    protected abstract TResult doInBackground();

    /**
     * Returns the same monitor used internally, so code that synchronizes on it blocks
     * registration and the hook handshakes.
     */
    public Object getLock() {
        return lock;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy; the handler iterates this same list when notifying.
     */
    public List<OnCanceledListener> getOnCanceledListeners() {
        return onCanceledListeners;
    }

    public List<OnCompleteListener<TResult>> getOnCompleteListeners() {
        return onCompleteListeners;
    }

    public List<OnFailureListener> getOnFailureListeners() {
        return onFailureListeners;
    }

    public List<OnSuccessListener<TResult>> getOnSuccessListeners() {
        return onSuccessListeners;
    }

    private class MyThread extends Thread {

        @Override
        public void run() {
            Task.this.run();
        }
    }
}
