// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (not served): runs each scheduled job's JobService on the
// main looper when its trigger window opens (and again each window when recurring). Constraints are not checked.
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Jobs live only in a static in-memory map, ignoring lifetime and retry strategy; onStartJob
 * returning true, which the library reads as work still running until jobFinished, here reruns the
 * job one window start later.
 */
public class FirebaseJobDispatcher {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> SCHEDULED = new HashMap<>();
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(final Job job) {
        synchronized (SCHEDULED) {
            if (SCHEDULED.containsKey(job.getTag()) && !job.replaceCurrent) return;
            cancel(job.getTag());
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    JobService service = JobService.create(job.service, driver.context);
                    boolean again = service.onStartJob(job);
                    synchronized (SCHEDULED) {
                        if ((job.recurring || again) && SCHEDULED.get(job.getTag()) == this) {
                            HANDLER.postDelayed(this, job.trigger.windowStart * 1000L);
                        } else if (SCHEDULED.get(job.getTag()) == this) {
                            SCHEDULED.remove(job.getTag());
                        }
                    }
                }
            };
            SCHEDULED.put(job.getTag(), run);
            HANDLER.postDelayed(run, job.trigger.windowStart * 1000L);
        }
    }

    public int cancel(String tag) {
        synchronized (SCHEDULED) {
            Runnable run = SCHEDULED.remove(tag);
            if (run != null) HANDLER.removeCallbacks(run);
            return 0;
        }
    }

    public int cancelAll() {
        synchronized (SCHEDULED) {
            for (Runnable run : SCHEDULED.values()) HANDLER.removeCallbacks(run);
            SCHEDULED.clear();
            return 0;
        }
    }
}
