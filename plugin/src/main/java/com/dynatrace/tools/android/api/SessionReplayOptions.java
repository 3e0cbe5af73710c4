package com.dynatrace.tools.android.api;

/** Options to configure the behavior of Session replay. */
public interface SessionReplayOptions {

  /** When true, Session replay will be enabled for the complete application. */
  boolean isEnabled();
}
