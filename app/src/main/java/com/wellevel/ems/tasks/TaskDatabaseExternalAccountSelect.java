/*
 * Loads the full external account entities of one type, rather than Account objects, through the
 * external account DAO. Like TaskDatabaseAccountSelect it extends Task directly, so no transaction
 * wraps the query.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.database.entity.ExternalAccountEntity;

import java.util.List;

public class TaskDatabaseExternalAccountSelect extends Task<List<ExternalAccountEntity>> {

    private final Context context;
    private final String type;

    public TaskDatabaseExternalAccountSelect(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    protected List<ExternalAccountEntity> doInBackground() {
        return AppDatabase.getInstance(context)
                .getExternalAccountDAO()
                .selectExternalAccountsByType(type);
    }
}
