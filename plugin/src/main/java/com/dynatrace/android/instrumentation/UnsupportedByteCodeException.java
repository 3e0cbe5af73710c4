/*
 * Unchecked exception for bytecode that cannot be handled; the second constructor keeps the
 * underlying cause.
 */
package com.dynatrace.android.instrumentation;

public class UnsupportedByteCodeException extends RuntimeException {

    public UnsupportedByteCodeException(String message) {
        super(message);
    }

    public UnsupportedByteCodeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
