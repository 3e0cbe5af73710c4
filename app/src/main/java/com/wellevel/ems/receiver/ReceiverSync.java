/*
 * Starts or stops a periodic calendar sync job in response to two broadcasts. The sync action
 * schedules CalendarSyncJobService to run every 30 minutes while any network is available. The
 * stop action cancels that job. Any other action is ignored.
 */
package com.wellevel.ems.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.wellevel.ems.service.CalendarSyncJobService;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ReceiverSync extends BroadcastReceiver {

    public static final String ACTION_SYNC = "com.wellevel.ems.receiver.action.SYNC";
    public static final String ACTION_STOP = "com.wellevel.ems.receiver.action.STOP";

    /**
     * Scheduling and cancelling share this id. Scheduling again with the same id replaces the
     * existing job instead of adding a second one.
     */
    private static final int JOB_ID_SYNC = 1000;
    /**
     * 30 minutes, which is 1,800,000 milliseconds between runs.
     */
    private static final long SYNC_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: " + intent.getAction());
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (ACTION_SYNC.equals(intent.getAction())) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID_SYNC, new ComponentName(context, CalendarSyncJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(SYNC_INTERVAL)
                    .build());
        } else if (ACTION_STOP.equals(intent.getAction())) {
            scheduler.cancel(JOB_ID_SYNC);
        }
    }
}
