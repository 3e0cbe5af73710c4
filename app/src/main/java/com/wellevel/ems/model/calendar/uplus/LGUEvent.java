/*
 * Models one calendar event as exchanged in JSON: title, content, place, category and color, start
 * and end both as raw date and time strings and as ZonedDateTime values, permission flags,
 * registrant and minutes details, and nested lists of alarms, attachments, attendees, report-share
 * users, facilities, recurrences and references. Gson annotations map JSON keys that differ from
 * field names and route the date-time fields through custom adapters. List getters substitute an
 * empty list for null, scalar getters return fields unchanged, and every setter stores its
 * argument by reference without validation.
 */
package com.wellevel.ems.model.calendar.uplus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.network.gson.RecordDateTimeAdapter;
import com.wellevel.ems.network.gson.ZonedDateTimeAdapter;

import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

public class LGUEvent {

    @SerializedName("alarmList")
    private List<LGUAlarm> alarmList;
    @SerializedName("attachList")
    private List<LGUAttachment> attachments;
    /**
     * The JSON shareList holds attendees, while reportShareList below holds circulators; the two
     * use different element types.
     */
    @SerializedName("shareList")
    private List<LGUAttendee> attendees;
    private String calendarId;
    private String calendarName;

    @SerializedName("delAuth")
    private boolean canDelete;      // if true, can delete event
    @SerializedName("modifyAuth")
    private boolean canModify;      // if true, can modify event
    /**
     * Like the two flags above, this is false when the key viewAuth is absent, since a primitive
     * boolean cannot be null.
     */
    @SerializedName("viewAuth")
    private boolean canView;

    @SerializedName("reportShareList")
    private List<LGUCirculator> circulators;
    /**
     * Parsed and written through RecordDateTimeAdapter instead of Gson's default handling of
     * LocalDateTime; updateDateTime below uses the same adapter.
     */
    @JsonAdapter(RecordDateTimeAdapter.class)
    private LocalDateTime createDateTime;
    @SerializedName("facilitiesList")
    private List<LGUFacility> facilities;

    /**
     * These primitive flags read false whenever their JSON key is missing, so absence and an
     * explicit false look the same to callers.
     */
    private boolean hasReport;
    private boolean isAttendance;
    private boolean isRepeat;
    private boolean isSecret;

    /**
     * Filled from the JSON key isMinutesPublic; the value is stored as received and returned as is
     * by isSecretMinutes.
     */
    @SerializedName("isMinutesPublic")
    private boolean isSecretMinutes;
    private boolean isSendMail;
    @SerializedName("isUnfixedPlan")
    private boolean isUnfixedPlan;
    private boolean isWholeDay;

    private String itemCategoryIcon;
    private String itemCategoryId;
    private String itemCategoryName;
    private String itemColor;
    private String itemContent;

    @Expose(serialize = false, deserialize = false)
    @JsonAdapter(ZonedDateTimeAdapter.class)
    private ZonedDateTime itemEnd;
    /**
     * These strings and itemEnd are separate fields; no code here derives one from the other, so a
     * caller that changes one must update the others to keep them consistent.
     */
    private String itemEndDate;
    private String itemEndTime;
    private String itemId;
    private String itemPlace;
    @Expose(serialize = false, deserialize = false)
    @JsonAdapter(ZonedDateTimeAdapter.class)
    private ZonedDateTime itemStart;
    private String itemStartDate;
    private String itemStartTime;
    private String itemTitle;

    /**
     * A long that defaults to 0 when never set or absent from the JSON.
     */
    private long lastSyncTime;
    private boolean meeting;

    /**
     * Minutes attachments share the LGUAttachment type with attachments above but come from the
     * separate key minutesAttachList.
     */
    @SerializedName("minutesAttachList")
    private List<LGUAttachment> minuteFiles;
    private String minutesContent;
    private String minutesId;
    private String minutesRegUserDept;
    private String minutesRegUserId;
    private String minutesRegUserName;
    private String minutesRegUserTitle;
    private String minutesTitle;
    @SerializedName("recurrencesList")
    private List<LGURecurrence> recurrences;
    @SerializedName("referenceList")
    private List<LGUReference> references;

    private String regUserDept;
    private String regUserId;
    private String regUserName;
    private String regUserTitle;

