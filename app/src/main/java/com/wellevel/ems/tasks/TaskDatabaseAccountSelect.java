/*
 * Reads the stored accounts of one type through the external account DAO. It extends Task
 * directly, so the query runs without the transaction wrapper that TaskDatabase adds.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

import java.util.List;

public class TaskDatabaseAccountSelect extends Task<List<Account>> {

    private final Context context;
    private final String type;

    public TaskDatabaseAccountSelect(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    protected List<Account> doInBackground() {
        return AppDatabase.getInstance(context)
                .getExternalAccountDAO()
                .selectAccountsByType(type);
    }
}
