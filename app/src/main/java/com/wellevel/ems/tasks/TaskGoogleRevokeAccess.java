/*
 * Revokes the Google sign-in access for one account name and then deletes the matching local
 * account record, holding doInBackground until both steps finish. The chain runs as revokeAccess,
 * then deleteAccount from the revoke listener, then resume from the delete task's listener, which
 * pairs with the pause in doInBackground.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.wellevel.ems.google.GoogleSignInClientBuilder;

public class TaskGoogleRevokeAccess extends Task<Void> {

    private final Context context;
    private final String accountName;

    public TaskGoogleRevokeAccess(Context context,
                                  String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    /**
     * Only account.name is kept, so both constructors lead to the same behaviour.
     */
    public TaskGoogleRevokeAccess(Context context,
                                  Account account) {
        this.context = context;
        this.accountName = account.name;
    }

    @Override
    protected Void doInBackground() {
        /**
         * Revoke Token, then delete the local account
         */
        GoogleSignInClientBuilder builder = new GoogleSignInClientBuilder(context);
        GoogleSignInClient googleSignInClient =
                builder.setAccountName(accountName).build(true);

        com.google.android.gms.tasks.Task<Void> signInTask = googleSignInClient.revokeAccess();
        // onComplete fires on success and on failure alike, so the local account is deleted even
        // when revoking fails.
        signInTask.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                deleteAccount();
            }
        });

        // Blocks here until resume is called at the end of deleteAccount's completion chain.
        pause();

        return null;
    }

    /**
     * Runs the database delete as a separate task and releases the paused revoke task only when
     * that delete completes.
     */
    private void deleteAccount() {
        TaskDatabaseAccountDelete taskAccountDelete =
                new TaskDatabaseAccountDelete(context, accountName);
        taskAccountDelete.execute().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                resume();
            }
        });
    }
}
