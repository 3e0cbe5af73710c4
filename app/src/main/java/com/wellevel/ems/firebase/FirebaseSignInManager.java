/*
 * Signs a Google account into Firebase Authentication and reports the outcome through
 * OnSignInCallback. A single lazily created instance holds the FirebaseAuth handle and the last
 * signed-in FirebaseUser. signIn turns the account's ID token into a Google credential and
 * attaches cancel, failure and completion listeners to the sign-in task. signOut ends the Firebase
 * session.
 */
package com.wellevel.ems.firebase;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.wellevel.ems.google.GoogleSignInManager;

import timber.log.Timber;

public class FirebaseSignInManager {
    private static final String TAG = "FirebaseSignInManager";

    private static FirebaseSignInManager INSTANCE;

    private final FirebaseAuth firebaseAuth;
    /**
     * Set only when a sign-in completes successfully and a callback was given. signOut does not
     * reset it.
     */
    private FirebaseUser user;

    public interface OnSignInCallback {
        void onSignInCanceled();
        void onSignInFailed(Throwable throwable);
        void onSignedIn(FirebaseUser user);
    }

    public static FirebaseSignInManager getInstance(Context context) {
        // Double-checked creation: the unsynchronized check skips locking once the instance
        // exists, and the second check inside the lock stops two racing callers from each building
        // an instance.
        if (INSTANCE == null) {
            synchronized (GoogleSignInManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FirebaseSignInManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The context argument is not kept; only the default FirebaseAuth instance is stored.
     */
    private FirebaseSignInManager(Context context) {
        firebaseAuth = FirebaseAuth.getInstance();
    }


    /* Signs in to Firebase with the ID token of the given Google account.
     *
     * @param account the signed in Google account.
     */
    public void signIn(GoogleSignInAccount account, OnSignInCallback onSignInCallback) {
        // The access-token argument is null, so the credential rests only on the Google account's
        // ID token.
        final AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Timber.d("signInWithCredential.onSignInCanceled()");

                        if (onSignInCallback != null) {
                            onSignInCallback.onSignInCanceled();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Timber.d("signInWithCredential.onFailure()");

                        if (onSignInCallback != null) {
                            onSignInCallback.onSignInFailed(e);
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Timber.d("signInWithCredential.onComplete() successful");

                            if (onSignInCallback != null) {
                                // The current user is read only when a callback is present, so
                                // without one the user field is not updated.
                                user = firebaseAuth.getCurrentUser();
                                onSignInCallback.onSignedIn(user);
                            }
                        } else {
                            Timber.d("signInWithCredential.onComplete() failure");
                        }
                    }
                });
    }

    public void signOut() {
        firebaseAuth.signOut();
    }

}
