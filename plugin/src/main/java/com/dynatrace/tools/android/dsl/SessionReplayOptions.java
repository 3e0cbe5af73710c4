package com.dynatrace.tools.android.dsl;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings("CanBeFinal")
public class SessionReplayOptions implements Serializable, com.dynatrace.tools.android.api.SessionReplayOptions {

    private boolean enabled;

    /**
     * Session Replay stays off until the build script calls enabled(true).
     */
    public SessionReplayOptions() {
        this(false);
    }

    /* package-private */ SessionReplayOptions(final SessionReplayOptions other) {
        // Copies the single flag, so the new object can change on its own; other must not be null.
        this(other.enabled);
    }

    /* package-private */ SessionReplayOptions(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // An instanceof check rather than a class comparison, so an Instantiator-created instance
        // and a copy made with new compare by value.
        if (!(obj instanceof SessionReplayOptions)) {
            return false;
        }

        final SessionReplayOptions other = (SessionReplayOptions) obj;

        // if we got here, obj is an instance of SessionReplayOptions
        return this.enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.enabled);
    }

    @Override
    public String toString() {
        return "SessionReplayOptions{" +
                "enabled=" + this.enabled +
                '}';
    }

    /**
     * By default, Session Replay is disabled.
     * <p>
     * Set to true to enable Session Replay; set to false to disable it.
     */
    @SuppressWarnings("unused")
    public void enabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @see #enabled(boolean)
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
