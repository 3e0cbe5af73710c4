/*
 * Signs one account out of Google sign-in and waits for the sign-out call to complete before
 * finishing. doInBackground starts signOut, pauses, and the completion listener calls resume.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.wellevel.ems.google.GoogleSignInClientBuilder;

public class TaskGoogleSignOut extends Task<Void> {

    private final Context context;
    private final String accountName;

    public TaskGoogleSignOut(Context context,
                             String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    public TaskGoogleSignOut(Context context,
                             Account account) {
        this.context = context;
        this.accountName = account.name;
    }

    @Override
    protected Void doInBackground() {
        /**
         * Expire Token
         */
        GoogleSignInClientBuilder builder = new GoogleSignInClientBuilder(context);
        GoogleSignInClient googleSignInClient =
                builder.setAccountName(accountName).build(true);

        // resume is called from onComplete, so a failed sign-out also releases the wait, and its
        // outcome is not passed on to the caller.
        com.google.android.gms.tasks.Task<Void> signInTask = googleSignInClient.signOut();
        signInTask.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                resume();
            }
        });

        // Holds this task until the sign-out listener calls resume.
        pause();

        return null;
    }
}
