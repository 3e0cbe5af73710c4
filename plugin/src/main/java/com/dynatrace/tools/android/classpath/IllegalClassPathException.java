/*
 * Unchecked exception thrown by the class-path checks; its four constructors mirror
 * RuntimeException's, so callers need not declare it.
 */
package com.dynatrace.tools.android.classpath;

public class IllegalClassPathException extends RuntimeException {

  public IllegalClassPathException() {
    super();
  }

  public IllegalClassPathException(String message) {
    super(message);
  }

  public IllegalClassPathException(String message, Throwable cause) {
    super(message, cause);
  }

  public IllegalClassPathException(Throwable cause) {
    super(cause);
  }
}
