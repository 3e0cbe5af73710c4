/*
 * Refreshes the shared-group calendar list for the user name from HeaderPreferences when canUpdate
 * allows. In the transaction it replaces every stored LGU calendar with the loaded ones and
 * records the sync under type lguCalendar and key owner.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSharedGroups;
import com.wellevel.ems.network.loader.LGULoaderSharedGroup;

import java.io.IOException;

public class SynchronizerLGUCalendar extends Synchronizer<BodyLGUSharedGroups> {

    public static final String SYNC_TYPE = "lguCalendar";
    public static final String SYNC_KEY = "owner";

    public SynchronizerLGUCalendar(Context context) {
        super(context);
    }

    @Override
    protected BodyLGUSharedGroups performBackground(AppDatabase database) throws IOException {
        if(canUpdate()) {
            String userName = new HeaderPreferences(getContext()).getUserName();
            return new LGULoaderSharedGroup(getContext(), userName).load().getBody();
        } else {
            return null;
        }
    }

    @Override
    protected void performDatabase(AppDatabase database, BodyLGUSharedGroups body) {
        // deleteAll comes before the insert, so calendars absent from the response are removed.
        // Both calls run inside the base class's single transaction.
        database.getLGUCalendarDAO().deleteAll();
        database.getLGUCalendarDAO().insertOrUpdate(body.getCalendars());
        // Written with the same type and key that getSyncInfo selects, so canUpdate reads this row
        // on the next run.
        database.getSyncInfoDAO().update(SYNC_TYPE, SYNC_KEY);
    }

    @Override
    protected SyncInfo getSyncInfo() {
        return getDatabase().getSyncInfoDAO().select(SYNC_TYPE, SYNC_KEY);
    }

}
