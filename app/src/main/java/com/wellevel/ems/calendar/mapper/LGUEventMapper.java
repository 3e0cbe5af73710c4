/*
 * Turns LGUEvent records into Event objects, each carrying a nested EventRaw with organizer,
 * attendees, reminder, room and recurrence details. Both public map methods go through create,
 * which copies flat fields and parses start and end with the nested date-time mappers. createRaw
 * then reuses those already parsed values, so Event and EventRaw agree on timing. The nested
 * mappers are held as shared static instances and keep no per-call state. The list form stamps
 * each event with its list position.
 */
package com.wellevel.ems.calendar.mapper;

import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.ConferenceRoom;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventRaw;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.uplus.LGUAlarm;
import com.wellevel.ems.model.calendar.uplus.LGUAttendee;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.model.calendar.uplus.LGUFacility;
import com.wellevel.ems.model.calendar.uplus.LGUReference;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class LGUEventMapper implements SourceMapper<LGUEvent, Event> {
    /**
     * One instance of each nested mapper is created once for the class and reused by every call to
     * create and createRaw.
     */
    private static final EventDateTimeStartMapper EVENT_DATE_TIME_START_MAPPER = new EventDateTimeStartMapper();
    private static final EventDateTimeEndMapper EVENT_DATE_TIME_END_MAPPER = new EventDateTimeEndMapper();
    private static final EventRegUserMapper EVENT_REG_USER_MAPPER = new EventRegUserMapper();
    private static final EventAttendeeMapper EVENT_ATTENDEE_MAPPER = new EventAttendeeMapper();
    private static final EventReferenceMapper EVENT_REFERENCE_MAPPER = new EventReferenceMapper();
    private static final ConferenceRoomMapper FACILITY_MAPPER = new ConferenceRoomMapper();
    private static final RecurrencesMapper RECURRENCES_MAPPER = new RecurrencesMapper();

    @Override
    public Event map(LGUEvent sourceObject) {
        // A single event always gets index 0, the same index the first element of a list would
        // receive.
        return create(sourceObject, 0);
    }

    @Override
    public List<Event> map(List<LGUEvent> sourceObjectList) {
        List<Event> eventList = new ArrayList<>();
        // Indexes follow input order, so the third item gets index 2; an empty input list yields
        // an empty result list.
        for (int index = 0; index < sourceObjectList.size(); index++) {
            eventList.add(create(sourceObjectList.get(index), index));
        }
        return eventList;
    }

    private static Event create(LGUEvent lguEvent, int index) {
        Event event = new Event();
        event.setTargetUserId(lguEvent.getTargetUserId());
        // The provider is a fixed constant for every event, whatever the source data holds.
        event.setCalendarProvider(CalendarProvider.PRIRALIO);
        event.setCalendarId(lguEvent.getCalendarId());
        event.setCalendarName(lguEvent.getCalendarName());
        event.setCategory(lguEvent.getItemCategoryName());
        event.setCategoryColor(lguEvent.getItemColor());
        event.setId(lguEvent.getItemId());
        event.setSummary(lguEvent.getItemTitle());
        // Any parse failure is caught, for example malformed text or a null part that becomes the
        // text "null" after concatenation. The event is still built, but setStart is skipped and
        // start keeps whatever value a new Event holds.
        try {
            event.setStart(EVENT_DATE_TIME_START_MAPPER.map(lguEvent));
        } catch (Exception ignored) {
        }
        try {
            event.setEnd(EVENT_DATE_TIME_END_MAPPER.map(lguEvent));
        } catch (Exception ignored) {
        }
        // Origin times are copied after both parse attempts, so they always equal start and end,
        // including when a parse was skipped.
        event.setOriginStartTime(event.getStart());
        event.setOriginEndTime(event.getEnd());
        event.setLocation(lguEvent.getItemPlace());
        event.setUrl("");
        event.setTextColor("");
        event.setTeam(false);
        // Visibility comes from the secret flag twice: publicfg is its negation here and private
        // mirrors it below, so a secret item has publicfg false and private true.
        event.setPublicfg(!lguEvent.isSecret());
        event.setOnlinefg(false);
        event.setLockClass("");
        event.setIndex(index);
        event.setImportance(false);
        // The item color feeds both categoryColor and className.
        event.setClassName(lguEvent.getItemColor());
        event.setBorderColor("");
        event.setAllDayOrg(lguEvent.isWholeDay());
        event.setAllDay(lguEvent.isWholeDay());
        event.setBackgroundColor("");
        event.setPrivate(lguEvent.isSecret());
        // createRaw must run after start and end are set, because it copies them from event rather
        // than parsing the dates again.
        event.setRaw(createRaw(event, lguEvent, index));
        event.setRecurrences(lguEvent.getRecurrences());
        event.setMeeting(lguEvent.getMeeting());
        return event;
    }

    /**
     * Reads start and end from the partly built event and every other value directly from
     * lguEvent.
     */
    private static EventRaw createRaw(Event event, LGUEvent lguEvent, int index) {
        EventRaw eventRaw = new EventRaw();
        eventRaw.setCalendarProvider(CalendarProvider.PRIRALIO);
        eventRaw.setCalendarId(lguEvent.getCalendarId());
        eventRaw.setCalendarName(lguEvent.getCalendarName());
        eventRaw.setCategory(lguEvent.getItemCategoryName());
        eventRaw.setCategoryId(lguEvent.getItemCategoryId());
        eventRaw.setCategoryColor(lguEvent.getItemColor());
        eventRaw.setSummary(lguEvent.getItemTitle());
        // Only the first alarm is used, and its alarmTime text is parsed as minutes, so "10" gives
        // 10. Non-numeric text still leaves setReminder true, but reminderMinutes is not set and a
        // stack trace is printed.
        if (!lguEvent.getAlarmList().isEmpty()) {
            eventRaw.setSetReminder(true);
            try {
                eventRaw.setReminderMinutes(Integer.parseInt(lguEvent.getAlarmList().get(0).getAlarmTime()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        eventRaw.setOrganizer(EVENT_REG_USER_MAPPER.map(lguEvent));
        eventRaw.setLocation(lguEvent.getItemPlace());
        eventRaw.setStart(event.getStart());
        eventRaw.setEnd(event.getEnd());
        eventRaw.setId(lguEvent.getItemId());
        eventRaw.setSentMail(lguEvent.isSendMail());
        eventRaw.setDescription(lguEvent.getItemContent());
        eventRaw.setAllDayOrg(lguEvent.isWholeDay());
        eventRaw.setAllDay(lguEvent.isWholeDay());
        eventRaw.setMyAttendance(false);
        // Type is "Single" or the first recurrence's schedule group id, as decided by
        // RecurrencesMapper.
        eventRaw.setType(RECURRENCES_MAPPER.map(lguEvent));
        eventRaw.setResponseRequested(lguEvent.isAttendance());
        eventRaw.setCanDelete(lguEvent.canDelete());
        eventRaw.setCanModify(lguEvent.canModify());
        eventRaw.setCanView(lguEvent.canView());
        eventRaw.setConferenceRoom(FACILITY_MAPPER.map(lguEvent));
        // Attendees become required attendees and references become optional ones, each converted
        // through the matching nested mapper's list form.
        eventRaw.setRequiredAttendees(EVENT_ATTENDEE_MAPPER.map(lguEvent.getAttendees()));
        eventRaw.setOptionalAttendees(EVENT_REFERENCE_MAPPER.map(lguEvent.getReferences()));
        eventRaw.setOpenAttendees(null);
        // Alarm time and type are copied as raw text from the same first alarm, whether or not the
        // minutes parse above succeeded.
        List<LGUAlarm> alarmList = lguEvent.getAlarmList();
        if (alarmList.size() > 0) {
            LGUAlarm alarm = alarmList.get(0);
            eventRaw.setAlarmTime(alarm.getAlarmTime());
            eventRaw.setAlarmType(alarm.getAlarmType());
        }
        return eventRaw;
    }

    /**
     * Joins the date and time with a space, parses the result against yyyy.MM.dd HH:mm, and pins
     * it to the Seoul zone. HH needs two digits, so a time such as 9:30 fails to parse, and create
     * catches the exception.
     */
    public static class EventDateTimeStartMapper extends AbstractListMapper<LGUEvent, ZonedDateTime> {
        private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");

        @Override
        public ZonedDateTime map(LGUEvent lguEvent) {
            return ZonedDateTime.of(LocalDateTime.parse(lguEvent.getItemStartDate() + " " + lguEvent.getItemStartTime(), FORMATTER), ZoneId.of("Asia/Seoul"));
        }
    }

    /**
     * Same parsing as the start mapper, applied to the end fields; here the zone is held in a
     * constant instead of being looked up on each call.
     */
    public static class EventDateTimeEndMapper extends AbstractListMapper<LGUEvent, ZonedDateTime> {
        private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");
        private static final ZoneId ZONE_ID = ZoneId.of("Asia/Seoul");

        @Override
        public ZonedDateTime map(LGUEvent lguEvent) {
            return ZonedDateTime.of(LocalDateTime.parse(lguEvent.getItemEndDate() + " " + lguEvent.getItemEndTime(), FORMATTER), ZONE_ID);
        }
    }

    /**
     * The registering user becomes the organizer, and the user id doubles as the email. Company
     * and attendance fields are set to empty strings rather than left unset.
     */
    public static class EventRegUserMapper extends AbstractListMapper<LGUEvent, Person> {
        @Override
        public Person map(LGUEvent lguEvent) {
            Person person = new Person();
            person.setUserId(lguEvent.getRegUserId());
            person.setEmail(lguEvent.getRegUserId());
            person.setName(lguEvent.getRegUserName());
            person.setJobTitle(lguEvent.getRegUserTitle());
            person.setDepartment(lguEvent.getRegUserDept());
            person.setCompany("");
            person.setAttendance("");
            person.setAttendanceM("");
            return person;
        }
    }

    /**
     * Returns null for null input. Returns "Single" when the item does not repeat, or when it
     * repeats with an empty recurrence list. Otherwise returns the first recurrence's schedule
     * group id.
     */
    public static class RecurrencesMapper extends AbstractListMapper<LGUEvent, String> {
        @Override
        public String map(LGUEvent lguEvent) {
            if (lguEvent == null) {
                return null;
            }
            if (lguEvent.isRepeat() == false) {
                return "Single";
            }
            if (lguEvent.getRecurrences().isEmpty()) {
                return "Single";
            }
            return lguEvent.getRecurrences().get(0).getScheduleGroupId();
        }
    }

    /**
     * Only the first facility becomes the conference room; null input or an empty facility list
     * yields null.
     */
    public static class ConferenceRoomMapper extends AbstractListMapper<LGUEvent, ConferenceRoom> {
        @Override
        public ConferenceRoom map(LGUEvent lguEvent) {
            if (lguEvent == null) {
                return null;
            }
            if (lguEvent.getFacilities().isEmpty()) {
                return null;
            }
            LGUFacility facility = lguEvent.getFacilities().get(0);
            return new ConferenceRoom(facility.getFacilitiesId(), facility.getFacilitiesName());
        }
    }

    /**
     * The share user id fills both userId and email; attendance fields start empty.
     */
    public static class EventAttendeeMapper extends AbstractListMapper<LGUAttendee, Person> {
        @Override
        public Person map(LGUAttendee sourceObject) {
            Person person = new Person();
            person.setUserId(sourceObject.getShareUserId());
            person.setEmail(sourceObject.getShareUserId());
            person.setName(sourceObject.getShareUserName());
            person.setJobTitle(sourceObject.getShareUserTitle());
            person.setDepartment(sourceObject.getShareUserDept());
            person.setCompany("");
            person.setAttendance("");
            person.setAttendanceM("");
            return person;
        }
    }

    /**
     * Mirrors the attendee mapper but reads the refer-user fields, with the user id again serving
     * as email.
     */
    public static class EventReferenceMapper extends AbstractListMapper<LGUReference, Person> {
        @Override
        public Person map(LGUReference reference) {
            Person person = new Person();
            person.setUserId(reference.getReferUserId());
            person.setEmail(reference.getReferUserId());
            person.setName(reference.getReferUserName());
            person.setJobTitle(reference.getReferUserTitle());
            person.setDepartment(reference.getReferUserDept());
            person.setCompany("");
            person.setAttendance("");
            person.setAttendanceM("");
            return person;
        }
    }
}
