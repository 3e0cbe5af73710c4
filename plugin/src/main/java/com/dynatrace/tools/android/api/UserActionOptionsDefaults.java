package com.dynatrace.tools.android.api;

/** Default values for {@link UserActionOptions}. */
public final class UserActionOptionsDefaults {

  /** Default value for {@link UserActionOptions#isEnabled()}. */
  public static final boolean ENABLED = true;

  /** Default value for {@link UserActionOptions#isEmptyActions()}. */
  public static final boolean EMPTY_ACTIONS = true;

  /** Default value for {@link UserActionOptions#isNamePrivacy()}. */
  public static final boolean NAME_PRIVACY = false;

  /** Default value for {@link UserActionOptions#isComposeEnabled()}. */
  public static final boolean COMPOSE_ENABLED = true;

  /** Default value for {@link UserActionOptions#getTimeout()}. */
  public static final int TIMEOUT = 500;

  /** Default value for {@link UserActionOptions#getMaxDuration()}. */
  public static final int MAX_DURATION = 60000;

  /**
   * Constants only. 500 and 60000 lie within the checked ranges 100..5000 and 100..540000, and
   * 60000 is not below 500.
   */
  private UserActionOptionsDefaults() {}
}
