/*
 * Records a signed-in account as an external account row on a background task, skipping the insert
 * when that account is already stored.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.database.entity.ExternalAccountEntity;

public class TaskDatabaseGoogleSignInAccountAdd extends Task<ExternalAccountEntity> {

	private final Context context;
	private final Account account;

	/**
	 * A null sign-in account leaves the account null, so doInBackground returns null without
	 * opening the database.
	 */
	public TaskDatabaseGoogleSignInAccountAdd(Context context, GoogleSignInAccount account) {
		this.context = context;
		if (account != null) {
			this.account = account.getAccount();
		} else {
			this.account = null;
		}
	}

	public TaskDatabaseGoogleSignInAccountAdd(Context context, Account account) {
		this.context = context;
		this.account = account;
	}

	@Override
	protected ExternalAccountEntity doInBackground() {
		if (account == null) {
			return null;
		}

		ExternalAccountEntity entity = new ExternalAccountEntity(account.name, account.type);

		AppDatabase database = AppDatabase.getInstance(context);

		// a replaced row would take its calendars and events with it (ON DELETE CASCADE), while its sync tokens stay
		if (!database.getExternalAccountDAO().isExists(account)) {
			database.getExternalAccountDAO().insertOrUpdate(entity);
		}
		// The entity built from the account's name and type is returned whether it was inserted or
		// already stored, never the stored row itself.
		return entity;
	}
}
