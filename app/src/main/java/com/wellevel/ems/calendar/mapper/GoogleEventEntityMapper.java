/*
 * Converts stored Google event rows into the app's Event model for one account and calendar,
 * attaching an EventRaw detail object to each. create fills calendar-level fields from the
 * GoogleCalendarEntity given at construction and event fields from the row. It then calls
 * createRaw, which reuses the Event's converted times and flags so both objects agree. The list
 * form drops cancelled rows, and nested mappers build Person and ConferenceRoom values for
 * organizers, attendees and conference data.
 */
package com.wellevel.ems.calendar.mapper;

import com.google.api.services.calendar.model.EventAttendee;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.ConferenceRoom;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventRaw;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.google.GoogleConferenceData;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.List;

public class GoogleEventEntityMapper implements SourceMapper<GoogleEventEntity, Event> {

    /**
     * Account and calendar shared by every Event this instance produces; the calendar supplies id,
     * name, color id and selection state.
     */
    private String accountName;
    private GoogleCalendarEntity calendar;

    public GoogleEventEntityMapper(String accountName, GoogleCalendarEntity calendar) {
        this.accountName = accountName;
        this.calendar = calendar;
    }

    /**
     * Cancelled rows are skipped but still counted, so index is each row's position in the input:
     * rows a, cancelled b, c give c index 2. The list must not be null.
     */
    @Override
    public List<Event> map(List<GoogleEventEntity> list) {
        final List<Event> result = new ArrayList<>();
        for (int index = 0; index < list.size(); index ++) {
            final GoogleEventEntity source = list.get(index);
            if ("cancelled".equals(source.getStatus())) {
                continue;
            }
            Event item = create(source, index);
            result.add(item);
        }
        return result;
    }

    /**
     * The single-row form uses index 0 and does not filter cancelled rows; a cancelled row here
     * comes out with show false.
     */
    @Override
    public Event map(GoogleEventEntity source) {
        return create(source, 0);
    }

    private Event create(GoogleEventEntity source, int index) {
        final Event event = new Event();

        event.setTargetUserId(accountName);
        event.setCalendarId(calendar.getId());
        event.setCalendarName(calendar.getSummary());
        event.setCalendarProvider(CalendarProvider.GOOGLE);

        event.setId(source.getId());
        event.setSummary(source.getSummary());
        event.setLocation(source.getLocation());

        event.setStart(ThreeTenCompat.toZonedDateTime(source.getStart()));
        event.setEnd(ThreeTenCompat.toZonedDateTime(source.getEnd()));
        event.setOriginStartTime(event.getStart());
        event.setOriginEndTime(event.getEnd());

        event.setAllDay(source.isDateOnly());
        event.setAllDayOrg(source.isDateOnly());

        // The event's own color id drives background and border, while category and class name
        // come from the calendar color id in the same "colorType" form that
        // GoogleCalendarEntityMapper uses.
        event.setBackgroundColor(source.getColorId());
        event.setBorderColor(source.getColorId());

        event.setCategoryColor("colorType" + calendar.getColorId());
        event.setClassName("colorType" + calendar.getColorId());

        final boolean isCanceled = "cancelled".equals(source.getStatus());
        // Visible only when the calendar is selected and the row is not cancelled; in the list
        // form cancelled rows never reach this point, so visibility there follows calendar
        // selection alone.
        event.setShow(calendar.isSelected() && (!isCanceled));

        event.setIndex(index);
        event.setLockClass(source.isLocked() ? "cal_lock" : null);
        event.setOnlinefg(false);
        event.setPrivate("private".equals(source.getVisibility()));

        event.setTextColor("#000000");

        // Must run after the fields above, since createRaw copies the already converted start,
        // end, all-day and private values from this event.
        event.setRaw(createRaw(event, source, 0));

        return event;
    }

    private static final SourceMapper<com.google.api.services.calendar.model.Event.Organizer, Person> EVENT_ORGANIZER_MAPPER = new EventOrganizerMapper();

