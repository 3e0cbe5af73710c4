// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, not served): the sign-in intent opens
// the stand-in SignInHubActivity; silent sign-in, sign-out and revoke work on GoogleSignIn's store.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_ID_TOKEN_CLIENT, options.idTokenClientId);
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(context);
        String email = options.accountName != null ? options.accountName : last == null ? null : last.getEmail();
        if (email == null || !GoogleSignIn.hasGrantedAccess(context, email)) {
            return Tasks.forException(new ApiException(ApiException.SIGN_IN_REQUIRED));
        }
        GoogleSignIn.signedIn(context, email);
        return Tasks.forResult(SignInHubActivity.newAccount(email, options.idTokenClientId));
    }

    /**
     * Sign-out is finished in the stub's store before the task is returned, so the task is already
     * complete; Google Sign-In's client signs out asynchronously.
     */
    public Task<Void> signOut() {
        GoogleSignIn.signedOut(context, options.accountName, false);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.signedOut(context, options.accountName, true);
        return Tasks.forResult(null);
    }
}
