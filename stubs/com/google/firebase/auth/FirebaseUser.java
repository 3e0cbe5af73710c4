// Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served): the user signed in with a Google account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return Integer.toHexString(email.hashCode());
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
    }

    public Task<String> getIdToken(boolean forceRefresh) {
        return Tasks.forResult("stub-firebase-token:" + getUid());
    }
}
