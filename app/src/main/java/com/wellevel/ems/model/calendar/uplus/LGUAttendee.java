/*
 * Holds one attendee of a shared event as five strings: user id, name, department, title and an
 * acceptance value. Each setter stores its argument unchanged and each getter returns it, so an
 * unset field reads as null.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUAttendee {
    /**
     * Acceptance state is kept as text, not a boolean, so callers compare its string value.
     */
    private String  shareUserAccept;
    private String  shareUserDept;
    private String  shareUserId;
    private String  shareUserName;
    private String  shareUserTitle;

    public String getShareUserAccept() {
        return shareUserAccept;
    }

    public String getShareUserDept() {
        return shareUserDept;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public String getShareUserTitle() {
        return shareUserTitle;
    }

    public void setShareUserAccept(String shareUserAccept) {
        this.shareUserAccept = shareUserAccept;
    }

    public void setShareUserDept(String shareUserDept) {
        this.shareUserDept = shareUserDept;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public void setShareUserTitle(String shareUserTitle) {
        this.shareUserTitle = shareUserTitle;
    }
}
