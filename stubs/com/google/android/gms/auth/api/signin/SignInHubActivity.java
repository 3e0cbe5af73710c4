// Stand-in for Google Sign-In's account chooser (play-services-auth, not served). The account "chosen" is the
// one this machine names in the system property gms.signin.account; none means the user cancelled. A non-zero
// gms.signin.status makes the sign-in fail with that status code (e.g. 7 = network error).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    static final String EXTRA_ID_TOKEN_CLIENT = "idTokenClientId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("gms.signin.account", "");
        int status = Integer.parseInt(System.getProperty("gms.signin.status", "0"));
        if (email.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, 12501));
        } else if (status != 0) {
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, status));
        } else {
            GoogleSignIn.signedIn(this, email);
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, 0).putExtra(GoogleSignIn.EXTRA_ACCOUNT,
                    newAccount(email, getIntent().getStringExtra(EXTRA_ID_TOKEN_CLIENT))));
        }
        finish();
    }

    /** An account with the ID token this stand-in issues for it when a client id was requested. */
    static GoogleSignInAccount newAccount(String email, String idTokenClientId) {
        // This ID token is plain text, not a JWT signed by Google as the real one is.
        return new GoogleSignInAccount(email, idTokenClientId == null ? null : "stub-id-token:" + email);
    }
}
