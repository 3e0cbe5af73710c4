/*
 * Converts Google Calendar API events into GoogleEventEntity rows for storage, stamping each with
 * the account name and calendar id given at construction. map copies the event's fields directly
 * and hands nested parts to static single-purpose mappers for attachments, attendees, organizer,
 * conference data, creator and reminders. Each of those mappers turns a null source into null.
 * Times become local date-times through ThreeTenCompat, and the date-only flag is derived from the
 * start time.
 */
package com.wellevel.ems.calendar.mapper;

import com.google.api.services.calendar.model.ConferenceData;
import com.google.api.services.calendar.model.EntryPoint;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttachment;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.Reminder;
import com.wellevel.ems.model.calendar.google.GoogleAttachment;
import com.wellevel.ems.model.calendar.google.GoogleConferenceData;
import com.wellevel.ems.model.calendar.google.GoogleConferenceEntryPoint;
import com.wellevel.ems.model.calendar.google.GoogleConferenceSolution;
import com.wellevel.ems.model.calendar.google.GoogleCreator;
import com.wellevel.ems.model.calendar.google.GoogleReminders;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.List;

public class GoogleEventMapper extends AbstractListMapper<Event, GoogleEventEntity> {

    private static final String TAG = "GoogleEventMapper";

    /**
     * These two fields say where the rows belong; every entity from this instance gets the same
     * pair.
     */
    private String accountName;
    private String calendarId;

    public GoogleEventMapper(String accountName, String calendarId) {
        this.accountName = accountName;
        this.calendarId = calendarId;
    }

    @Override
    public GoogleEventEntity map(Event event) {
        final GoogleEventEntity entity = new GoogleEventEntity();
        entity.setAccountName(accountName);
        entity.setCalendarId(calendarId);
        // Attachment and attendee lists go through AbstractListMapper, so a missing list stays
        // null rather than becoming empty.
        entity.setAttachments(GOOGLE_ATTACHMENT_MAPPER.map(event.getAttachments()));
        entity.setAttendees(GOOGLE_ATTENDEE_MAPPER.map(event.getAttendees()));
        entity.setAttendeesOmitted(event.isAttendeesOmitted());
        // A missing color id is stored as "1", so later readers of the entity always see a color
        // id.
        entity.setColorId(event.getColorId() == null ? "1" : event.getColorId());
        entity.setConferenceData(GOOGLE_CONFERENCE_DATA_MAPPER.map(event.getConferenceData()));
        entity.setCreated(event.getCreated());
        entity.setCreator(GOOGLE_CREATOR_MAPPER.map(event.getCreator()));
        entity.setDescription(event.getDescription());
        entity.setEnd(ThreeTenCompat.toLocalDateTime(event.getEnd()));
        entity.setEndTimeUnspecified(event.isEndTimeUnspecified());
        entity.setEtag(event.getEtag());
        entity.setGuestsCanInviteOthers(event.isGuestsCanInviteOthers());
        entity.setGuestsCanModify(event.isGuestsCanModify());
        entity.setGuestsCanSeeOtherGuests(event.isGuestsCanSeeOtherGuests());
        entity.setHangoutLink(event.getHangoutLink());
        entity.setHtmlLink(event.getHtmlLink());
        entity.setiCalUID(event.getICalUID());
        entity.setId(event.getId());
        entity.setKind(event.getKind());
        entity.setLocation(event.getLocation());
        entity.setLocked(event.isLocked());
        entity.setOrganizer(GOOGLE_ORGANIZER_MAPPER.map(event.getOrganizer()));
        entity.setOriginalStartTime(ThreeTenCompat.toLocalDateTime(event.getOriginalStartTime()));
        entity.setPrivateCopy(event.isPrivateCopy());
        entity.setRecurrence(event.getRecurrence());
        entity.setRecurringEventId(event.getRecurringEventId());
        // The reminders mapper receives the whole event rather than only its reminders, since each
        // override needs the event id.
        entity.setReminders(GOOGLE_REMINDERS_MAPPER.map(event));
        // Sequence defaults to 0 when the API omits it.
        entity.setSequence(event.getSequence() == null ? 0 : event.getSequence());
        entity.setStart(ThreeTenCompat.toLocalDateTime(event.getStart()));
        entity.setStatus(event.getStatus());
        entity.setSummary(event.getSummary());
        entity.setTransparency(event.getTransparency());
        entity.setUpdated(event.getUpdated());
        entity.setVisibility(event.getVisibility());

        // Only the start time decides whether the event counts as all-day; the end is not
        // consulted.
        entity.setDateOnly(isDateOnly(event.getStart()));
        return entity;
    }

    /**
     * Prefers the timed field over the date field. An event carrying a date-time reports false
     * through DateTime.isDateOnly, while an all-day event with only the date set reports true.
     * Both fields null, or no EventDateTime at all, give false.
     */
    private boolean isDateOnly(EventDateTime dateTime) {
        if (dateTime == null) return false;

        if (dateTime.getDateTime() != null) {
            return dateTime.getDateTime().isDateOnly();
        } else if (dateTime.getDate() != null) {
            return dateTime.getDate().isDateOnly();
        } else {
            return false;
        }
    }

