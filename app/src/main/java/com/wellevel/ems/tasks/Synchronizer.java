/*
 * Base task for work that fetches data and then stores it. doInBackground calls performBackground,
 * and when that returns non-null it passes the result to performDatabase inside one
 * runInTransaction call. A null result skips the write entirely; the shown subclasses return null
 * when canUpdate is false or when there is nothing to request. The database handle is obtained
 * once, in the constructor.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.database.entity.SyncInfo;

import java.io.IOException;

public abstract class Synchronizer<TResult> extends Task<Void> {

    private final Context context;
    private final AppDatabase database;
    /**
     * Passed to SyncInfo.isPassed by canUpdate. Subclasses change it through setInterval.
     */
    private int interval = 10;

    public Synchronizer(Context context) {
        this.context = context;
        this.database = AppDatabase.getInstance(context);
    }

    public Synchronizer(Context context, String name) {
        super(name);
        this.context = context;
        this.database = AppDatabase.getInstance(context);
    }

    @Override
    protected Void doInBackground() {
        TResult result;
        try {
            result = performBackground(database);
        } catch (IOException e) {
            // An IOException is rethrown unchecked, so a failed load ends doInBackground before
            // any database write happens.
            throw new IllegalStateException(e);
        }
        if (result != null) {
            database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    performDatabase(database, result);
                }
            });
        }
        return null;
    }

    protected abstract SyncInfo getSyncInfo();

    public Context getContext() {
        return context;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    /**
     * Returns true when no SyncInfo row exists yet, so the first sync always runs. It also depends
     * on getSyncInfo, so subclasses whose getSyncInfo throws cannot call it.
     */
    public boolean canUpdate() {
        SyncInfo syncInfo = getSyncInfo();
        return syncInfo == null || syncInfo.isPassed(interval);
    }

    protected abstract TResult performBackground(AppDatabase database) throws IOException;

    protected abstract void performDatabase(AppDatabase database, TResult body);

    public void setInterval(int interval) {
        this.interval = interval;
    }

}
