/*
 * Runs a subclass's sync work inside one database transaction. doInBackground wraps the abstract
 * runInTransaction in a Callable and passes it to AppDatabase.runInTransaction. The
 * CalendarManager and AppDatabase instances it receives are fetched once, in the constructor.
 * sync() simply calls the inherited run().
 */
package com.wellevel.ems.calendar.synchronizer;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.tasks.Task;

import java.io.IOException;
import java.util.concurrent.Callable;

public abstract class SyncTask<TResult> extends Task<TResult> {
    private final Context context;
    private final AppDatabase database;
    private final CalendarManager manager;

    public SyncTask(Context context) {
        // Without an explicit name, the task is named "AbstractSyncWorker".
        this(context, "AbstractSyncWorker");
    }

    public SyncTask(Context context, String name) {
        super(name);
        this.context = context;
        this.manager = CalendarManager.getInstance(context);
        this.database = AppDatabase.getInstance(context);
    }

    @Override
    protected TResult doInBackground() {
        return database.runInTransaction(new MyCallable());
    }

    public void sync() {
        run();
    }

    /**
     * Subclasses do their reads and writes here, using the manager and database passed in; an
     * IOException thrown here leaves the Callable.
     */
    protected abstract TResult runInTransaction(CalendarManager manager, AppDatabase database) throws IOException;

    private class MyCallable implements Callable<TResult> {
        @Override
        public TResult call() throws Exception {
            return runInTransaction(manager, database);
        }
    }

    protected Context getContext() {
        return context;
    }
}