    private String targetUserId;
    @JsonAdapter(RecordDateTimeAdapter.class)
    private LocalDateTime updateDateTime;

    /**
     * When the field is null this returns Collections.emptyList(), which is immutable, so add or
     * remove throws UnsupportedOperationException; when set it returns the stored list itself, and
     * changes to it alter this event.
     */
    public List<LGUAlarm> getAlarmList() {
        return alarmList == null ? Collections.emptyList() : alarmList;
    }

    /**
     * Same null rule as getAlarmList: an empty immutable list for null, otherwise the live stored
     * list.
     */
    public List<LGUAttachment> getAttachments() {
        return attachments == null ? Collections.emptyList() : attachments;
    }

    public List<LGUFacility> getFacilities() {
        return facilities == null ? Collections.emptyList() : facilities;
    }

    public List<LGUReference> getReferences() {
        return references == null ? Collections.emptyList() : references;
    }

    public List<LGUAttendee> getAttendees() {
        return attendees == null ? Collections.emptyList() : attendees;
    }

    public List<LGUCirculator> getCirculators() {
        return circulators == null ? Collections.emptyList() : circulators;
    }

    /**
     * Recurrences follow the same empty-list rule; isRepeat is a separate flag and is not derived
     * from whether this list is empty.
     */
    public List<LGURecurrence> getRecurrences() {
        return recurrences == null ? Collections.emptyList() : recurrences;
    }

    public List<LGUAttachment> getMinuteFiles() {
        return minuteFiles == null ? Collections.emptyList() : minuteFiles;
    }

    /**
     * Returns the delAuth value; false both when denied and when the key was missing.
     */
    public boolean canDelete() {
        return canDelete;
    }

    public boolean canModify() {
        return canModify;
    }

