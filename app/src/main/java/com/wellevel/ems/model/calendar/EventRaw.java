/*
 * Calendar event model that Gson fills from JSON and writes back to it. Each annotated field is
 * bound to one wire key, and start and end pass through EventUnixTimeAdapter to become
 * ZonedDateTime values. The other fields are plain strings, booleans, an int, nested objects and
 * Person lists. Callers read and change it through getters and setters that do no checks. The only
 * logic beyond plain access is in the three attendee getters, which turn a missing list into an
 * empty one. Three access flags (modifyAuth, delAuth, viewAuth) and a few defaulted fields sit
 * alongside the wire data.
 */
package com.wellevel.ems.model.calendar;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.network.gson.EventUnixTimeAdapter;

import java.util.Collections;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class EventRaw {

    @SerializedName("Start")
    @JsonAdapter(EventUnixTimeAdapter.class)
    private ZonedDateTime start;

    /**
     * Uses the same adapter as start; nothing here checks that end falls after start.
     */
    @SerializedName("End")
    @JsonAdapter(EventUnixTimeAdapter.class)
    private ZonedDateTime end;

    /**
     * Primitive booleans read false when the JSON omits the key, so an absent flag cannot be told
     * apart from an explicit false.
     */
    @SerializedName("IsAllDayEvent")
    private boolean allDay;

    @SerializedName("EventId")
    private String id;

    @SerializedName("AlarmTime")
    private String alarmTime;

    @SerializedName("AlarmType")
    private String alarmType;

    @SerializedName("calendarId")
    private String calendarId;

    @SerializedName("calendarName")
    private String calendarName;

    @SerializedName("provider")
    private CalendarProvider calendarProvider;

    @SerializedName("category")
    private String category;

    @SerializedName("category-color")
    private String categoryColor;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("ConfRoom")
    private ConferenceRoom conferenceRoom;

    @SerializedName("Description")
    private String description;

    @SerializedName("IsImportant")
    private boolean important;

    @SerializedName("Location")
    private String location;

    @SerializedName("IsFromMe")
    private boolean mine;

    @SerializedName("MyAttendance")
    private boolean myAttendance;

    @SerializedName("MinutesRegisterYn")
    private boolean mintutesRegisterYn;

    @SerializedName("Organizer")
    private Person organizer;

    @SerializedName("IsPossibleRevision")
    private boolean possibleRevision;

    @SerializedName("IsPrivate")
    private boolean priVate;

    @SerializedName("IsPrivateCode")
    private String privateCode;

    /**
     * Primitive int, so a missing key leaves 0, the same as an explicit zero.
     */
    @SerializedName("ReminderMinutes")
    private int reminderMinutes;

    @SerializedName("IsResponseRequested")
    private boolean responseRequested;

    @SerializedName("isSentMail")
    private boolean sentMail;

    @SerializedName("SetReminder")
    private boolean setReminder;

    @SerializedName("Subject")
    private String summary;

    @SerializedName("IsTeam")
    private boolean team;

    @SerializedName("TimeZoneOffset")
    private String timeZoneOffset;

    @SerializedName("EventType")
    private String type;

    @SerializedName("UpdateDt")
    private String updated;

    /**
     * These three lists stay null when their keys are missing; their getters hide that, but direct
     * field access does not.
     */
    @SerializedName("OpenAttendees")
    private List<Person> openAttendees;

    @SerializedName("OptionalAttendees")
    private List<Person> optionalAttendees;

    @SerializedName("RequiredAttendees")
    private List<Person> requiredAttendees;

    private boolean modifyAuth;

    private boolean delAuth;

    private boolean viewAuth;

    /**
     * Unlike the attendee lists, getWriter returns this as is, so callers must handle null.
     */
    @SerializedName("Writer")
    private List<Person> writer;

    @SerializedName("allDayOrg")
    private boolean allDayOrg;

    @SerializedName("MeetingCost")
    private String meetingCost;

    /**
     * Field initializers like this one survive deserialization only because the no-argument
     * constructor below lets Gson build the object normally. A missing key keeps the default,
     * while a JSON null replaces it. No getter or setter in this class touches wcType, closedType
     * or delegatorId, so they travel only through Gson.
     */
    @SerializedName("WcType")
    private String wcType = "0";

    // unused
    @SerializedName("ClosedType")
    private String closedType = "A";

    // unused
    @SerializedName("DelegatorId")
    private String delegatorId = "";

    /**
     * Gson uses this constructor when it is present, which runs the initializers for wcType,
     * closedType and delegatorId. Without it Gson would allocate the object without running them,
     * and those fields would start null.
     */
    public EventRaw() {
    }

    /**
     * When the field is set, returns that list itself, so edits through it change this object.
     * When the field is null, returns Collections.emptyList(), which is immutable, so adding to
     * the result throws UnsupportedOperationException.
     */
    public List<Person> getOpenAttendees() {
        return (openAttendees == null ? Collections.emptyList() : openAttendees);
    }

    /**
     * Same null handling and sharing as getOpenAttendees.
     */
    public List<Person> getOptionalAttendees() {
        return (optionalAttendees == null ? Collections.emptyList() : optionalAttendees);
    }

    /**
     * Same null handling and sharing as getOpenAttendees.
     */
    public List<Person> getRequiredAttendees() {
        return (requiredAttendees == null ? Collections.emptyList() : requiredAttendees);
    }

    /**
     * canDelete, canModify and canView read delAuth, modifyAuth and viewAuth; their setters are
     * named setCanDelete, setCanModify and setCanView.
     */
    public boolean canDelete() {
        return delAuth;
    }

    public boolean canModify() {
        return modifyAuth;
    }

    public boolean canView() {
        return viewAuth;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public String getCalendarName() { return calendarName; }

    public CalendarProvider getCalendarProvider() {
        return calendarProvider;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public ConferenceRoom getConferenceRoom() {
        return conferenceRoom;
    }

    public String getDescription() {
        return description;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getMeetingCost() {
        return meetingCost;
    }

    public Person getOrganizer() {
        return organizer;
    }

    public String getPrivateCode() {
        return privateCode;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    /**
     * Null when the JSON carried no Start key; ZonedDateTime is immutable, so returning it shares
     * nothing mutable.
     */
    public ZonedDateTime getStart() {
        return start;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public String getType() {
        return type;
    }

    public String getUpdated() {
        return updated;
    }

    public List<Person> getWriter() {
        return writer;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isAllDayOrg() {
        return allDayOrg;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isMintutesRegisterYn() {
        return mintutesRegisterYn;
    }

    public boolean isMyAttendance() {
        return myAttendance;
    }

    public boolean isPossibleRevision() {
        return possibleRevision;
    }

    public boolean isPriVate() {
        return priVate;
    }

    public boolean isResponseRequested() {
        return responseRequested;
    }

    public boolean isSentMail() {
        return sentMail;
    }

    public boolean isSetReminder() {
        return setReminder;
    }

    public boolean isTeam() {
        return team;
    }

    /**
     * Setters assign values as given with no validation; nothing keeps start, end and allDay
     * consistent with each other.
     */
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setAllDayOrg(boolean allDayOrg) {
        this.allDayOrg = allDayOrg;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public void setCalendarProvider(CalendarProvider calendarProvider) {
        this.calendarProvider = calendarProvider;
    }

    public void setCanDelete(boolean delAuth) {
        this.delAuth = delAuth;
    }

    public void setCanModify(boolean modifyAuth) {
        this.modifyAuth = modifyAuth;
    }

    public void setCanView(boolean viewAuth) {
        this.viewAuth = viewAuth;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setConferenceRoom(ConferenceRoom conferenceRoom) {
        this.conferenceRoom = conferenceRoom;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(ZonedDateTime end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMeetingCost(String meetingCost) { this.meetingCost = meetingCost; }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setMintutesRegisterYn(boolean mintutesRegisterYn) {
        this.mintutesRegisterYn = mintutesRegisterYn;
    }

    public void setMyAttendance(boolean myAttendance) { this.myAttendance = myAttendance; }

    /**
     * Stores the caller's list reference, so later edits to it show through the getter. Null is
     * allowed, and getOpenAttendees then reports an empty list.
     */
    public void setOpenAttendees(List<Person> openAttendees) {
        this.openAttendees = openAttendees;
    }

    public void setOptionalAttendees(List<Person> optionalAttendees) {
        this.optionalAttendees = optionalAttendees;
    }

    public void setOrganizer(Person organizer) {
        this.organizer = organizer;
    }

    public void setPossibleRevision(boolean possibleRevision) {
        this.possibleRevision = possibleRevision;
    }

    public void setPrivate(boolean priVate) {
        this.priVate = priVate;
    }

    public void setPrivateCode(String privateCode) {
        this.privateCode = privateCode;
    }

    public void setReminderMinutes(int reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public void setRequiredAttendees(List<Person> requiredAttendees) {
        this.requiredAttendees = requiredAttendees;
    }

    public void setResponseRequested(boolean responseRequested) {
        this.responseRequested = responseRequested;
    }

    public void setSentMail(boolean sentMail) {
        this.sentMail = sentMail;
    }

    public void setSetReminder(boolean setReminder) {
        this.setReminder = setReminder;
    }

    public void setStart(ZonedDateTime start) {
        this.start = start;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTeam(boolean team) {
        this.team = team;
    }

    public void setTimeZoneOffset(String timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Null is stored as is, and getWriter will return it unchanged.
     */
    public void setWriter(List<Person> writer) {
        this.writer = writer;
    }
}
