/*
 * Holds one switch for rage tap detection, on by default, with a copy constructor and value-based
 * equals, hashCode and toString.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

public class BehavioralEventsOptions
  implements Serializable,
  com.dynatrace.tools.android.api.BehavioralEventsOptions {

  private boolean rageTapDetection;

  public BehavioralEventsOptions() {
    this(true);
  }

  /**
   * Copying yields an independent object with the same flag, equal to its source.
   */
  BehavioralEventsOptions(BehavioralEventsOptions options) {
    this(
      options.rageTapDetection
    );
  }

  BehavioralEventsOptions(boolean rageTapDetection) {
    this.rageTapDetection = rageTapDetection;
  }

  @Override
  public int hashCode() {
    return Objects.hash(rageTapDetection);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BehavioralEventsOptions)) {
      return false;
    }

    BehavioralEventsOptions options = (BehavioralEventsOptions) obj;
    return rageTapDetection == options.rageTapDetection;
  }

  @Override
  public String toString() {
    return "BehavioralEventsOptions{" +
      "rageTapDetection=" + rageTapDetection +
      '}';
  }

  /**
   * The DSL name detectRageTaps differs from the field name; this setter and isDetectRageTaps both
   * work on rageTapDetection.
   */
  public void detectRageTaps(boolean rageTapDetection) {
    this.rageTapDetection = rageTapDetection;
  }

  @Override
  public boolean isDetectRageTaps() {
    return rageTapDetection;
  }
}
