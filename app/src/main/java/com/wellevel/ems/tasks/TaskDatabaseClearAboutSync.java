/*
 * Empties the sync-related tables in one transaction: SyncInfo, LGU events, LGU holidays and
 * Google events. Only these four DAOs are called, so other tables are left as they are.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

public class TaskDatabaseClearAboutSync extends TaskDatabase<Void> {
    private static final String TAG = "TaskDatabaseClearAllTable";

    public TaskDatabaseClearAboutSync(Context context) {
        super(context);
    }

    @Override
    protected Void runInTransaction(AppDatabase database) {
        database.getSyncInfoDAO().deleteAll();
        database.getLGUEventDAO().deleteAll();
        database.getLGUHolidayDAO().deleteAll();
        database.getGoogleEventDAO().deleteAll();

        return null;
    }
}
