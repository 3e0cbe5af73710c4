/*
 * Deletes an account's stored data in one transaction. The SyncInfo rows for the account name go
 * first, with a log of how many were removed, then the external account row. With a type the
 * account is matched by type and name; the two-argument constructor leaves type null, so the match
 * is by name alone.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.database.dao.ExternalAccountDAO;

import timber.log.Timber;

public class TaskDatabaseAccountDelete extends TaskDatabase<Void> {
    private static final String TAG = "TaskDatabaseAccountDele";
    private final String name;
    private final String type;

    public TaskDatabaseAccountDelete(Context context, String accountType, String accountName) {
        super(context);
        this.type = accountType;
        this.name = accountName;
    }

    public TaskDatabaseAccountDelete(Context context, String accountName) {
        super(context);
        this.type = null;
        this.name = accountName;
    }

    @Override
    protected Void runInTransaction(AppDatabase database) {
        Timber.d("Deleted SyncInfo: " + database.getSyncInfoDAO().deleteByAccountName(name));
        ExternalAccountDAO dao = database.getExternalAccountDAO();
        if (type == null) dao.delete(name);
        else dao.delete(this.type, this.name);

        return null;
    }
}
