/*
 * Task with no result that starts the calendar sync task and then the event sync task, in that
 * order, each through execute(false).
 */
package com.wellevel.ems.tasks;

import android.content.Context;

public class SyncTaskAll extends Task<Void> {

    private final Context context;

    public SyncTaskAll(Context context) {
        super("SyncTaskAll");
        this.context = context;
    }

    @Override
    protected Void doInBackground() {
        new SyncTaskCalendars(context).execute(false);
        new SyncTaskEvents(context).execute(false);
        return null;
    }

}
