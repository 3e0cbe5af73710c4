// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth, not served): signs in with the ID token that the
// Google Sign-In stand-in issues ("stub-id-token:<email>"); any other credential fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in completes at once in a ready task, and the user lives only in memory, unlike Firebase
 * Auth, which persists it across restarts.
 */
public class FirebaseAuth {
    private static final String ID_TOKEN_PREFIX = "stub-id-token:";
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || !credential.idToken.startsWith(ID_TOKEN_PREFIX)) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed."));
        }
        final FirebaseUser user = new FirebaseUser(credential.idToken.substring(ID_TOKEN_PREFIX.length()));
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
