/*
 * Holds one favorite-user entry: identifiers, contact and profile details, a display color and
 * visibility flag, a sort sequence and three counters. Setters store values as given and getters
 * return them unchanged, with no validation or derived values. Strings read as null and numbers as
 * 0 until set.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUFavoriteUser {

    private String color;
    private String empNo;
    private String favoriteId;
    /**
     * The three int counters (hitCount, linereplyCount, recommendCount) default to 0, so an unset
     * count cannot be told apart from a real zero.
     */
    private int hitCount;
    /**
     * The field keeps the is prefix while its setter is setShow, the same pattern as LGUCalendar.
     */
    private boolean isShow;
    /**
     * An int sequence, unlike LGUCategory whose seq is a string parsed only when compared.
     */
    private int itemSeq;
    private String jobTitleName;
    private int linereplyCount;
    private String mail;
    /**
     * Stored as given; nothing here checks the path format or resolves it.
     */
    private String profilePicturePath;
    private int recommendCount;
    /**
     * Separate from favoriteId and empNo; none of the three is derived from another.
     */
    private String targetId;
    private String teamName;
    private String title;

    public String getColor() {
        return color;
    }

    public String getEmpNo() {
        return empNo;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getItemSeq() {
        return itemSeq;
    }

    public String getJobTitleName() {
        return jobTitleName;
    }

    public int getLinereplyCount() {
        return linereplyCount;
    }

    public String getMail() {
        return mail;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public void setItemSeq(int itemSeq) {
        this.itemSeq = itemSeq;
    }

    public void setJobTitleName(String jobTitleName) {
        this.jobTitleName = jobTitleName;
    }

    public void setLinereplyCount(int linereplyCount) {
        this.linereplyCount = linereplyCount;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
