package com.wellevel.ems.database.entity;

import com.google.api.client.util.DateTime;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.google.GoogleAttachment;
import com.wellevel.ems.model.calendar.google.GoogleConferenceData;
import com.wellevel.ems.model.calendar.google.GoogleCreator;
import com.wellevel.ems.model.calendar.google.GoogleReminders;

import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Mutable event record. No field is validated or derived from another, so keeping start, end, the
 * recurrence fields and the flags consistent is up to callers. Unset object fields stay null,
 * unset flags stay false, and sequence stays 0.
 */
public class GoogleEventEntity implements Cloneable {

	private String accountName;
	private List<GoogleAttachment> attachments;
	private List<Person> attendees;
	/**
	 * The boolean flags are primitives: false stands for both "false" and "not provided".
	 */
	private boolean attendeesOmitted;
	private String calendarId;
	private String colorId;
	private GoogleConferenceData conferenceData; // data about a possible conference client (e.g. Hangouts, Zoom).
	private DateTime created;
	private GoogleCreator creator; // The creator of this event. Read-only.
	private String description; // Description of the event. Can contain HTML.
	/**
	 * start, end, originalStartTime and the recurrence bounds hold no zone or offset, unlike
	 * created and updated. Values from different zones stored here will order wrongly without any
	 * error.
	 */
	private LocalDateTime end;
	private boolean endTimeUnspecified; // Whether the end time is actually unspecified.
	private String etag;
	private boolean guestsCanInviteOthers; // Whether attendees other than the organizer can invite others to the event.
	private boolean guestsCanModify; // Whether attendees other than the organizer can modify the event.
	private boolean guestsCanSeeOtherGuests; // Whether attendees other than the organizer can see who the event's attendees are.
	private String hangoutLink; // An absolute link to the Google Hangout associated with this event. Read-only.
	private String htmlLink; // An absolute link to this event in the Google Calendar Web UI. Read-only.
	/**
	 * This one field is reached through two getter spellings and two setter spellings
	 * (getICalUID/getiCalUID, setICalUID/setiCalUID), so a mapper using either name reads and
	 * writes the same value.
	 */
	private String iCalUID;
	private String id;
	/**
	 * These two fields keep the "is" prefix, so their accessors are isDateOnly()/setDateOnly() and
	 * isRecurrenceMaster()/setRecurrenceMaster(). Bean-style tools see the properties as
	 * "dateOnly" and "recurrenceMaster".
	 */
	private boolean isDateOnly;
	private boolean isRecurrenceMaster;
	private String kind; // Type of the resource ("calendar#event").
	private String location; // Geographic location of the event as free-form text.
	private boolean locked; // Whether this is a locked event copy where no changes can be made to the main event fields "summary", "description", "location", "start", "end" or "recurrence". Read-Only.
	private Person organizer; // The organizer of the event. If the organizer is also an attendee, this is indicated with a separate entry in "attendees" with the "organizer" field set to True.
	// To change the organizer, use the "move" operation.
	// Read-only, except when importing an event.
	private LocalDateTime originalStartTime; // For an instance of a recurring event, this is the time at which this event would start according to the recurrence data in the recurring event identified by "recurringEventId".
	// Read-only.
	private boolean privateCopy; // Whether this is a private copy of the event.
	private List<String> recurrence;
	private LocalDateTime recurrenceEnd;
	private LocalDateTime recurrenceStart;
	private String recurringEventId;
	private GoogleReminders reminders;
	/**
	 * As a primitive int, an unset sequence reads as 0, never null.
	 */
	private int sequence; // Sequence number as per iCalendar.
	private LocalDateTime start;
	private String status;
	private String summary; // Title of the event.
	private String transparency; // "opaque" or "transparent".
	private DateTime updated;
	private String visibility; // "default", "public", "private", or "confidential".

	/**
	 * Shallow copy: the attachments, attendees and recurrence lists, and objects such as
	 * organizer, creator, reminders and conferenceData, are shared with the original, so changing
	 * one of them through the copy also changes the original. Because the class implements
	 * Cloneable, super.clone() does not throw, but callers must still handle the declared checked
	 * exception.
	 */
	@Override
	public GoogleEventEntity clone() throws CloneNotSupportedException {
		return (GoogleEventEntity) super.clone();
	}

	public String getAccountName() {
		return accountName;
	}

	public List<GoogleAttachment> getAttachments() {
		return attachments;
	}

	public List<Person> getAttendees() {
		return attendees;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public String getColorId() {
		return colorId;
	}

	public GoogleConferenceData getConferenceData() {
		return conferenceData;
	}

	public DateTime getCreated() {
		return created;
	}

	public GoogleCreator getCreator() {
		return creator;
	}

	public String getDescription() {
		return description;
	}

	public LocalDateTime getEnd() {
		return end;
	}

	public String getEtag() {
		return etag;
	}

	public String getHangoutLink() {
		return hangoutLink;
	}

	public String getHtmlLink() {
		return htmlLink;
	}

	public String getICalUID() {
		return iCalUID;
	}

	public String getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}

