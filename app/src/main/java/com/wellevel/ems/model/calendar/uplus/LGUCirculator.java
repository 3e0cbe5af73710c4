/*
 * Holds one user on an event's report-share list: id, name, department and title as strings.
 * Setters store values unchanged and getters return them, null when unset; LGUEvent maps its
 * reportShareList JSON key to a list of these.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUCirculator {

    /**
     * Fields mirror LGUAttendee's but carry a reportShare prefix, so the two types are not
     * interchangeable.
     */
    private String reportShareUserDept;
    private String reportShareUserId;
    private String reportShareUserName;
    private String reportShareUserTitle;

    public String getReportShareUserDept() {
        return reportShareUserDept;
    }

    public String getReportShareUserId() {
        return reportShareUserId;
    }

    public String getReportShareUserName() {
        return reportShareUserName;
    }

    public String getReportShareUserTitle() {
        return reportShareUserTitle;
    }

    public void setReportShareUserDept(String reportShareUserDept) {
        this.reportShareUserDept = reportShareUserDept;
    }

    public void setReportShareUserId(String reportShareUserId) {
        this.reportShareUserId = reportShareUserId;
    }

    public void setReportShareUserName(String reportShareUserName) {
        this.reportShareUserName = reportShareUserName;
    }

    public void setReportShareUserTitle(String reportShareUserTitle) {
        this.reportShareUserTitle = reportShareUserTitle;
    }
}
