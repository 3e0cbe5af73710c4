package com.wellevel.ems.google;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.wellevel.ems.util.Identifier;

/**
 * Builds a GoogleSignInClient that requests an ID token and email, plus optional read-only
 * calendar scopes and a preselected account.
 */
public class GoogleSignInClientBuilder {
    private static final String TAG = "GoogleSignInClientBuild";

    private static final String DEFAULT_WEB_CLIENT_NAME = "default_web_client_id";

    private static final String CALENDAR_SCOPE = "https://www.googleapis.com/auth/calendar.readonly";
    private static final String EVENTS_SCOPE = "https://www.googleapis.com/auth/calendar.events.readonly";

    private final Context context;
    private final String webClientId;

    private String accountName;

    public GoogleSignInClientBuilder(Context context) {
        this(context, 0);
    }

    /**
     * A resource ID of 0 never names a resource, so 0 means "not given". The client ID is then
     * looked up by the name "default_web_client_id".
     */
    public GoogleSignInClientBuilder(Context context, int webClientIdResId) {
        this.context = context;
        if (webClientIdResId != 0) {
            webClientId = context.getString(webClientIdResId);
        } else {
            webClientId = new Identifier(context).getString(DEFAULT_WEB_CLIENT_NAME);
        }
    }

    public GoogleSignInClient build(boolean offline) {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions.Builder builder
                = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        // This ID token is what FirebaseSignInManager exchanges. Its audience is this web client
        // ID.
        builder.requestIdToken(webClientId);
        builder.requestEmail();

        // offline adds only the two read-only calendar scopes. The user grants them in the same
        // consent dialog.
        if (offline) {
            // Read-only access to calendars and their events
            builder.requestScopes(
                    new Scope(CALENDAR_SCOPE),
                    new Scope(EVENTS_SCOPE));
        }

        // If you know who you want to request profile and email information for, you can
        // set the account name in the sign-in builder. The dialog will be topped on the
        // provided account.
        if (accountName != null) {
            builder.setAccountName(accountName);
        }

        return GoogleSignIn.getClient(context, builder.build());
    }

    /**
     * Must be called before build() to take effect. A null value leaves the account unset, and the
     * builder is returned for chaining.
     */
    public GoogleSignInClientBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }
}
