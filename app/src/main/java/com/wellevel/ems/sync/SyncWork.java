/*
 * Base class for background sync work that can run as a Runnable or a Callable. The database
 * instance is fetched once in the constructor, and each run stores what doInBackground returns so
 * that call() or getResult() can read it.
 */
package com.wellevel.ems.sync;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

import java.util.concurrent.Callable;

public abstract class SyncWork<TResult> implements Runnable, Callable<TResult> {

    private final Context context;
    private final AppDatabase database;

    private TResult result;

    public SyncWork(Context context) {
        this.context = context;
        this.database = AppDatabase.getInstance(context);
    }

    @Override
    public void run() {
        result = doInBackground(context, database);
    }

    @Override
    public TResult call() throws Exception {
        // call() runs the work on the calling thread and returns the stored result, so any
        // exception from doInBackground reaches the caller.
        run();
        return result;
    }

    protected abstract TResult doInBackground(Context context, AppDatabase database);

    protected Context getContext() {
        return context;
    }

    protected AppDatabase getDatabase() {
        return database;
    }

    protected TResult getResult() {
        return result;
    }

}
