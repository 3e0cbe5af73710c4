/*
 * Groups the lifecycle settings of the DSL: an enabled switch, on by default, and a nested sensors
 * object created through the Gradle instantiator. The sensors block changes that existing object
 * in place. The copy constructor deep-copies the sensors, so edits to a copy do not reach the
 * source.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

import org.gradle.api.Action;
import org.gradle.internal.reflect.Instantiator;

public class LifecycleOptions
  implements Serializable, com.dynatrace.tools.android.api.LifecycleOptions {

  private boolean enabled;

  private LifecycleSensors sensors;

  public LifecycleOptions(Instantiator instantiator) {
    // The instantiator creates the sensors with no arguments, so they start with the defaults of
    // the LifecycleSensors no-argument constructor.
    this(true, instantiator.newInstance(LifecycleSensors.class));
  }

  LifecycleOptions(LifecycleOptions options) {
    this(
      options.enabled,
      new LifecycleSensors(options.sensors)
    );
  }

  LifecycleOptions(boolean enabled, LifecycleSensors sensors) {
    this.enabled = enabled;
    this.sensors = sensors;
  }

  public void sensors(Action<? super LifecycleSensors> action) {
    // The action receives the stored object, not a copy, and no new object replaces it.
    action.execute(sensors);
  }

  @Override
  public int hashCode() {
    return Objects.hash(enabled, sensors);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LifecycleOptions)) {
      return false;
    }

    LifecycleOptions options = (LifecycleOptions) obj;
    return enabled == options.enabled
      && Objects.equals(sensors, options.sensors);
  }

  @Override
  public String toString() {
    return "LifecycleOptions{" +
      "enabled=" + enabled +
      ", sensors=" + sensors +
      "}";
  }

  public void enabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public LifecycleSensors getSensors() {
    return sensors;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }
}
