/*
 * Coordinates Google sign-in for activities: it starts Google's sign-in screen, receives the
 * result through onActivityResult, stores the signed-in account in the local database and then
 * reports to an OnSignInCallback. A single instance keeps the application context and the pending
 * callback. signIn or getSignInIntent must run before the matching onActivityResult, because the
 * result handlers read the callback saved there. Sign-out, revocation, silent sign-in and account
 * listing only start the matching app task and return it.
 */
package com.wellevel.ems.google;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.wellevel.ems.database.entity.ExternalAccountEntity;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.OnFailureListener;
import com.wellevel.ems.tasks.OnSuccessListener;
import com.wellevel.ems.tasks.TaskDatabaseAccountSelect;
import com.wellevel.ems.tasks.TaskDatabaseGoogleSignInAccountAdd;
import com.wellevel.ems.tasks.TaskGoogleRevokeAccess;
import com.wellevel.ems.tasks.TaskGoogleSignInSilently;
import com.wellevel.ems.tasks.TaskGoogleSignOut;

import java.util.List;

import timber.log.Timber;

public class GoogleSignInManager {
    private static final String TAG = "GoogleSignInManager";

    private static GoogleSignInManager INSTANCE;

    /**
     * Request code that onActivityResult checks to recognise results of the sign-in screen started
     * by this class.
     */
    public static final int RC_GOOGLE_SIGN_IN = 160;

    // ApplicationContext
    private final Context context;

    /**
     * Set by signIn and getSignInIntent and read when the sign-in result arrives. Each new call
     * replaces the previous callback, so only the latest caller is notified.
     */
    private OnSignInCallback pendingSignInCallback;

    public interface OnSignInCallback {
        void onSignInCanceled();
        void onSignInFailed(Throwable throwable);
        void onSignedIn(GoogleSignInAccount account);
    }

