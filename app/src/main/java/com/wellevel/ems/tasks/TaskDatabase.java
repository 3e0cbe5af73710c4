/*
 * Base for tasks whose work runs inside one database transaction. doInBackground calls the
 * database's runInTransaction with a Callable that invokes the subclass hook, passing the database
 * captured at construction. An exception from the hook propagates out of doInBackground to
 * Task.run, which reports a failure.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

import java.util.concurrent.Callable;

public abstract class TaskDatabase<TResult> extends Task<TResult> {
    private Context context;
    private AppDatabase database;

    public TaskDatabase(Context context) {
        this.context = context;
        this.database = AppDatabase.getInstance(context);
    }

    @Override
    protected TResult doInBackground() {
        return AppDatabase.getInstance(context)
                .runInTransaction(new Callable<TResult>() {
                    @Override
                    public TResult call() throws Exception {
                        TResult result = runInTransaction(database);
                        return result;
                    }
                });
    }

    public Context getContext() {
        return context;
    }

    protected abstract TResult runInTransaction(AppDatabase database);
}
