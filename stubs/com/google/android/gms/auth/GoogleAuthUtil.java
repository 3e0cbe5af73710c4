// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth-base, not served), as google-api-client-android's
// GoogleAccountCredential calls it. An account that signed in through the sign-in stand-in and was not revoked gets
// the token "stub-token:<email>", which the Google Calendar stand-in server accepts; others must sign in again.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String TOKEN_PREFIX = "stub-token:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("BadUsername");
        }
        if (!GoogleSignIn.hasGrantedAccess(context, accountName)) {
            throw new UserRecoverableAuthException("NeedPermission", new Intent(context, SignInHubActivity.class));
        }
        return TOKEN_PREFIX + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