    // Singleton
    public static GoogleSignInManager getInstance(Context context) {
        // Rejects Activity contexts because the singleton keeps its context for the life of the
        // process; callers pass getApplicationContext().
        if (context instanceof Activity) {
            throw new IllegalArgumentException("Activity Context may occur memory leak!");
        }
        if (INSTANCE == null) {
            synchronized (GoogleSignInManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleSignInManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private GoogleSignInManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only for RC_GOOGLE_SIGN_IN, which tells the caller the result was handled here.
     * Any other request code is ignored and returns false.
     */
    public boolean onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from
        // signIn(Activity activity, OnSignInCallback)
        Timber.d("requestCode: " + requestCode);
        Timber.d("RC_GOOGLE_SIGN_IN: " + RC_GOOGLE_SIGN_IN);
        Timber.d("resultCode: " + resultCode);
        Timber.d("Activity.RESULT_OK: " + Activity.RESULT_OK);
        Timber.d("Activity.RESULT_CANCELED: " + Activity.RESULT_CANCELED);

        switch (requestCode) {
            case RC_GOOGLE_SIGN_IN:
                handleActivityResultSignIn(activity, resultCode, data);
                return true;
            default:
                return false;
        }
    }

    private void handleActivityResultSignIn(Activity activity, int resultCode, Intent data) {
        // Result codes other than RESULT_OK and RESULT_CANCELED fall through the switch, so no
        // callback is invoked for them.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The Task returned from this call is always completed, no need to attach a listener.
                handleSignInResult(activity, GoogleSignIn.getSignedInAccountFromIntent(data), pendingSignInCallback);
                break;
            // Requires that signIn or getSignInIntent stored a callback before this result
            // arrives.
            case Activity.RESULT_CANCELED:
                // noinspection ConstantConditions
                pendingSignInCallback.onSignInCanceled();
                break;
        }
    }

    private void startSignInActivityForResult(Activity activity) {
        // build(true) requests the ID token, the email and the read-only calendar scopes, so the
        // sign-in screen asks for all of these.
        GoogleSignInClient client = new GoogleSignInClientBuilder(context).build(true);
        Intent intent = client.getSignInIntent();
        Timber.d("startActivityForResult: ");
        activity.startActivityForResult(intent, RC_GOOGLE_SIGN_IN);
    }

    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> task, final OnSignInCallback onSignInCallback) {
        try {
            if (task.isSuccessful()) {
                Timber.d("extract GoogleSignInAccount: ");
                // getResult with ApiException.class rethrows a Google API error as ApiException,
                // which the catch below turns into a cancellation or a failure.
                final GoogleSignInAccount account = task.getResult(ApiException.class);

                // Store GoogleSignInAccount
                new TaskDatabaseGoogleSignInAccountAdd(context, account)
                        .execute()
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Timber.d("onFailure: " + e.getMessage());
                                // A failure to store the account is reported as a sign-in failure,
                                // even though the Google sign-in itself succeeded.
                                onSignInCallback.onSignInFailed(e);
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<ExternalAccountEntity>() {
                            @Override
                            public void onSuccess(com.wellevel.ems.tasks.Task<ExternalAccountEntity> task) {
                                // Success reaches the caller only after the account row has been
                                // stored.
                                onSignInCallback.onSignedIn(account);
                            }
                        });
            } else {
                onSignInCallback.onSignInFailed(new IllegalStateException("Task is unsuccessful."));
            }
        } catch (ApiException e) {
            Timber.w("Google sign in failed", e);
            // Every status code other than the cancellation code checked below is reported as a
            // failure that carries the exception itself.
            int statusCode = e.getStatusCode();
            // 12501: the user canceled the sign-in
            if (statusCode != 12501) {
                onSignInCallback.onSignInFailed(e);
            } else {
                onSignInCallback.onSignInCanceled();
            }
        }
    }

    public void signIn(final Activity activity, OnSignInCallback onSignInCallback) {
        Timber.d("signIn: ");
        // Stored before any work starts so that the later onActivityResult can reach it.
        this.pendingSignInCallback = onSignInCallback;

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        // With a cached account, the sign-out runs first and the sign-in screen opens once it
        // completes, whether or not it succeeded, so the user chooses an account afresh each time.
        if (lastSignedInAccount == null) {
            startSignInActivityForResult(activity);
        } else {
            new TaskGoogleSignOut(context, lastSignedInAccount.getAccount())
                    .execute()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.wellevel.ems.tasks.Task<Void> task) {
                            startSignInActivityForResult(activity);
                        }
                    });
        }
    }

    /**
     * Like signIn, but returns the sign-in Intent through a task instead of launching it. The
     * caller must start it with RC_GOOGLE_SIGN_IN and forward the result to onActivityResult for
     * the callback to fire.
     */
    public com.wellevel.ems.tasks.Task<Intent> getSignInIntent(final OnSignInCallback onSignInCallback) {
        Timber.d("signIn: ");
        this.pendingSignInCallback = onSignInCallback;

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        final GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (lastSignedInAccount == null) {
            return new com.wellevel.ems.tasks.Task<Intent>() {
                @Override
                protected Intent doInBackground() {
                    return new GoogleSignInClientBuilder(context).build(true).getSignInIntent();
                }
            }.execute();
        } else {
            return new com.wellevel.ems.tasks.Task<Intent>(){
                @Override
                protected Intent doInBackground() {
                    (new TaskGoogleSignOut(context, lastSignedInAccount.getAccount()))
                            .execute()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(com.wellevel.ems.tasks.Task<Void> task) {
                                    resume();
                                }
                            });
                    // pause() is paired with resume() in the sign-out completion listener above,
                    // and the Intent is built after it.
                    pause();
                    return new GoogleSignInClientBuilder(context).build(true).getSignInIntent();
                }
            }.execute();
        }
    }

    /**
     * Queries the local database for stored accounts of type "com.google".
     */
    public com.wellevel.ems.tasks.Task<List<Account>> getAccounts() {
        return new TaskDatabaseAccountSelect(context, "com.google")
                .execute();
    }

    public com.wellevel.ems.tasks.Task<GoogleSignInAccount> signInSilently(String accountName) {
        return new TaskGoogleSignInSilently(context, accountName)
                .execute();
    }

    /**
     * Sign-out and revocation identify the account by its Android account name; the activities
     * pass getAccount().name.
     */
    public com.wellevel.ems.tasks.Task<Void> signOut(String accountName) {
        return new TaskGoogleSignOut(context, accountName)
                .execute();
    }

    public com.wellevel.ems.tasks.Task<Void> revokeAccess(String accountName) {
        return new TaskGoogleRevokeAccess(context, accountName)
                .execute();
    }
}
