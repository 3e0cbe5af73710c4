/*
 * Holds the web request monitoring switch and its per-library sensor settings as a mutable Gradle
 * DSL object. The public constructor starts enabled, with sensors built through Gradle's
 * Instantiator. The copy constructor duplicates the sensors object, and sensors(...) lets a build
 * script configure the nested sensors block in place.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

import org.gradle.api.Action;
import org.gradle.internal.reflect.Instantiator;

public class WebRequestOptions implements Serializable, com.dynatrace.tools.android.api.WebRequestOptions {

  private boolean enabled;
  private WebRequestSensors sensors;

  public WebRequestOptions(Instantiator instantiator) {
    this(true, instantiator.newInstance(WebRequestSensors.class));
  }

  WebRequestOptions(WebRequestOptions other) {
    // A new sensors instance is created, so later edits to the copy's sensors never reach the
    // source object.
    this(other.enabled, new WebRequestSensors(other.sensors));
  }

  WebRequestOptions(boolean enabled, WebRequestSensors sensors) {
    this.enabled = enabled;
    this.sensors = sensors;
  }

  public void sensors(Action<? super WebRequestSensors> action) {
    action.execute(sensors);
  }

  @Override
  public int hashCode() {
    return Objects.hash(enabled, sensors);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof WebRequestOptions)) {
      return false;
    }
    WebRequestOptions that = (WebRequestOptions) o;
    return enabled == that.enabled &&
        Objects.equals(sensors, that.sensors);
  }

  @Override
  public String toString() {
    return "WebRequestOptions{" +
        "enabled=" + enabled +
        ", sensors=" + sensors +
        '}';
  }

  public void enabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public WebRequestSensors getSensors() {
    return sensors;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }
}