    /**
     * Blanks job, department, company and attendance fields with empty strings; unlike
     * EventAttendeeMapper it expects a non-null organizer.
     */
    public static class EventOrganizerMapper extends AbstractListMapper<com.google.api.services.calendar.model.Event.Organizer, Person> {

        @Override
        public Person map(com.google.api.services.calendar.model.Event.Organizer source) {
            final Person person = new Person();
            person.setUserId(source.getId());
            person.setName(source.getDisplayName());
            person.setEmail(source.getEmail());
            person.setJobTitle("");
            person.setDepartment("");
            person.setCompany("");
            person.setAttendance("");
            person.setAttendanceM("");
            return person;
        }
    }

    /**
     * Yields a ConferenceRoom from the solution id and name, or null when the data or its solution
     * is missing.
     */
    private static final SourceMapper<GoogleConferenceData, ConferenceRoom> CONFERENCE_DATA_MAPPER = new AbstractListMapper<GoogleConferenceData, ConferenceRoom>() {
        @Override
        public ConferenceRoom map(GoogleConferenceData data) {
            if (data == null) return null;
            if (data.getConferenceSolution() == null) return null;
            final String conferenceRoomId = data.getConferenceSolution().getConferenceSolutionId();
            final String conferenceRoomName = data.getConferenceSolution().getName();
            return new ConferenceRoom(conferenceRoomId, conferenceRoomName);
        }
    };

    public static class EventAttendeeMapper extends AbstractListMapper<EventAttendee, Person> {

        @Override
        public Person map(EventAttendee source) {
            if (source == null) return null;

            final Person person = new Person();
            person.setUserId(source.getId());
            person.setName(source.getDisplayName());
            person.setEmail(source.getEmail());
            person.setJobTitle("");
            person.setDepartment("");
            person.setCompany("");
            person.setAttendance("");
            person.setAttendanceM("");
            return person;
        }
    }

    /**
     * Fills the detail object from the row plus the converted Event, so the all-day, start, end
     * and private values always match the Event.
     */
    private static EventRaw createRaw(Event target, GoogleEventEntity source, int index) {
        final EventRaw raw = new EventRaw();
        raw.setId(source.getId());
        raw.setSummary(source.getSummary());
        raw.setDescription(source.getDescription());
        raw.setAllDay(target.isAllDay());
        raw.setAllDayOrg(target.isAllDayOrg());
        raw.setConferenceRoom(CONFERENCE_DATA_MAPPER.map(source.getConferenceData()));
        raw.setStart(target.getStart());
        raw.setEnd(target.getEnd());
        raw.setLocation(source.getLocation());
        // Mine is true only when a creator is present and marked as self.
        raw.setMine(source.getCreator() != null && source.getCreator().isSelf());

        // Reminder minutes are always 10; the set-reminder flag is written only when the row has
        // reminders, and it is taken from their use-default setting.
        raw.setReminderMinutes(10);
        if (source.getReminders() != null) {
            raw.setSetReminder(source.getReminders().isUseDefault());
        }

        // The updated time must be present; it is stored as an RFC 3339 string.
        raw.setUpdated(source.getUpdated().toStringRfc3339());

        raw.setRequiredAttendees(source.getAttendees());
        raw.setOrganizer(source.getOrganizer());
        raw.setMintutesRegisterYn(false);

        raw.setImportant(false);
        raw.setMeetingCost("0");
        raw.setPossibleRevision(false);
        raw.setPrivate(target.isPriVate());
        raw.setPrivateCode("");
        raw.setOpenAttendees(null);
        raw.setOptionalAttendees(null);

        raw.setWriter(null);

        raw.setMyAttendance(false);
        // Non-recurring rows get type "Single", while instances of a recurring series carry the
        // series id as their type.
        raw.setType(source.getRecurringEventId() == null ? "Single" : source.getRecurringEventId());
        raw.setTeam(false);
        raw.setCanView(true);
        raw.setCanDelete(false);
        raw.setCanModify(false);
        return raw;
    }
}
