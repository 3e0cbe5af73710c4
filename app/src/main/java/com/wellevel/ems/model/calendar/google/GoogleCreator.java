/*
 * Mutable holder for a creator's display name, email and profile id, plus a self flag that starts
 * false. Each field has a plain getter and setter.
 */
package com.wellevel.ems.model.calendar.google;

public class GoogleCreator {

    private String displayName;
    private String email;
    private String profileId;
    private boolean self;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileId() {
        return profileId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
