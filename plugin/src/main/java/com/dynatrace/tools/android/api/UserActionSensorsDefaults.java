package com.dynatrace.tools.android.api;

/** Default values for {@link UserActionSensors}. */
public final class UserActionSensorsDefaults {

  /** Default value for {@link UserActionSensors#isClick()}. */
  public static final boolean ON_CLICK_LISTENER = true;

  /** Default value for {@link UserActionSensors#isMenuClick()}. */
  public static final boolean ON_MENU_ITEM_CLICK_LISTENER = true;

  /** Default value for {@link UserActionSensors#isItemSelect()}. */
  public static final boolean ON_ITEM_SELECTED_LISTENER = true;

  /** Default value for {@link UserActionSensors#isItemClick()}. */
  public static final boolean ON_ITEM_CLICK_LISTENER = true;

  /** Default value for {@link UserActionSensors#isRefresh()}. */
  public static final boolean ON_REFRESH_LISTENER = true;

  /** Default value for {@link UserActionSensors#isOptionSelect()}. */
  public static final boolean ON_OPTIONS_ITEM_SELECTED = true;

  /** Default value for {@link UserActionSensors#isPageChange()}. */
  public static final boolean ON_PAGE_CHANGE_LISTENER = true;

  /** Default value for {@link UserActionSensors#isComposeClickable()}. */
  public static final boolean ON_COMPOSE_CLICKABLE = true;

  /** Default value for {@link UserActionSensors#isComposeSwipeable()}. */
  public static final boolean ON_COMPOSE_SWIPEABLE = true;

  /** Default value for {@link UserActionSensors#isComposeSlider()}. */
  public static final boolean ON_COMPOSE_SLIDER = true;

  /** Default value for {@link UserActionSensors#isComposePullRefresh()}. */
  public static final boolean ON_COMPOSE_REFRESH = true;

  /** Default value for {@link UserActionSensors#isComposePager()}. */
  public static final boolean ON_COMPOSE_PAGER = true;

  /** Default value for {@link UserActionSensors#isComposeSemantics()}. */
  public static final boolean ON_COMPOSE_SEMANTICS = true;

  /**
   * Constants only. Every sensor defaults to true, so both hasActiveSensors and
   * hasComposeActiveSensors hold with the defaults. The names follow the wrapped listener, not the
   * getter.
   */
  private UserActionSensorsDefaults() {}
}
