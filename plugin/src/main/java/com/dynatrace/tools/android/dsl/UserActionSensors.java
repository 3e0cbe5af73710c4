/*
 * Holds thirteen on/off switches that choose which instrumented sensors produce user actions:
 * seven for classic view listeners and menu callbacks, and six for Compose elements. Every switch
 * starts on. Build scripts turn individual switches off through short setters such as click or
 * composePager, and the plugin reads them through matching is-getters. The setter and getter names
 * differ from the field names (click and isClick both use onClickListener), so each pair must stay
 * tied to the same field. A new sensor needs a field, a parameter in both constructors, entries in
 * equals, hashCode and toString, and its own setter and getter.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class UserActionSensors implements Serializable, com.dynatrace.tools.android.api.UserActionSensors {

    // Written by click and read by isClick.
    private boolean onClickListener;

    // Written by itemClick and read by isItemClick.
    private boolean onItemClickListener;

    // Written by itemSelect and read by isItemSelect.
    private boolean onItemSelectedListener;

    // Written by menuClick and read by isMenuClick.
    private boolean onMenuItemClickListener;

    // Written by pageChange and read by isPageChange.
    private boolean onPageChangeListener;

    // Written by refresh and read by isRefresh.
    private boolean onRefreshListener;

    // Written by optionSelect and read by isOptionSelect.
    private boolean onOptionsItemSelected;

    // The Compose fields from here down each pair with a compose-prefixed setter and an isCompose
    // getter of the same suffix.
    private boolean onComposeClickable;

    private boolean onComposeSwipeable;

    private boolean onComposeSemantics;

    private boolean onComposeSlider;

    private boolean onComposePullRefresh;

    private boolean onComposePager;

    // All thirteen sensors default to enabled, in the order of the positional constructor: the
    // first seven are view listeners and menu callbacks, and the last six are Compose.
    public UserActionSensors() {
        this(true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true);
    }

    /* package-private */ UserActionSensors(final UserActionSensors other) {
        // Copies each flag in the constructor's parameter order; UserActionOptions relies on this
        // for its deep copy. A null argument throws NullPointerException.
        this(other.onClickListener,
                other.onItemClickListener,
                other.onItemSelectedListener,
                other.onMenuItemClickListener,
                other.onPageChangeListener,
                other.onRefreshListener,
                other.onOptionsItemSelected,
                other.onComposeClickable,
                other.onComposeSwipeable,
                other.onComposeSemantics,
                other.onComposeSlider,
                other.onComposePullRefresh,
                other.onComposePager);
    }

    /* package-private */ UserActionSensors(final boolean onClickListener,
                                            final boolean onItemClickListener,
                                            final boolean onItemSelectedListener,
                                            final boolean onMenuItemClickListener,
                                            final boolean onPageChangeListener,
                                            final boolean onRefreshListener,
                                            final boolean onOptionsItemSelected,
                                            final boolean onComposeClickable,
                                            final boolean onComposeSwipeable,
                                            final boolean onComposeSemantics,
                                            final boolean onComposeSlider,
                                            final boolean onComposePullRefresh,
                                            final boolean onComposePager) {
        // All thirteen parameters are booleans, so swapping two at a call site still compiles and
        // silently switches the wrong sensor. The order here must match both other constructors.
        this.onClickListener = onClickListener;
        this.onItemClickListener = onItemClickListener;
        this.onItemSelectedListener = onItemSelectedListener;
        this.onMenuItemClickListener = onMenuItemClickListener;
        this.onPageChangeListener = onPageChangeListener;
        this.onRefreshListener = onRefreshListener;
        this.onOptionsItemSelected = onOptionsItemSelected;
        this.onComposeClickable = onComposeClickable;
        this.onComposeSwipeable = onComposeSwipeable;
        this.onComposeSemantics = onComposeSemantics;
        this.onComposeSlider = onComposeSlider;
        this.onComposePullRefresh = onComposePullRefresh;
        this.onComposePager = onComposePager;
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen flags that equals compares, so equal instances always get equal
        // hashes.
        return Objects.hash(this.onClickListener,
                this.onItemClickListener,
                this.onItemSelectedListener,
                this.onMenuItemClickListener,
                this.onPageChangeListener,
                this.onRefreshListener,
                this.onOptionsItemSelected,
                this.onComposeClickable,
                this.onComposeSwipeable,
                this.onComposeSemantics,
                this.onComposeSlider,
                this.onComposePullRefresh,
                this.onComposePager);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserActionSensors)) {
            return false;
        }

        final UserActionSensors other = (UserActionSensors) obj;
        // Every flag must match. UserActionOptions.equals relies on this when it compares its
        // nested sensors.
        return this.onClickListener == other.onClickListener &&
                this.onItemClickListener == other.onItemClickListener &&
                this.onItemSelectedListener == other.onItemSelectedListener &&
                this.onMenuItemClickListener == other.onMenuItemClickListener &&
                this.onPageChangeListener == other.onPageChangeListener &&
                this.onRefreshListener == other.onRefreshListener &&
                this.onOptionsItemSelected == other.onOptionsItemSelected &&
                this.onComposeClickable == other.onComposeClickable &&
                this.onComposeSwipeable == other.onComposeSwipeable &&
                this.onComposeSemantics == other.onComposeSemantics &&
                this.onComposeSlider == other.onComposeSlider &&
                this.onComposePullRefresh == other.onComposePullRefresh &&
                this.onComposePager == other.onComposePager;
    }

    @Override
    public String toString() {
        // Prints field names, not the DSL setter names, so the click setting shows up as
        // onClickListener.
        return "UserActionSensors{" +
                "onClickListener=" + this.onClickListener +
                ", onItemClickListener=" + this.onItemClickListener +
                ", onItemSelectedListener=" + this.onItemSelectedListener +
                ", onMenuItemClickListener=" + this.onMenuItemClickListener +
                ", onPageChangeListener=" + this.onPageChangeListener +
                ", onRefreshListener=" + this.onRefreshListener +
                ", onOptionsItemSelected=" + this.onOptionsItemSelected +
                ", onComposeClickable=" + this.onComposeClickable +
                ", onComposeSwipeable=" + this.onComposeSwipeable +
                ", onComposeSemantics=" + this.onComposeSemantics +
                ", onComposeSlider=" + this.onComposeSlider +
                ", onComposePullRefresh=" + this.onComposePullRefresh +
                ", onComposePager=" + this.onComposePager +
                '}';
    }

    @SuppressWarnings("unused")
    public void click(boolean onClickListener) {
        // Setting false turns off only this sensor; the other twelve keep their values.
        this.onClickListener = onClickListener;
    }

    @SuppressWarnings("unused")
    public void composeClickable(boolean onComposeClickable) {
        this.onComposeClickable = onComposeClickable;
    }

    @SuppressWarnings("unused")
    public void composePager(boolean onComposePager) {
        this.onComposePager = onComposePager;
    }

    @SuppressWarnings("unused")
    public void composePullRefresh(boolean onComposePullRefresh) {
        this.onComposePullRefresh = onComposePullRefresh;
    }

    @SuppressWarnings("unused")
    public void composeSemantics(boolean onComposeSemantics) {
        this.onComposeSemantics = onComposeSemantics;
    }

    @SuppressWarnings("unused")
    public void composeSlider(boolean onComposeSlider) {
        this.onComposeSlider = onComposeSlider;
    }

    @SuppressWarnings("unused")
    public void composeSwipeable(boolean onComposeSwipeable) {
        this.onComposeSwipeable = onComposeSwipeable;
    }

    /**
     * @see #click(boolean)
     */
    @Override
    public boolean isClick() {
        // Reads onClickListener, the same field that click writes.
        return this.onClickListener;
    }

    /**
     * @see #composeClickable(boolean)
     */
    @Override
    public boolean isComposeClickable() {
        return this.onComposeClickable;
    }

    /**
     * @see #composePager(boolean)
     */
    @Override
    public boolean isComposePager() {
        return this.onComposePager;
    }

    /**
     * @see #composePullRefresh(boolean)
     */
    @Override
    public boolean isComposePullRefresh() {
        return this.onComposePullRefresh;
    }

    /**
     * @see #composeSemantics(boolean)
     */
    @Override
    public boolean isComposeSemantics() {
        return this.onComposeSemantics;
    }

    /**
     * @see #composeSlider(boolean)
     */
    @Override
    public boolean isComposeSlider() {
        return this.onComposeSlider;
    }

    /**
     * @see #composeSwipeable(boolean)
     */
    @Override
    public boolean isComposeSwipeable() {
        return this.onComposeSwipeable;
    }

    /**
     * @see #itemClick(boolean)
     */
    @Override
    public boolean isItemClick() {
        // Reads onItemClickListener, which is written by itemClick, declared further down.
        return this.onItemClickListener;
    }

    /**
     * @see #itemSelect(boolean)
     */
    @Override
    public boolean isItemSelect() {
        return this.onItemSelectedListener;
    }

    /**
     * @see #menuClick(boolean)
     */
    @Override
    public boolean isMenuClick() {
        return this.onMenuItemClickListener;
    }

    /**
     * @see #optionSelect(boolean)
     */
    @Override
    public boolean isOptionSelect() {
        return this.onOptionsItemSelected;
    }

    /**
     * @see #pageChange(boolean)
     */
    @Override
    public boolean isPageChange() {
        return this.onPageChangeListener;
    }

    /**
     * @see #refresh(boolean)
     */
    @Override
    public boolean isRefresh() {
        return this.onRefreshListener;
    }

    // Declared after the getters, but pairs with isItemClick; both use onItemClickListener.
    @SuppressWarnings("unused")
    public void itemClick(boolean onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressWarnings("unused")
    public void itemSelect(boolean onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @SuppressWarnings("unused")
    public void menuClick(boolean onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @SuppressWarnings("unused")
    public void optionSelect(boolean onOptionsItemSelected) {
        this.onOptionsItemSelected = onOptionsItemSelected;
    }

    @SuppressWarnings("unused")
    public void pageChange(boolean onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    @SuppressWarnings("unused")
    public void refresh(boolean onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
}
