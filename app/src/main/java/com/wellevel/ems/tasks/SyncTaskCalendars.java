/*
 * Task that gathers calendar synchronizers into one TaskExecutor and runs it with execute(false).
 * The favourite-user synchronizer is added first, then the LGU calendar synchronizer, then one
 * Google calendar synchronizer for each stored account of type "com.google".
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;

import java.util.List;

public class SyncTaskCalendars extends Task<Void>{

    private final Context context;

    public SyncTaskCalendars(Context context) {
        super("SyncTaskCalendars");
        this.context = context;
    }

    @Override
    protected Void doInBackground() {
        TaskExecutor executor = new TaskExecutor("SyncTaskCalendars");
        executor.addTask(new SynchronizerLGUFavoriteUser(context));
        executor.addTask(new SynchronizerLGUCalendar(context));

        // If this query returns an empty list, the executor still runs the two LGU synchronizers.
        List<Account> accounts = AppDatabase.getInstance(context).getExternalAccountDAO().selectAccountsByType("com.google");
        for (Account account : accounts) {
            executor.addTask(new SynchronizerGoogleCalendar(context, account));
        }
        executor.execute(false);
        return null;
    }
}
