/*
 * Shows a screen with one Google sign-in button and returns the chosen GoogleSignInAccount to the
 * activity that started it. A click first signs out any account Google reports as last signed in
 * and then tries again; after that it hands off to GoogleSignInManager.signIn. Activity results
 * are forwarded to that manager so it can fire its pending callback. The callback ends the screen
 * with RESULT_OK plus the account, or with RESULT_CANCELED.
 */
package com.wellevel.ems.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.wellevel.ems.app.activity.IdentifierActivity;
import com.wellevel.ems.tasks.OnFailureListener;
import com.wellevel.ems.tasks.OnSuccessListener;
import com.wellevel.ems.tasks.Task;

public class GoogleSignInActivity extends IdentifierActivity implements View.OnClickListener {
    private static final String TAG = "GoogleSignInActivity";

    private GoogleSignInManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and the view ids used here and in onClick are passed by resource name as
        // strings to the IdentifierActivity helpers.
        setContentView("activity_google_sign_in");

        // Set the dimensions of the sign-in button.
        findViewById("sign_in_button").setOnClickListener(this);
        SignInButton signInButton = (SignInButton) findViewById("sign_in_button");
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setColorScheme(SignInButton.COLOR_LIGHT);

        // Uses the application context because GoogleSignInManager.getInstance throws an exception
        // for an Activity context.
        manager = GoogleSignInManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GoogleSignInManager starts the sign-in screen from this activity with RC_GOOGLE_SIGN_IN,
        // and only this forwarding lets it deliver the result to the callback given in signIn.
        manager.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == getId("sign_in_button")) {
            signIn();
        }
    }

    private void signIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        // An existing account is signed out first so the user picks an account afresh. On success
        // signIn runs again and takes the else branch once no last account is reported. A failed
        // sign-out only shows a toast and leaves the screen open.
        if (account != null) {
            manager.signOut(account.getAccount().name)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Task<Void> task) {
                            GoogleSignInActivity.this.signIn();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(getApplicationContext(), "Failed to sign out!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            manager.signIn(this, new GoogleSignInManager.OnSignInCallback() {
                @Override
                public void onSignInCanceled() {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onSignInFailed(Throwable throwable) {
                    // A failure only shows a toast and keeps the screen open, so the user can
                    // press the button again.
                    Toast.makeText(getApplicationContext(), "An error has been occurred while signing in.",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSignedIn(GoogleSignInAccount account) {
                    Intent data = new Intent();
                    // The caller reads the account from the "account" extra of the result Intent.
                    data.putExtra("account", account);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
