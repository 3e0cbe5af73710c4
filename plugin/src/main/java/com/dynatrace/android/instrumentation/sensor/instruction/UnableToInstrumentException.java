/*
 * Unchecked exception signalling that a method cannot be rewritten, for example when preserving
 * stack values would push locals past the maximum.
 */
package com.dynatrace.android.instrumentation.sensor.instruction;

public class UnableToInstrumentException extends RuntimeException {

    public UnableToInstrumentException() {
        super();
    }

    public UnableToInstrumentException(String message) {
        super(message);
    }

    public UnableToInstrumentException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnableToInstrumentException(Throwable cause) {
        super(cause);
    }
}
