/*
 * Wipes every table of AppDatabase through clearAllTables, called from TaskDatabase's transaction
 * hook, and returns null.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

public class TaskDatabaseClearAllTable extends TaskDatabase<Void> {
    private static final String TAG = "TaskDatabaseClearAllTable";

    public TaskDatabaseClearAllTable(Context context) {
        super(context);
    }

    @Override
    protected Void runInTransaction(AppDatabase database) {
        database.clearAllTables();

        return null;
    }
}
