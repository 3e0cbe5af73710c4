package com.dynatrace.tools.android.api;

/** Configuration options for the Dynatrace Android Gradle plugin. */
public interface Configuration {

  /** When set to false, Dynatrace will not be added to the variant. */
  boolean isEnabled();

  /** User opt-in activates the user opt-in feature. */
  boolean isUserOptIn();

  /**
   * Location monitoring will activate {@link android.permission#ACCESS_COARSE_LOCATION} to gather
   * location information. This should only be set to {@code true} when the location data is used by
   * the app. Defaults to {@code false}.
   */
  boolean isLocationMonitoring();

  /**
   * Crash reporting will enable the reporting of unhandled crashes and exceptions. Defaults to
   * true.
   */
  boolean isCrashReporting();

  /** Start options when the agent is initialized during the {@link android.app.Application}. */
  StartOptions getAutoStart();

  /** Exclude options to filter out packages, classes, or methods from instrumentation. */
  ExcludeOptions getExclude();

  /** Configuration for enabling Web request tracing. */
  WebRequestOptions getWebRequests();

  /** Configuration for enabling Lifecycle monitoring. */
  LifecycleOptions getLifecycle();

  /** Configuration for enabling User action monitoring. */
  UserActionOptions getUserActions();

  /** Configuration for Hybrid apps. */
  HybridOptions getHybridWebView();

  /** Configuration for Session replay. */
  SessionReplayOptions getSessionReplay();

  /** Configuration for debugging. */
  DebugOptions getDebug();

  /** Configuration for behavioral events. */
  BehavioralEventsOptions getBehavioralEvents();

  /** Configuration options for agent runtime behavior. */
  AgentBehaviorOptions getAgentBehavior();
}
