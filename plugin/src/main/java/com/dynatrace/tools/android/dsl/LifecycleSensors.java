/*
 * Holds three on/off lifecycle sensors of the DSL, with application and activity on and fragment
 * off by default. The fragment setter accepts only false and fails the build for true. The
 * fragment flag can therefore be true only through the public three-argument or copy constructors.
 * Equality, hashing and toString cover all three flags.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

import org.gradle.api.GradleException;

public class LifecycleSensors
    implements Serializable, com.dynatrace.tools.android.api.LifecycleSensors {

  private boolean application;
  private boolean activity;
  private boolean fragment;

  public LifecycleSensors() {
    // The positional order is application, activity, fragment.
    this(true, true, false);
  }

  /**
   * Copies all three flags without passing through the fragment check.
   */
  public LifecycleSensors(LifecycleSensors sensors) {
    this(sensors.application, sensors.activity, sensors.fragment);
  }

  public LifecycleSensors(boolean application, boolean activity, boolean fragment) {
    this.application = application;
    this.activity = activity;
    this.fragment = fragment;
  }

  public void fragment(boolean fragment) {
    // Throwing before the assignment leaves the stored flag unchanged when true is passed; false
    // is stored as given.
    if (fragment) {
      throw new GradleException("Fragment instrumentation is not available in this version");
    }
    this.fragment = fragment;
  }

  @Override
  public int hashCode() {
    return Objects.hash(application, activity, fragment);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LifecycleSensors)) {
      return false;
    }

    LifecycleSensors sensors = (LifecycleSensors) obj;
    return application == sensors.application
        && activity == sensors.activity
        && fragment == sensors.fragment;
  }

  @Override
  public String toString() {
    return "LifecycleSensors{" +
        "application=" + application +
        ", activity=" + activity +
        ", fragment=" + fragment +
        '}';
  }

  public void activity(boolean activity) {
    this.activity = activity;
  }

  public void application(boolean application) {
    this.application = application;
  }

  @Override
  public boolean isActivity() {
    return activity;
  }

  @Override
  public boolean isApplication() {
    return application;
  }

  @Override
  public boolean isFragment() {
    return fragment;
  }
}
