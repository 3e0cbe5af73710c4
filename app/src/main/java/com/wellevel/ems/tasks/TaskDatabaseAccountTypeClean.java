/*
 * runInTransaction asks AccountManager for the device accounts of the given type and collects
 * their names. It passes those names with the type to deleteWithout and logs the count that call
 * returns. The Context used for the account service is the one held by TaskDatabase.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.wellevel.ems.app.AppDatabase;

import timber.log.Timber;

// 기기에 더 이상 없는 해당 타입의 계정 정보를 DB에서 삭제한다.
public class TaskDatabaseAccountTypeClean extends TaskDatabase<Void> {
    private static final String TAG = "TaskDatabaseAccountType";
    private final String type;

    public TaskDatabaseAccountTypeClean(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected Void runInTransaction(AppDatabase database) {
        AccountManager manager = (AccountManager) getContext().getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = manager.getAccountsByType(type);
        String[] names = new String[accounts.length];
        // names keeps the device order, one entry per account; with no device accounts it is an
        // empty array.
        for (int i = 0; i < accounts.length; i++) names[i] = accounts[i].name;
        Timber.d("Delete google accounts without " + TextUtils.join(", ", names));

        int count = database.getExternalAccountDAO().deleteWithout(type, names);
        Timber.d("GoogleAccounts are deleted : " + count);

        return null;
    }
}
