package com.dynatrace.tools.android.api;

/** Sensors to configure the User action instrumentation. */
public interface UserActionSensors {

  /**
   * Wrap the listener methods of {@link android.view.View.OnClickListener}.
   * Defaults to {@code true}.
   */
  boolean isClick();

  /**
   * Wrap the listener methods of {@link android.view.MenuItem.OnMenuItemClickListener}.
   * Defaults to {@code true}.
   */
  boolean isMenuClick();

  /**
   * Wrap the listener method of {@link android.widget.AdapterView.OnItemSelectedListener}.
   * Defaults to {@code true}.
   */
  boolean isItemSelect();

  /**
   * Wrap the listener method of {@link android.widget.AdapterView.OnItemClickListener}.
   * Defaults to {@code true}.
   */
  boolean isItemClick();

  /**
   * Wrap the listener method of {@link androidx.viewpager.widget.ViewPager.OnPageChangeListener}.
   * Defaults to {@code true}.
   */
  boolean isPageChange();

  /**
   * Wrap the listener method of {@link androidx.swiperefreshlayout.widget
   * .SwipeRefreshLayout.OnRefreshListener}.
   * Defaults to {@code true}.
   */
  boolean isRefresh();

  /**
   * Wrap the event method of {@link android.app.Activity#onOptionsItemSelected(MenuItem)}.
   * Defaults to {@code true}.
   */
  boolean isOptionSelect();

  /**
   * Wrap the event method of Compose UI clickable modifiers. Defaults to {@code true}.
   */
  boolean isComposeClickable();

  /**
   * Wrap the event method of Compose UI swipe actions. Defaults to {@code true}.
   */
  boolean isComposeSwipeable();

  /**
   * Wrap the event method of Compose UI slider actions. Defaults to {@code true}.
   */
  boolean isComposeSlider();

  /**
   * Wrap the event method of Compose UI pull to refresh actions. Defaults to {@code true}.
   */
  boolean isComposePullRefresh();

  /**
   * Wrap the event method of Compose UI pager actions. Defaults to {@code true}.
   */
  boolean isComposePager();

  /**
   * Enable Compose semantics for improved naming of User actions. Defaults to {@code true}.
   *
   * <p><b>Note:</b> When this option is enabled, at least one Compose UI sensor must be enabled.
   */
  boolean isComposeSemantics();

  /**
   * Returns whether any options is enabled.
   *
   * @return Whether any options is enabled or not
   */
  default boolean hasActiveSensors() {
    // Only view-based sensors count here; Compose sensors and isComposeSemantics are ignored. With
    // every view sensor off, enabled user actions fail verification even when Compose sensors are
    // on.
    return isClick() || isItemClick() || isItemSelect() || isMenuClick() || isPageChange()
        || isRefresh() || isOptionSelect();
  }

  /**
   * Returns whether any Jetpack Compose specific sensor is enabled.
   *
   * @return Whether any Jetpack Compose specific sensor is enabled or not
   */
  default boolean hasComposeActiveSensors() {
    // isComposeSemantics is left out, so semantics alone never counts as an active Compose sensor.
    // This matches the rule that it needs at least one of these.
    return isComposeClickable() || isComposeSwipeable() || isComposeSlider() || isComposePullRefresh()
        || isComposePager();
  }
}
