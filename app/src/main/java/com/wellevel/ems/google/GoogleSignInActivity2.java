/*
 * Provides an interactive screen for Google sign-in, sign-out and access revocation through
 * GoogleSignInManager. The account field decides what is shown. It starts from Google's last
 * signed-in account, is set by the sign-in callback, and is cleared when sign-out or revocation
 * succeeds. After each change updateUI redraws the status text and swaps between the sign-in
 * button and the sign-out/disconnect group. On start the screen also logs the stored accounts of
 * type "com.google".
 */
package com.wellevel.ems.google;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.wellevel.ems.app.activity.IdentifierActivity;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.OnFailureListener;
import com.wellevel.ems.tasks.OnSuccessListener;
import com.wellevel.ems.tasks.Task;

import java.util.List;

import timber.log.Timber;

public class GoogleSignInActivity2 extends IdentifierActivity implements View.OnClickListener {
    private static final String TAG = "GoogleSignInActivity";

    private GoogleSignInManager manager;

    // The {@link Account} associated with the device's currently signed in user. This field is
    // null when the current user is signed out.
    private GoogleSignInAccount account;

    // TextView that is used to display information about the signed in user.
    private TextView textViewStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView("activity_google_sign_in2");

        // Views
        textViewStatus = (TextView) findViewById("status");

        // Button listeners
        findViewById("sign_in_button").setOnClickListener(this);
        findViewById("sign_out_button").setOnClickListener(this);
        findViewById("disconnect_button").setOnClickListener(this);

        // Set the dimensions of the sign-in button.
        SignInButton signInButton = (SignInButton) findViewById("sign_in_button");
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setColorScheme(SignInButton.COLOR_LIGHT);

        manager = GoogleSignInManager.getInstance(getApplicationContext());
        // Seeds the displayed state from Google's cached sign-in, so a user who signed in earlier
        // sees the signed-in view without pressing anything.
        account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());

        updateUI();

        printAccounts();
    }

    private void printAccounts() {
        // Only logs: on success it logs each account name from the database query, and otherwise a
        // warning; nothing on the screen changes.
        manager.getAccounts().addOnCompleteListener(new OnCompleteListener<List<Account>>() {
            @Override
            public void onComplete(Task<List<Account>> task) {
                if (task.isSuccessful()) {
                    Timber.d("onComplete: The task was a successful.");
                    for (Account account : task.getResult()) {
                        Timber.d("onComplete: account -> " + account.name);
                    }
                } else {
                    Timber.w("onComplete: The task was an unsuccessful.");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the manager finish the sign-in it started with RC_GOOGLE_SIGN_IN and
        // call the callback given in signIn.
        manager.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name through getId on each click; a click on any other view is
        // ignored.
        int id = v.getId();
        if (id == getId("sign_in_button")) {
            signIn();
        } else if (id == getId("sign_out_button")) {
            signOut();
        } else if (id == getId("disconnect_button")) {
            revokeAccess();
        }
    }

    private void updateUI() {
        // Exactly one of the two control groups is visible at a time: the sign-in button when no
        // account is held, and the sign-out/disconnect group otherwise.
        if (account == null) {
            textViewStatus.setText(getStringId("signed_out"));
            findViewById("sign_in_button").setVisibility(View.VISIBLE);
            findViewById("sign_out_and_disconnect").setVisibility(View.GONE);
        } else {
            // Fills the signed_in_fmt string with the account's display name.
            textViewStatus.setText(getString("signed_in_fmt", account.getDisplayName()));
            findViewById("sign_in_button").setVisibility(View.GONE);
            findViewById("sign_out_and_disconnect").setVisibility(View.VISIBLE);
        }
    }

    private void signIn() {
        // Unlike GoogleSignInActivity, this screen stays open on every outcome. Cancellation and
        // failure only show a toast, and success stores the account and redraws.
        manager.signIn(this, new GoogleSignInManager.OnSignInCallback() {
            @Override
            public void onSignInCanceled() {
                Toast.makeText(getApplicationContext(), "It has been canceled to sign in.",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSignInFailed(Throwable throwable) {
                Toast.makeText(getApplicationContext(), "An error has been occurred while signing in.",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSignedIn(GoogleSignInAccount account) {
                GoogleSignInActivity2.this.account = account;
                updateUI();
            }
        });
    }

    private void signOut() {
        // The guard checks this activity's account field, not Google's cached state, so after a
        // sign-out here a second press only shows the toast.
        if (this.account == null) {
            Toast.makeText(getApplicationContext(), "There is no account which to sign out!",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The manager identifies the account to sign out by its Android account name.
            manager.signOut(this.account.getAccount().name)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Task<Void> task) {
                            // The field is cleared only after the sign-out task succeeds; on
                            // failure the signed-in view stays.
                            account = null;
                            updateUI();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(getApplicationContext(), "Failed to sign out!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void revokeAccess() {
        if (this.account == null) {
            Toast.makeText(getApplicationContext(), "There is no account which to sign out!",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Revocation identifies the account by name in the same way as sign-out. On success
            // the screen switches to the signed-out view in the same way.
            manager.revokeAccess(account.getAccount().name)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Task<Void> task) {
                            account = null;
                            updateUI();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(getApplicationContext(), "Failed to sign out!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
