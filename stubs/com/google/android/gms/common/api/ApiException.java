// Stand-in for Google Play services' ApiException (play-services-base, not served): a failed call's status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INTERNAL_ERROR = 8;

    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
