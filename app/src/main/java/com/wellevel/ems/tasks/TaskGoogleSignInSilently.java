/*
 * Performs a silent Google sign-in for one account name and returns the signed-in account, or null
 * when sign-in does not succeed. doInBackground starts silentSignIn, pauses, and the completion
 * listener stores the result in googleSignInAccount under the task lock before calling resume.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.wellevel.ems.google.GoogleSignInClientBuilder;

public class TaskGoogleSignInSilently extends Task<GoogleSignInAccount> {

    private final Context context;
    private final String accountName;
    /**
     * Written by the completion listener and read after pause returns; it stays null when the
     * sign-in task is unsuccessful.
     */
    private GoogleSignInAccount googleSignInAccount;

    public TaskGoogleSignInSilently(Context context,
                                    String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    public TaskGoogleSignInSilently(Context context,
                                    Account account) {
        this.context = context;
        this.accountName = account.name;
    }

    @Override
    protected GoogleSignInAccount doInBackground() throws RuntimeException {
        /**
         * Acquisition Token
         */
        GoogleSignInClientBuilder builder = new GoogleSignInClientBuilder(context);
        GoogleSignInClient googleSignInClient =
                builder.setAccountName(accountName).build(true);
        com.google.android.gms.tasks.Task<GoogleSignInAccount> signInTask = googleSignInClient.silentSignIn();
        signInTask.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<GoogleSignInAccount> task) {
                // The result field is written under getLock, the same lock object the base Task
                // exposes, so the write is ordered with the thread reading it after pause.
                synchronized (getLock()) {
                    try  {
                        if (task.isSuccessful()) {
                            googleSignInAccount = task.getResult(ApiException.class);
                        }
                    } catch (ApiException e) {
                        // An ApiException from getResult is rethrown unchecked inside the
                        // listener, not from doInBackground.
                        throw new IllegalStateException(e);
                    } finally {
                        // resume runs on every path, including a failed task and the rethrow
                        // above, so doInBackground is never left paused by this listener.
                        resume();
                    }
                }
            }
        });

        pause();

        return googleSignInAccount;
    }
}