	public String getLocation() {
		return location;
	}

	public Person getOrganizer() {
		return organizer;
	}

	public LocalDateTime getOriginalStartTime() {
		return originalStartTime;
	}

	public List<String> getRecurrence() {
		return recurrence;
	}

	public LocalDateTime getRecurrenceEnd() {
		return recurrenceEnd;
	}

	public LocalDateTime getRecurrenceStart() {
		return recurrenceStart;
	}

	public String getRecurringEventId() {
		return recurringEventId;
	}

	public GoogleReminders getReminders() {
		return reminders;
	}

	public int getSequence() {
		return sequence;
	}

	public LocalDateTime getStart() {
		return start;
	}

	public String getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	public String getTransparency() {
		return transparency;
	}

	public DateTime getUpdated() {
		return updated;
	}

	public String getVisibility() {
		return visibility;
	}

	/**
	 * Returns the same field as getICalUID().
	 */
	public String getiCalUID() {
		return iCalUID;
	}

	public boolean isAttendeesOmitted() {
		return attendeesOmitted;
	}

	public boolean isDateOnly() {
		return isDateOnly;
	}

	public boolean isEndTimeUnspecified() {
		return endTimeUnspecified;
	}

	public boolean isGuestsCanInviteOthers() {
		return guestsCanInviteOthers;
	}

	public boolean isGuestsCanModify() {
		return guestsCanModify;
	}

	public boolean isGuestsCanSeeOtherGuests() {
		return guestsCanSeeOtherGuests;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isPrivateCopy() {
		return privateCopy;
	}

	public boolean isRecurrenceMaster() {
		return isRecurrenceMaster;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAttachments(List<GoogleAttachment> attachments) {
		this.attachments = attachments;
	}

	public void setAttendees(List<Person> attendees) {
		this.attendees = attendees;
	}

	public void setAttendeesOmitted(boolean attendeesOmitted) {
		this.attendeesOmitted = attendeesOmitted;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public void setConferenceData(GoogleConferenceData conferenceData) {
		this.conferenceData = conferenceData;
	}

	public void setCreated(DateTime created) {
		this.created = created;
	}

	public void setCreator(GoogleCreator creator) {
		this.creator = creator;
	}

	public void setDateOnly(boolean isDateOnly) {
		this.isDateOnly = isDateOnly;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnd(LocalDateTime end) {
		this.end = end;
	}

	public void setEndTimeUnspecified(boolean endTimeUnspecified) {
		this.endTimeUnspecified = endTimeUnspecified;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public void setGuestsCanInviteOthers(boolean guestsCanInviteOthers) {
		this.guestsCanInviteOthers = guestsCanInviteOthers;
	}

	public void setGuestsCanModify(boolean guestsCanModify) {
		this.guestsCanModify = guestsCanModify;
	}

	public void setGuestsCanSeeOtherGuests(boolean guestsCanSeeOtherGuests) {
		this.guestsCanSeeOtherGuests = guestsCanSeeOtherGuests;
	}

	public void setHangoutLink(String hangoutLink) {
		this.hangoutLink = hangoutLink;
	}

	public void setHtmlLink(String htmlLink) {
		this.htmlLink = htmlLink;
	}

	public void setICalUID(String iCalUID) {
		this.iCalUID = iCalUID;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setOrganizer(Person organizer) {
		this.organizer = organizer;
	}

	public void setOriginalStartTime(LocalDateTime originalStartTime) {
		this.originalStartTime = originalStartTime;
	}

	public void setPrivateCopy(boolean privateCopy) {
		this.privateCopy = privateCopy;
	}

	public void setRecurrence(List<String> recurrence) {
		this.recurrence = recurrence;
	}

	public void setRecurrenceEnd(LocalDateTime recurrenceEnd) {
		this.recurrenceEnd = recurrenceEnd;
	}

	public void setRecurrenceMaster(boolean isRecurrenceMaster) {
		this.isRecurrenceMaster = isRecurrenceMaster;
	}

	public void setRecurrenceStart(LocalDateTime recurrenceStart) {
		this.recurrenceStart = recurrenceStart;
	}

	public void setRecurringEventId(String recurringEventId) {
		this.recurringEventId = recurringEventId;
	}

	public void setReminders(GoogleReminders reminders) {
		this.reminders = reminders;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setStart(LocalDateTime start) {
		this.start = start;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}

	public void setUpdated(DateTime updated) {
		this.updated = updated;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	/**
	 * Writes the same field as setICalUID().
	 */
	public void setiCalUID(String iCalUID) {
		this.iCalUID = iCalUID;
	}
}
