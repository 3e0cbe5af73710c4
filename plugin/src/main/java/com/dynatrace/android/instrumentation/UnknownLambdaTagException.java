package com.dynatrace.android.instrumentation;

/**
 * Exception thrown when an unknown lambda tag is encountered.
 */
public class UnknownLambdaTagException extends Exception {

    /**
     * Checked, unlike UnsupportedByteCodeException, so callers must declare or handle it.
     */
    public UnknownLambdaTagException(String message) {
        super(message);
    }
}
