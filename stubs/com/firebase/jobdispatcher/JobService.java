// Stand-in for firebase-jobdispatcher's JobService (not served): a Service whose jobs the dispatcher starts.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Instances are made by reflection and never started, so onCreate never runs.
 */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static JobService create(Class<? extends JobService> type, Context context) {
        try {
            JobService service = type.newInstance();
            service.attachBaseContext(context);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
