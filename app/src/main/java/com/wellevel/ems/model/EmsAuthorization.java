/*
 * Holds one user's authorization record as eighteen private String fields with read-only getters.
 * The class has no setters and never assigns its own fields, so every value stays null unless
 * something outside fills the fields by reflection, as a JSON mapper does.
 */
package com.wellevel.ems.model;

public class EmsAuthorization {
    private String EmpNo;
    private String EmpNm;
    private String Department;
    private String JobTitle;
    private String Span;
    private String DeviceId;
    private String CorpCd;
    private String ExecutiveFg;
    private String PhoneNumber;
    private String Sabun;
    private String Ric;
    private String Authorization;
    /**
     * Even fields named like dates or flags are plain strings here, and this class does no
     * parsing, so callers must interpret the text themselves.
     */
    private String LastSync;
    private String AuthorityDate;
    private String IsCert;
    /**
     * Kept as one string rather than a list; any splitting into separate entries happens outside
     * this class.
     */
    private String MenuArray;
    private String UserEmail;
    private String EncEmpNo;

    public String getEmpNo() {
        return EmpNo;
    }

    public String getEmpNm() {
        return EmpNm;
    }

    public String getDepartment() {
        return Department;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public String getSpan() {
        return Span;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getCorpCd() {
        return CorpCd;
    }

    public String getExecutiveFg() {
        return ExecutiveFg;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getSabun() {
        return Sabun;
    }

    public String getRic() {
        return Ric;
    }

    public String getAuthorization() {
        return Authorization;
    }

    public String getLastSync() {
        return LastSync;
    }

    public String getAuthorityDate() {
        return AuthorityDate;
    }

    public String getIsCert() {
        return IsCert;
    }

    public String getMenuArray() {
        return MenuArray;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getEncEmpNo() { return EncEmpNo; }
}
