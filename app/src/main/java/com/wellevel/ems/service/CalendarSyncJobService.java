/*
 * Runs a full calendar sync as a scheduled job on a background task and reports to the scheduler
 * when it finishes, asking for a retry if the sync failed.
 */
package com.wellevel.ems.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.SyncTaskAll;
import com.wellevel.ems.tasks.Task;

import timber.log.Timber;

public class CalendarSyncJobService extends JobService {

    private static final String TAG = "CalendarSyncJobService";

    private boolean successful;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Timber.d("onStartJob: ");

        new SyncTaskAll(getApplicationContext())
                .execute()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        successful = task.isSuccessful();
                        // The second argument asks the scheduler to reschedule, so a failed sync
                        // is retried and a successful one is not.
                        jobFinished(params, !successful);
                    }
                });

        // Returning true tells the scheduler the work goes on asynchronously until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Timber.d("onStopJob: ");
        // Returning false means the job is not rescheduled when the system stops it early.
        return false;
    }

}