    private static final GoogleAttachmentMapper GOOGLE_ATTACHMENT_MAPPER = new GoogleAttachmentMapper();
    /**
     * The attachment's file URL fills both the download URL and the file URL, and the title
     * becomes the name.
     */
    private static class GoogleAttachmentMapper extends AbstractListMapper<EventAttachment, GoogleAttachment> {

        @Override
        public GoogleAttachment map(EventAttachment source) {
            if (source == null) return null;
            final GoogleAttachment attachment = new GoogleAttachment();
            attachment.setName(source.getTitle());
            attachment.setDownloadUrl(source.getFileUrl());
            attachment.setFileUrl(source.getFileUrl());
            attachment.setMimeType(source.getMimeType());
            return attachment;
        }
    }

    private static final GoogleOrganizerMapper GOOGLE_ORGANIZER_MAPPER = new GoogleOrganizerMapper();
    /**
     * Sets only id, email and display name and leaves the other Person fields at their defaults,
     * unlike the organizer mapper in GoogleEventEntityMapper, which blanks them with empty
     * strings.
     */
    private static class GoogleOrganizerMapper extends AbstractListMapper<Event.Organizer, Person> {

        @Override
        public Person map(Event.Organizer source) {
            if (source == null) {
                return null;
            }

            final Person person = new Person();
            person.setUserId(source.getId());
            person.setEmail(source.getEmail());
            person.setName(source.getDisplayName());

            return person;
        }
    }

    private static final GoogleAttendeeMapper GOOGLE_ATTENDEE_MAPPER = new GoogleAttendeeMapper();
    /**
     * The attendee's response status is kept as the Person's attendance, alongside name, email and
     * id.
     */
    private static class GoogleAttendeeMapper extends AbstractListMapper<EventAttendee, Person> {

        @Override
        public Person map(EventAttendee source) {
            if (source == null) return null;

            final Person person = new Person();
            person.setName(source.getDisplayName());
            person.setEmail(source.getEmail());
            person.setUserId(source.getId());
            person.setAttendance(source.getResponseStatus());
            return person;
        }
    }

    private static final GoogleConferenceDataMapper GOOGLE_CONFERENCE_DATA_MAPPER = new GoogleConferenceDataMapper();
    /**
     * Converts Google conference data into the app model; a null source gives null, and data
     * without a solution gives an object with no solution set.
     */
    private static class GoogleConferenceDataMapper extends AbstractListMapper<ConferenceData, GoogleConferenceData> {

        @Override
        public GoogleConferenceData map(ConferenceData source) {
            if (source == null) return null;
            final GoogleConferenceData data = new GoogleConferenceData();

            if (source.getConferenceSolution() != null) {
                // The solution keeps the name and the key type, with null as the first constructor
                // argument; the key must be present whenever a solution is.
                data.setConferenceSolution(new GoogleConferenceSolution(
                        null,
                        source.getConferenceSolution().getName(),
                        source.getConferenceSolution().getKey().getType()));
            }

            if (source.getEntryPoints() != null) {
                final List<GoogleConferenceEntryPoint> entryPoints = new ArrayList<>();
                for (EntryPoint point : source.getEntryPoints()) {
                    entryPoints.add(new GoogleConferenceEntryPoint(source.getConferenceId(), point.getLabel(), point.getUri()));
                }
            }

            return data;
        }
    }

    private static final GoogleCreatorMapper GOOGLE_CREATOR_MAPPER = new GoogleCreatorMapper();
    /**
     * Carries display name, email and the self flag over, storing the Google id as the profile id;
     * GoogleEventEntityMapper later reads the self flag to decide whether an event is the user's
     * own.
     */
    private static class GoogleCreatorMapper extends AbstractListMapper<Event.Creator, GoogleCreator> {

        @Override
        public GoogleCreator map(Event.Creator source) {
            if (source == null) return null;

            final GoogleCreator creator = new GoogleCreator();
            creator.setDisplayName(source.getDisplayName());
            creator.setEmail(source.getEmail());
            creator.setProfileId(source.getId());
            creator.setSelf(source.isSelf());
            return creator;
        }
    }

    private static final GoogleRemindersMapper GOOGLE_REMINDERS_MAPPER = new GoogleRemindersMapper();
    /**
     * Takes the whole event so it can stamp the event id on the reminders and on each override.
     */
    private static class GoogleRemindersMapper extends AbstractListMapper<Event, GoogleReminders> {

        @Override
        public GoogleReminders map(Event event) {
            if (event == null) return null;
            Event.Reminders source = event.getReminders();
            if (source == null) return null;

            final GoogleReminders reminders = new GoogleReminders();
            reminders.setEventId(event.getId());
            // A missing use-default value counts as false.
            reminders.setUseDefault(source.getUseDefault() == null ? false : source.getUseDefault());
            // Overrides stay unset when the API lists none. Otherwise each becomes a Reminder with
            // its method and minutes, and a missing minute count becomes 0, e.g. a popup with no
            // minutes gives 0.
            if (source.getOverrides() != null) {
                final List<Reminder> overrides = new ArrayList<>();
                for (EventReminder reminder : source.getOverrides()) {
                    final Reminder entry = new Reminder(
                            event.getId(),
                            reminder.getMethod(),
                            reminder.getMinutes() == null ? 0 : reminder.getMinutes());
                    overrides.add(entry);
                }
                reminders.setOverrides(overrides);
            }
            return reminders;
        }
    }
}
