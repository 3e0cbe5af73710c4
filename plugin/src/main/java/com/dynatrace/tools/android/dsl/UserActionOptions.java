/*
 * Collects the user-action settings for one variant: the global and Compose switches, the
 * quiet-time timeout, the maximum action duration, the empty-action and name-privacy flags, and a
 * nested UserActionSensors that picks the active sensors. Build scripts change the scalar values
 * through short setters and the sensors through the sensors block. The plugin reads all of them
 * through the interface getters. The copy constructor makes a deep copy, so a copied configuration
 * can be changed without touching its source.
 */
package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

import org.gradle.api.Action;
import org.gradle.internal.reflect.Instantiator;

@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class UserActionOptions implements Serializable, com.dynatrace.tools.android.api.UserActionOptions {

    private boolean enabled;

    private boolean composeEnabled;

    private int timeout;

    private int maxDuration;

    private boolean emptyActions;

    private boolean namePrivacy;

    private UserActionSensors sensors;

    // Takes the Instantiator so the nested sensors object is created through Gradle rather than
    // with new. The defaults are enabled, Compose on, a timeout of 500 ms, a maximum duration of
    // 60000 ms (60 seconds), emptyActions true and namePrivacy false, with every sensor as
    // UserActionSensors defaults it.
    public UserActionOptions(final Instantiator instantiator) {
        this(true,
                true,
                500,
                60000,
                true,
                false,
                instantiator.newInstance(UserActionSensors.class));
    }

    /* package-private */  UserActionOptions(final UserActionOptions other) {
        // The sensors get their own copy through the UserActionSensors copy constructor, so later
        // changes to either object's sensors do not reach the other. A null argument, or one whose
        // sensors field is null, throws NullPointerException.
        this(other.enabled,
                other.composeEnabled,
                other.timeout,
                other.maxDuration,
                other.emptyActions,
                other.namePrivacy,
                new UserActionSensors(other.sensors));
    }

    /* package-private */ UserActionOptions(final boolean enabled,
                                            final boolean composeEnabled,
                                            final int timeout,
                                            final int maxDuration,
                                            final boolean emptyActions,
                                            final boolean namePrivacy,
                                            final UserActionSensors sensors) {
        // The arguments are positional, and four of them are booleans and two are ints, so a
        // swapped pair still compiles and silently mixes two settings.
        this.enabled = enabled;
        this.composeEnabled = composeEnabled;
        this.timeout = timeout;
        this.maxDuration = maxDuration;
        this.emptyActions = emptyActions;
        this.namePrivacy = namePrivacy;
        this.sensors = sensors;
    }

    /**
     * Byte Code instrumented sensors to create User Actions
     */
    @SuppressWarnings("unused")
    public void sensors(Action<? super UserActionSensors> action) {
        // Runs the action against the live sensors object, so a block in the build script edits it
        // in place. Calling the block twice applies both, and a later value for the same sensor
        // replaces an earlier one.
        action.execute(this.sensors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.enabled, this.timeout, this.maxDuration, this.namePrivacy, this.sensors);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserActionOptions)) {
            return false;
        }

        final UserActionOptions other = (UserActionOptions) obj;
        // The nested sensors are compared by value through UserActionSensors.equals, not by
        // identity.
        return this.enabled == other.enabled &&
                this.composeEnabled == other.composeEnabled &&
                this.timeout == other.timeout &&
                this.maxDuration == other.maxDuration &&
                this.namePrivacy == other.namePrivacy &&
                Objects.equals(this.sensors, other.sensors);
    }

    @Override
    public String toString() {
        return "UserActionOptions{" +
                "enabled=" + this.enabled +
                ", composeEnabled=" + this.composeEnabled +
                ", timeout=" + this.timeout +
                ", maxDuration=" + this.maxDuration +
                ", emptyActions=" + this.emptyActions +
                ", namePrivacy=" + this.namePrivacy +
                ", sensors=" + this.sensors +
                '}';
    }

    @SuppressWarnings("unused")
    public void composeEnabled(boolean composeEnabled) {
        // Named without a set prefix so a build script can write composeEnabled false as a plain
        // method call.
        this.composeEnabled = composeEnabled;
    }

    @SuppressWarnings("unused")
    public void emptyActions(boolean emptyActions) {
        this.emptyActions = emptyActions;
    }

    @SuppressWarnings("unused")
    public void enabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @see #maxDuration(int)
     */
    @Override
    public int getMaxDuration() {
        return this.maxDuration;
    }

    /**
     * @see #sensors(Action)
     */
    @Override
    public UserActionSensors getSensors() {
        // Returns the live object, not a copy; changes made through it change this configuration.
        return this.sensors;
    }

    /**
     * @see #timeout(int)
     */
    @Override
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * @see #composeEnabled(boolean)
     */
    @Override
    public boolean isComposeEnabled() {
        return this.composeEnabled;
    }

    /**
     * @see #emptyActions(boolean)
     */
    @Override
    public boolean isEmptyActions() {
        return this.emptyActions;
    }

    /**
     * @see #enabled(boolean)
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * @see #namePrivacy(boolean)
     */
    @Override
    public boolean isNamePrivacy() {
        return this.namePrivacy;
    }

    /**
     * Maximum allowed duration for user action in milliseconds
     */
    @SuppressWarnings("unused")
    public void maxDuration(int maxDuration) {
        // No range check is done here; any int, including zero or a negative value, is stored as
        // given.
        this.maxDuration = maxDuration;
    }

    /**
     * If user action names should be anonymized with hashes
     */
    @SuppressWarnings("unused")
    public void namePrivacy(boolean namePrivacy) {
        this.namePrivacy = namePrivacy;
    }

    /**
     * Maximum allowed duration for quiet state of user action in ms
     */
    @SuppressWarnings("unused")
    public void timeout(int timeout) {
        // As with maxDuration, the value is stored unchecked and is read as milliseconds, per the
        // doc comment.
        this.timeout = timeout;
    }
}
