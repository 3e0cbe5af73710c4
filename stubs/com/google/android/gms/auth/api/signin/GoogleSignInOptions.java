// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth, not served).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps only ID-token client ID, account name and scopes; requestEmail, which in
 * play-services-auth adds the email scope, changes nothing here.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, new ArrayList<Scope>());

    final String idTokenClientId;
    final String accountName;
    final List<Scope> scopes;

    private GoogleSignInOptions(String idTokenClientId, String accountName, List<Scope> scopes) {
        this.idTokenClientId = idTokenClientId;
        this.accountName = accountName;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String idTokenClientId;
        private String accountName;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            accountName = options.accountName;
            scopes.addAll(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClientId, accountName, new ArrayList<>(scopes));
        }
    }
}
