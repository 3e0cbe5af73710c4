/*
 * Shows an invisible screen that no touch reaches and that opens and closes without animation, to
 * run a step of Firebase sign-in. On creation it launches the Intent passed under
 * RECOVERABLE_INTENT with request code RC_RECOVER_AUTH. The inner callback turns each outcome of
 * FirebaseSignInManager.signIn into RESULT_OK, RESULT_CANCELED or RESULT_FAILED for the caller and
 * then finishes the screen.
 */
package com.wellevel.ems.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseUser;

import timber.log.Timber;

public class FirebaseSignInActivity extends AppCompatActivity {
    private static final String TAG = "FirebaseSignInActivity";

    public static final int RC_RECOVER_AUTH = 10;
    public static final String RECOVERABLE_INTENT = "recoverableIntent";

    /**
     * Result code for a failed Firebase sign-in. Its value 10 differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so callers can tell the three outcomes apart.
     */
    public static final int RESULT_FAILED = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No transition animation
        overridePendingTransition(0, 0);

        // Blocks touch input on this window, so the user cannot interact with it while the
        // launched screen or the sign-in runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        final Intent recoverableIntent = getIntent().getParcelableExtra(RECOVERABLE_INTENT);
        // When no Intent is supplied under RECOVERABLE_INTENT, nothing is launched here.
        if (recoverableIntent != null) {
            startActivityForResult(recoverableIntent, RC_RECOVER_AUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // super.finish() runs first so that the zero-animation override applies to the closing
        // transition.
        super.finish();
        // No transition animation
        overridePendingTransition(0, 0);
    }

    private void firebaseSignIn(GoogleSignInAccount account) {
        FirebaseSignInManager.getInstance(getApplicationContext())
                .signIn(account, new MyFirebaseSignInCallback());
    }

    /**
     * Each of the three outcomes sets a result code and finishes the activity, which returns
     * control to the caller.
     */
    private class MyFirebaseSignInCallback implements FirebaseSignInManager.OnSignInCallback {

        @Override
        public void onSignInCanceled() {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        @Override
        public void onSignInFailed(Throwable throwable) {
            setResult(RESULT_FAILED);
            finish();
        }

        @Override
        public void onSignedIn(FirebaseUser user) {
            user.getIdToken(false);
            // Name and email address
            String displayName = user.getDisplayName();
            String email = user.getEmail();

            Timber.d("onSignedIn(FirebaseUser): " + displayName + " / " + email);

            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
