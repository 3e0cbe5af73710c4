/*
 * Runs one background task that queues a SynchronizerLGUSyncPlanListParallels run on a
 * TaskExecutor named "SyncTaskEvents", and logs when the task completes.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import timber.log.Timber;

/**
 *  즐겨찾기한 사용자의 이벤트 동기화 태스크
 */
public class TaskSyncPlanListParallels extends Task<Void> {
    private static final String TAG = TaskSyncPlanListParallels.class.getSimpleName();

    private final Context context;

    public TaskSyncPlanListParallels(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground() {
        // The synchronizer's execute(false) is called first, and its result is handed to addTask
        // on a new executor; the task returns null because its type is Void.
        new TaskExecutor<Void>("SyncTaskEvents").addTask(
                new SynchronizerLGUSyncPlanListParallels(context).execute(false));

        return null;
    }

    @Override
    protected void onComplete() {
        super.onComplete();

        Timber.i("onComplete syncNotSyncedEvents");
    }
}
