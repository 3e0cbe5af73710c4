// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, not served): the accounts signed in on this
// machine are kept in SharedPreferences ("last" signed-in account, and the accounts that granted access).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    private static final String KEY_LAST = "last";
    private static final String KEY_GRANTED = "granted";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_LAST, null);
        // The account rebuilt here carries only the email and never an ID token, while Google
        // Sign-In returns the full account it stored at sign-in.
        return email == null ? null : new GoogleSignInAccount(email, null);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(ApiException.INTERNAL_ERROR));
        }
        int status = data.getIntExtra(EXTRA_STATUS, ApiException.INTERNAL_ERROR);
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        if (status != 0 || account == null) {
            return Tasks.forException(new ApiException(status));
        }
        return Tasks.forResult(account);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin.stub", Context.MODE_PRIVATE);
    }

    static void signedIn(Context context, String email) {
        Set<String> granted = new HashSet<>(prefs(context).getStringSet(KEY_GRANTED, new HashSet<String>()));
        granted.add(email);
        prefs(context).edit().putString(KEY_LAST, email).putStringSet(KEY_GRANTED, granted).commit();
    }

    static void signedOut(Context context, String email, boolean revoke) {
        String last = prefs(context).getString(KEY_LAST, null);
        email = email == null ? last : email;
        SharedPreferences.Editor editor = prefs(context).edit();
        if (email != null && email.equals(last)) {
            editor.remove(KEY_LAST);
        }
        if (revoke) {
            Set<String> granted = new HashSet<>(prefs(context).getStringSet(KEY_GRANTED, new HashSet<String>()));
            granted.remove(email);
            editor.putStringSet(KEY_GRANTED, granted);
        }
        editor.commit();
    }

    /** Whether the account has granted access (signed in once and not revoked since). */
    public static boolean hasGrantedAccess(Context context, String email) {
        return prefs(context).getStringSet(KEY_GRANTED, new HashSet<String>()).contains(email);
    }
}
