/*
 * Sync work whose background step does no database work and returns null; it also exposes type and
 * key constants.
 */
package com.wellevel.ems.sync;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

public class SyncWorkLGUCalendar extends SyncWork<Void> {

    public static final String SYNC_TYPE = "lguCalendar";
    public static final String SYNC_KEY = "owner";

    public SyncWorkLGUCalendar(Context context) {
        super(context);
    }

    @Override
    protected Void doInBackground(Context context, AppDatabase database) {
        return null;
    }

}
