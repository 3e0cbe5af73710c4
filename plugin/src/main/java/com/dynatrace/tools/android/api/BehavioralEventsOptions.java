package com.dynatrace.tools.android.api;

/** Options to customize the behavioral events. */
public interface BehavioralEventsOptions {

  /**
   * The activation of rage tap detection will create additional UserAction which should indicate
   * insufficient UX design or performance issues. Defaults to true.
   */
  boolean isDetectRageTaps();
}
