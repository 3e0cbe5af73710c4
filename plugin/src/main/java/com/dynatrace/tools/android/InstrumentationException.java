/*
 * Unchecked exception for instrumentation failures; each of its four constructors passes the
 * message and cause straight to RuntimeException.
 */
package com.dynatrace.tools.android;

public class InstrumentationException extends RuntimeException {
    public InstrumentationException() {
    }

    public InstrumentationException(final String message) {
        super(message);
    }

    public InstrumentationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public InstrumentationException(final Throwable cause) {
        super(cause);
    }
}
