/*
 * Holds the identity of one referenced user as four plain strings: id, name, department and title.
 * Nothing is parsed, validated or defaulted, so each field is null until set or filled from JSON,
 * and an empty string is stored as given.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUReference {
    private String referUserDept;

    private String referUserId;

    private String referUserName;

    private String referUserTitle;

    public String getReferUserDept() {
        return referUserDept;
    }

    public String getReferUserId() {
        return referUserId;
    }

    public String getReferUserName() {
        return referUserName;
    }

    public String getReferUserTitle() {
        return referUserTitle;
    }

    public void setReferUserDept(String referUserDept) {
        this.referUserDept = referUserDept;
    }

    public void setReferUserId(String referUserId) {
        this.referUserId = referUserId;
    }

    public void setReferUserName(String referUserName) {
        this.referUserName = referUserName;
    }

    public void setReferUserTitle(String referUserTitle) {
        this.referUserTitle = referUserTitle;
    }
}
