// Stand-in for firebase-jobdispatcher's Job and its builder (not served): what the dispatcher needs to run it.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Builder.build hands out the one Job it keeps filling, so setters called after build still change
 * the built job, unlike the library, whose build makes a new Job.
 */
public class Job implements JobParameters {
    String tag;
    boolean recurring;
    boolean replaceCurrent;
    Class<? extends JobService> service;
    Trigger trigger = Trigger.executionWindow(0, 0);
    int lifetime;
    int[] constraints;
    RetryStrategy retryStrategy;
    Bundle extras = new Bundle();

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private final Job job = new Job();

        public Builder setTag(String tag) { job.tag = tag; return this; }
        public Builder setRecurring(boolean recurring) { job.recurring = recurring; return this; }
        public Builder setService(Class<? extends JobService> service) { job.service = service; return this; }
        public Builder setLifetime(int lifetime) { job.lifetime = lifetime; return this; }
        public Builder setTrigger(Trigger trigger) { job.trigger = trigger; return this; }
        public Builder setReplaceCurrent(boolean replace) { job.replaceCurrent = replace; return this; }
        public Builder setRetryStrategy(RetryStrategy strategy) { job.retryStrategy = strategy; return this; }
        public Builder setConstraints(int... constraints) { job.constraints = constraints; return this; }
        public Builder setExtras(Bundle extras) { job.extras = extras; return this; }

        public Job build() {
            if (job.tag == null || job.service == null) throw new IllegalStateException("tag and service are required");
            return job;
        }
    }
}
