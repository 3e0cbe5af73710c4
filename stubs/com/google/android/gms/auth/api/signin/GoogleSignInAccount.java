// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth, not served).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only email and ID token are held; getDisplayName returns the email's part before '@' (all of it
 * without one) instead of the profile name.
 */
public class GoogleSignInAccount implements Parcelable {
    public static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, ACCOUNT_TYPE);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email == null ? null : email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(idToken);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
