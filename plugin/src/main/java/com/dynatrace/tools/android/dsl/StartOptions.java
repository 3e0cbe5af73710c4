/*
 * Holds the agent auto-start settings for one build variant: an on/off flag, the application ID
 * and the beacon URL. Build scripts write them through the short-named setters, and the plugin
 * reads them back through the interface getters. Value equality over all three fields lets two
 * instances be compared or used as keys.
 */
package com.dynatrace.tools.android.dsl;

import com.dynatrace.tools.android.api.StartOptionsDefaults;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings("CanBeFinal")
public class StartOptions implements Serializable, com.dynatrace.tools.android.api.StartOptions {

    private boolean enabled;

    private String applicationId;

    private String beaconUrl;

    public StartOptions() {
        // Auto-start is on by default; the ID and URL start from the shared StartOptionsDefaults
        // constants.
        this(true, StartOptionsDefaults.APPLICATION_ID, StartOptionsDefaults.BEACON_URL);
    }

    /* package-private */ StartOptions(final StartOptions other) {
        // Copies field by field; a null argument throws NullPointerException.
        this(other.enabled, other.applicationId, other.beaconUrl);
    }

    /* package-private */ StartOptions(final boolean enabled, final String applicationId, final String beaconUrl) {
        this.enabled = enabled;
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances hash alike; null
        // strings are allowed here.
        return Objects.hash(this.enabled, this.applicationId, this.beaconUrl);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartOptions)) {
            return false;
        }

        final StartOptions other = (StartOptions) obj;
        // Objects.equals treats two null IDs, or two null URLs, as equal.
        return this.enabled == other.enabled && Objects.equals(this.applicationId, other.applicationId) && Objects.equals(this.beaconUrl, other.beaconUrl);
    }

    @Override
    public String toString() {
        return "StartOptions{" +
                "enabled=" + this.enabled +
                ", applicationId='" + this.applicationId + '\'' +
                ", beaconUrl='" + this.beaconUrl + '\'' +
                '}';
    }

    /**
     * The RUM Mobile Application ID
     */
    @SuppressWarnings("unused")
    public void applicationId(String applicationId) {
        // Named without a set prefix so a build script can write applicationId followed by a value
        // as a plain method call.
        this.applicationId = applicationId;
    }

    /**
     * The RUM beacon URL
     */
    @SuppressWarnings("unused")
    public void beaconUrl(String beaconUrl) {
        this.beaconUrl = beaconUrl;
    }

    /**
     * Should always auto-start the Agent on application start
     */
    @SuppressWarnings("unused")
    public void enabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @see #applicationId(String)
     */
    @Override
    public String getApplicationId() {
        return this.applicationId;
    }

    /**
     * @see #beaconUrl(String)
     */
    @Override
    public String getBeaconUrl() {
        return this.beaconUrl;
    }

    /**
     * @see #enabled(boolean)
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