    public boolean canView() {
        return canView;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public String getItemCategoryIcon() {
        return itemCategoryIcon;
    }

    public String getItemCategoryId() {
        return itemCategoryId;
    }

    public String getItemCategoryName() {
        return itemCategoryName;
    }

    public String getItemColor() {
        return itemColor;
    }

    public String getItemContent() {
        return itemContent;
    }

    public ZonedDateTime getItemEnd() {
        return itemEnd;
    }

    public String getItemEndDate() {
        return itemEndDate;
    }

    public String getItemEndTime() {
        return itemEndTime;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemPlace() {
        return itemPlace;
    }

    public ZonedDateTime getItemStart() {
        return itemStart;
    }

    public String getItemStartDate() {
        return itemStartDate;
    }

    public String getItemStartTime() {
        return itemStartTime;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * 0 means never set, since the primitive default is returned unchanged.
     */
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean getMeeting() {
        return meeting;
    }

    public String getMinutesContent() {
        return minutesContent;
    }

    public String getMinutesId() {
        return minutesId;
    }

    public String getMinutesRegUserDept() {
        return minutesRegUserDept;
    }

    public String getMinutesRegUserId() {
        return minutesRegUserId;
    }

    public String getMinutesRegUserName() {
        return minutesRegUserName;
    }

    public String getMinutesRegUserTitle() {
        return minutesRegUserTitle;
    }

    public String getMinutesTitle() {
        return minutesTitle;
    }

    public String getRegUserDept() {
        return regUserDept;
    }

    public String getRegUserId() {
        return regUserId;
    }

    public String getRegUserName() {
        return regUserName;
    }

    public String getRegUserTitle() {
        return regUserTitle;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public LocalDateTime getUpdateDateTime() {
        return updateDateTime;
    }

    public boolean isAttendance() {
        return isAttendance;
    }

    public boolean isHasReport() {
        return hasReport;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public boolean isSecret() {
        return isSecret;
    }

    /**
     * Returns the value read from isMinutesPublic unchanged.
     */
    public boolean isSecretMinutes() {
        return isSecretMinutes;
    }

    public boolean isSendMail() {
        return isSendMail;
    }

    public boolean isUnfixedPlan() {
        return isUnfixedPlan;
    }

    public boolean isWholeDay() {
        return isWholeDay;
    }

    /**
     * Stores the list reference itself; later changes by the caller show up through getAlarmList,
     * and passing null makes that getter return an empty list again.
     */
    public void setAlarmList(List<LGUAlarm> alarmList) {
        this.alarmList = alarmList;
    }

    public void setAttachments(List<LGUAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setAttendance(boolean attendance) {
        isAttendance = attendance;
    }

    public void setAttendees(List<LGUAttendee> attendees) {
        this.attendees = attendees;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    /**
     * Stores the reference; null is allowed and reads back as an empty list.
     */
    public void setCirculators(List<LGUCirculator> circulators) {
        this.circulators = circulators;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setFacilities(List<LGUFacility> facilities) {
        this.facilities = facilities;
    }

    public void setHasReport(boolean hasReport) {
        this.hasReport = hasReport;
    }

    public void setItemCategoryIcon(String itemCategoryIcon) {
        this.itemCategoryIcon = itemCategoryIcon;
    }

    public void setItemCategoryId(String itemCategoryId) {
        this.itemCategoryId = itemCategoryId;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.itemCategoryName = itemCategoryName;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    /**
     * Stores the value without updating itemEndDate or itemEndTime.
     */
    public void setItemEnd(ZonedDateTime itemEnd) {
        this.itemEnd = itemEnd;
    }

    public void setItemEndDate(String itemEndDate) {
        this.itemEndDate = itemEndDate;
    }

    public void setItemEndTime(String itemEndTime) {
        this.itemEndTime = itemEndTime;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemPlace(String itemPlace) {
        this.itemPlace = itemPlace;
    }

    /**
     * Stores the value without updating itemStartDate or itemStartTime.
     */
    public void setItemStart(ZonedDateTime itemStart) {
        this.itemStart = itemStart;
    }

    public void setItemStartDate(String itemStartDate) {
        this.itemStartDate = itemStartDate;
    }

    public void setItemStartTime(String itemStartTime) {
        this.itemStartTime = itemStartTime;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    /**
     * Replaces the minutes attachments only; the event's own attachments set by setAttachments are
     * untouched.
     */
    public void setMinuteFiles(List<LGUAttachment> minuteFiles) {
        this.minuteFiles = minuteFiles;
    }

    public void setMinutesContent(String minutesContent) {
        this.minutesContent = minutesContent;
    }

    public void setMinutesId(String minutesId) {
        this.minutesId = minutesId;
    }

    public void setMinutesRegUserDept(String minutesRegUserDept) {
        this.minutesRegUserDept = minutesRegUserDept;
    }

    public void setMinutesRegUserId(String minutesRegUserId) {
        this.minutesRegUserId = minutesRegUserId;
    }

    public void setMinutesRegUserName(String minutesRegUserName) {
        this.minutesRegUserName = minutesRegUserName;
    }

    public void setMinutesRegUserTitle(String minutesRegUserTitle) {
        this.minutesRegUserTitle = minutesRegUserTitle;
    }

    public void setMinutesTitle(String minutesTitle) {
        this.minutesTitle = minutesTitle;
    }

    public void setRecurrences(List<LGURecurrence> recurrences) {
        this.recurrences = recurrences;
    }

    public void setReferences(List<LGUReference> references) {
        this.references = references;
    }

    public void setRegUserDept(String regUserDept) {
        this.regUserDept = regUserDept;
    }

    public void setRegUserId(String regUserId) {
        this.regUserId = regUserId;
    }

    public void setRegUserName(String regUserName) {
        this.regUserName = regUserName;
    }

    public void setRegUserTitle(String regUserTitle) {
        this.regUserTitle = regUserTitle;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setSecret(boolean secret) {
        isSecret = secret;
    }

    /**
     * Sets the field that Gson writes under the key isMinutesPublic.
     */
    public void setSecretMinutes(boolean secretMinutes) {
        isSecretMinutes = secretMinutes;
    }

    public void setSendMail(boolean sendMail) {
        isSendMail = sendMail;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setUnfixedPlan(boolean unfixedPlan) {
        isUnfixedPlan = unfixedPlan;
    }

    /**
     * Takes a LocalDateTime, which carries no zone, unlike itemStart and itemEnd.
     */
    public void setUpdateDateTime(LocalDateTime updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setWholeDay(boolean wholeDay) {
        isWholeDay = wholeDay;
    }
}
