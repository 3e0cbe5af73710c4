/*
 * Checks the calendar rules that turn server and stored data into events ready for display. The
 * rules covered are recurrence parsing, cutting multi-day events into one piece per day, the Seoul
 * wall-clock time used for Google queries, normalizing LGUEvents against stored calendars, mapping
 * Google events and holidays, the sync range and the colour table. Most tests build inputs in
 * memory and call a single processor or mapper, then check fields or list positions. The LGU
 * normalization also needs its calendars stored first, which happens on a background thread
 * through inBackground. event and lguEvent build the inputs the tests share.
 */
package com.wellevel.ems.calendar;

import static com.wellevel.ems.app.AppDatabaseTest.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.wellevel.ems.R;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.mapper.GoogleEventEntityMapper;
import com.wellevel.ems.calendar.mapper.GoogleEventMapper;
import com.wellevel.ems.calendar.mapper.LGUEventMapper;
import com.wellevel.ems.calendar.mapper.LGUHolidayMapper;
import com.wellevel.ems.calendar.processor.GoogleEventEntityRecurrenceStretcher;
import com.wellevel.ems.calendar.processor.LGUNormalizedEventProcessor;
import com.wellevel.ems.calendar.processor.MultipleDayEventStretcher;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.network.gson.GsonFactory;
import com.wellevel.ems.util.GoogleEventRecurrenceParser;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    /**
     * Only allDay, start and end are set; the local times are made zoned through ThreeTenCompat.
     */
    private static Event event(boolean allDay, LocalDateTime start, LocalDateTime end) {
        Event e = new Event();
        e.setAllDay(allDay);
        e.setStart(ThreeTenCompat.toZonedDateTime(start));
        e.setEnd(ThreeTenCompat.toZonedDateTime(end));
        return e;
    }

    private static LGUEvent lguEvent(String json) {
        // Parsed with the app's Gson setup, which accepts single-quoted keys and values.
        return GsonFactory.newDefault().fromJson(json, LGUEvent.class);
    }

    @Test
    public void recurrenceParsingAndStretching() {
        GoogleEventEntity master = new GoogleEventEntity();
        try {
            // An entity with no recurrence list is rejected with IllegalArgumentException.
            new GoogleEventRecurrenceParser().parse(master);
            fail("a single event is no recurrence");
        } catch (IllegalArgumentException expected) {
        }
        // A weekly rule, every second week on Mondays, parses without error.
        master.setRecurrence(Arrays.asList("RRULE:FREQ=WEEKLY;INTERVAL=2;BYDAY=MO"));
        new GoogleEventRecurrenceParser().parse(master);
        // SECONDLY is refused as a frequency.
        master.setRecurrence(Arrays.asList("RRULE:FREQ=SECONDLY"));
        try {
            new GoogleEventRecurrenceParser().parse(master);
            fail("unknown frequency");
        } catch (IllegalArgumentException expected) {
        }

        // an instance over three days is cut into one piece a day; one ending at midnight keeps its final day out
        GoogleEventEntity spanning = new GoogleEventEntity();
        spanning.setStart(LocalDateTime.of(2024, 5, 1, 22, 0));
        spanning.setEnd(LocalDateTime.of(2024, 5, 3, 22, 30));
        GoogleEventEntity toMidnight = new GoogleEventEntity();
        toMidnight.setStart(LocalDateTime.of(2024, 5, 6, 9, 0));
        toMidnight.setEnd(LocalDateTime.of(2024, 5, 7, 0, 0));
        List<GoogleEventEntity> entities = new ArrayList<>(Arrays.asList(spanning, toMidnight));
        // process edits the list in place: the one-day event stays first and the three pieces of
        // the spanning event follow it.
        new GoogleEventEntityRecurrenceStretcher().process(entities);
        // Two inputs give four entries: three pieces for 22:00 on one day to 22:30 two days later,
        // and one for the event ending at 00:00, whose final day holds no time.
        assertEquals(4, entities.size());
        assertEquals(toMidnight, entities.get(0));
        assertEquals(LocalDateTime.of(2024, 5, 1, 22, 0), entities.get(1).getStart());
        // The first piece ends at LocalTime.MAX of its day, the last nanosecond before midnight.
        assertEquals(LocalDate.of(2024, 5, 1).atTime(LocalTime.MAX), entities.get(1).getEnd());
        // A middle piece starts at the start of its day.
        assertEquals(LocalDate.of(2024, 5, 2).atStartOfDay(), entities.get(2).getStart());
        assertEquals(LocalDateTime.of(2024, 5, 3, 22, 30), entities.get(3).getEnd());
    }

    @Test
    public void multipleDayEventsAreStretchedPerDay() {
        List<Event> events = new ArrayList<>(Arrays.asList(
                event(false, LocalDateTime.of(2024, 5, 1, 10, 0), LocalDateTime.of(2024, 5, 3, 12, 0)),
                event(true, LocalDateTime.of(2024, 5, 10, 0, 0), LocalDateTime.of(2024, 5, 12, 0, 0)),
                event(false, LocalDateTime.of(2024, 5, 20, 10, 0), LocalDateTime.of(2024, 5, 20, 11, 0))));
        // With true, the all-day event from 00:00 to 00:00 two days later gives two pieces, while
        // the same event gives three with false below, so the flag decides whether an all-day
        // event's end day is counted.
        new MultipleDayEventStretcher(true).process(events);
        // timed: 3 days; all-day with its final day excluded: 2 days; single day: untouched
        assertEquals(6, events.size());
        // The checks below read pieces by list position after process; the piece at index 0 is not
        // marked stretched.
        assertFalse(events.get(0).isStretched());
        // The piece at index 2 covers a whole day, from start of day to LocalTime.MAX.
        assertEquals(LocalDate.of(2024, 5, 2).atStartOfDay(), events.get(2).getStart().toLocalDateTime());
        assertEquals(LocalDate.of(2024, 5, 2).atTime(LocalTime.MAX), events.get(2).getEnd().toLocalDateTime());
        // The piece at index 5 lies on the all-day event's second day and is marked stretched.
        assertEquals(LocalDate.of(2024, 5, 11), events.get(5).getStart().toLocalDate());
        assertTrue(events.get(5).isStretched());

        List<Event> allDay = new ArrayList<>(Arrays.asList(event(true, LocalDateTime.of(2024, 5, 10, 0, 0), LocalDateTime.of(2024, 5, 12, 0, 0))));
        new MultipleDayEventStretcher(false).process(allDay);
        // Without the flag, the same all-day event also covers its end day: three pieces.
        assertEquals(3, allDay.size());
    }

    @Test
    public void eventsPastMidnightAreSplitByDate() {
        List<Event> events = new ArrayList<>(Arrays.asList(event(false, LocalDateTime.of(2024, 5, 1, 22, 0), LocalDateTime.of(2024, 5, 2, 2, 0))));
        // 22:00 to 02:00 the next day crosses midnight once, giving two pieces, the second
        // starting at 00:00.
        new MultipleDayEventStretcher(false).process(events);
        assertEquals(2, events.size());
        assertEquals(LocalDateTime.of(2024, 5, 2, 0, 0), events.get(1).getStart().toLocalDateTime());

        GoogleEventEntity night = new GoogleEventEntity();
        night.setStart(LocalDateTime.of(2024, 5, 1, 22, 0));
        night.setEnd(LocalDateTime.of(2024, 5, 3, 2, 0));
        List<GoogleEventEntity> entities = new ArrayList<>(Arrays.asList(night));
        // The Google stretcher cuts 22:00 to 02:00 two days later into three daily pieces.
        new GoogleEventEntityRecurrenceStretcher().process(entities);
        assertEquals(3, entities.size());
    }

    @Test
    public void googleQueryTimesKeepSeoulTime() {
        LocalDateTime midnight = LocalDateTime.of(2024, 5, 1, 0, 0);
        // toDateTime treats the local time as Seoul time: the expected millis are midnight in
        // ZONE_ID_SEOUL, whatever the JVM's default zone is.
        assertEquals(midnight.atZone(ThreeTenCompat.ZONE_ID_SEOUL).toInstant().toEpochMilli(), ThreeTenCompat.toDateTime(midnight).getValue());
    }

    @Test
    public void lguEventsAreNormalized() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final LGUCalendar mine = new LGUCalendar();
        mine.setCalendarId("my");
        mine.setCalendarName("My Calendar");
        mine.setColor("colorType7");
        mine.setShow(true);
        final LGUCalendar team = new LGUCalendar();
        team.setCalendarId("team");
        team.setCalendarName("Team");
        team.setColor("colorType3");
        // The normalizer reads calendar names and colours from the database, so both calendars are
        // stored first, off the main thread.
        inBackground(() -> {
            AppDatabase.getInstance(context).getLGUCalendarDAO().insertOrUpdate(Arrays.asList(mine, team));
            return null;
        });
        // Four cases: one item in both my and team, a secret item of another calendar that may not
        // be viewed, and a non-viewable item whose start time cannot be parsed.
        List<LGUEvent> sources = Arrays.asList(
                lguEvent("{calendarId:'my', calendarName:'My Calendar', itemId:'1', itemTitle:'Review', itemPlace:'R1', viewAuth:true,"
                        + " itemStartDate:'2024.05.02', itemStartTime:'09:00', itemEndDate:'2024.05.02', itemEndTime:'10:00', regUserId:'me',"
                        + " shareList:[{shareUserId:'kim', shareUserName:'Kim'}], facilitiesList:[{facilitiesId:'f1', facilitiesName:'Room 1'}]}"),
                lguEvent("{calendarId:'team', calendarName:'Team', itemId:'1', itemTitle:'Review', viewAuth:true,"
                        + " itemStartDate:'2024.05.02', itemStartTime:'09:00', itemEndDate:'2024.05.02', itemEndTime:'10:00', regUserId:'me'}"),
                lguEvent("{calendarId:'other', itemId:'2', itemTitle:'Secret', itemPlace:'HQ', isSecret:'Y', viewAuth:false,"
                        + " itemStartDate:'2024.05.03', itemStartTime:'09:00', itemEndDate:'2024.05.03', itemEndTime:'10:00', regUserId:'boss'}"),
                lguEvent("{calendarId:'team', itemId:'3', itemTitle:'Hidden', viewAuth:false,"
                        + " itemStartDate:'2024.05.04', itemStartTime:'bad', itemEndDate:'2024.05.04', itemEndTime:'10:00', regUserId:'boss'}"));
        // The first two items were registered by the same user that is set here as target.
        for (LGUEvent source : sources) source.setTargetUserId("me");
        // The checks below rely on the mapped list keeping the input order.
        final List<Event> events = new LGUEventMapper().map(sources);
        inBackground(() -> {
            // Normalization reads the database too, so it runs in the background; it changes the
            // events in place.
            new LGUNormalizedEventProcessor(context, "me").process(events);
            return null;
        });

        Event review = events.get(0);
        assertEquals(LocalDateTime.of(2024, 5, 2, 9, 0), review.getStart().toLocalDateTime());
        // The colour comes from the stored calendar my.
        assertEquals("colorType7", review.getCategoryColor());
        assertTrue(review.isShow());
        assertTrue(review.getRaw().isMine());
        assertTrue(review.isAttendee("kim"));
        // the same event in two calendars: each names the other, "My Calendar" as the attendance
        assertTrue(review.isDuplicated() && events.get(1).isDuplicated());
        assertEquals("Team", review.getSubCalendarName());
        assertEquals("참석", events.get(1).getSubCalendarName());
        assertEquals("colorType3", review.getSubCalendarColor());
        // private event of a calendar not mine: no details; an event I may not view: only that there is one
        assertEquals("비공개", events.get(2).getSummary());
        // The location is emptied along with the summary, and the lock class is set.
        assertEquals("", events.get(2).getLocation());
        assertEquals("cal_lock", events.get(2).getLockClass());
        assertFalse(events.get(2).isShow());
        assertEquals("일정 있음", events.get(3).getSummary());
        // The unparsable start time leaves the start null instead of throwing.
        assertNull(events.get(3).getStart());
        // Calendar other is not stored, so its event falls back to colorType1.
        assertEquals("colorType1", events.get(2).getCategoryColor());
    }

    @Test
    public void googleEventsAreNormalized() {
        com.google.api.services.calendar.model.Event source = new com.google.api.services.calendar.model.Event()
                .setId("g1").setSummary("Lunch").setStatus("confirmed").setVisibility("private").setUpdated(new DateTime("2024-04-30T10:00:00Z"))
                .setStart(new EventDateTime().setDateTime(new DateTime("2024-05-02T12:00:00+09:00")))
                .setEnd(new EventDateTime().setDateTime(new DateTime("2024-05-02T13:00:00+09:00")))
                .setAttendees(Arrays.asList(new EventAttendee().setEmail("kim@example.com").setResponseStatus("accepted")));
        // The API event is mapped for an account and calendar id; a +09:00 start of 12:00 stays
        // 12:00 as local time.
        GoogleEventEntity entity = new GoogleEventMapper("me@example.com", "primary").map(source);
        assertEquals(LocalDateTime.of(2024, 5, 2, 12, 0), entity.getStart());
        assertFalse(entity.isDateOnly());
        assertEquals("accepted", entity.getAttendees().get(0).getAttendance());
        // The event sets no colour, and colour id 1 is used.
        assertEquals("1", entity.getColorId());

        // A date-only start makes a date-only entity; this one is also cancelled.
        GoogleEventEntity allDay = new GoogleEventMapper("me@example.com", "primary").map(new com.google.api.services.calendar.model.Event()
                .setId("g2").setStatus("cancelled")
                .setStart(new EventDateTime().setDate(new DateTime("2024-05-05"))).setEnd(new EventDateTime().setDate(new DateTime("2024-05-06"))));
        assertTrue(allDay.isDateOnly());

        GoogleCalendarEntity calendar = new GoogleCalendarEntity();
        calendar.setId("primary");
        calendar.setSummary("Personal");
        calendar.setColorId("9");
        calendar.setSelected(true);
        // Of the two entities only one comes out, the confirmed timed event the next checks read.
        List<Event> events = new GoogleEventEntityMapper("me@example.com", calendar).map(Arrays.asList(entity, allDay));
        assertEquals(1, events.size());
        // The calendar's colour id 9 becomes colorType9, and its summary becomes the calendar
        // name.
        assertEquals("colorType9", events.get(0).getCategoryColor());
        assertEquals("Personal", events.get(0).getCalendarName());
        assertEquals(12, events.get(0).getStart().getHour());
        // Visibility private marks the event private while it is still shown.
        assertTrue(events.get(0).isShow() && events.get(0).isPriVate());
    }

    @Test
    public void holidaysBecomeAllDayEvents() {
        // Holiday dates parse from the dot-separated form.
        LGUHoliday holiday = GsonFactory.newDefault().fromJson("{holidayDate:'2024.05.05', holidayName:'Children'}", LGUHoliday.class);
        assertEquals(LocalDate.of(2024, 5, 5), holiday.getHolidayDate());
        Event event = new LGUHolidayMapper().map(holiday);
        assertTrue(event.isAllDay() && event.isShow());
        // A holiday gets colorType24 and spans its whole day, from start of day to LocalTime.MAX.
        assertEquals("colorType24", event.getCategoryColor());
        assertEquals(LocalDate.of(2024, 5, 5).atStartOfDay(), event.getStart().toLocalDateTime());
        assertEquals(LocalDate.of(2024, 5, 5).atTime(LocalTime.MAX), event.getEnd().toLocalDateTime());

        // A date in another format parses to null instead of throwing, and the mapped event then
        // has no start.
        LGUHoliday broken = GsonFactory.newDefault().fromJson("{holidayDate:'05/05/2024', holidayName:'x'}", LGUHoliday.class);
        assertNull(broken.getHolidayDate());
        assertNull(new LGUHolidayMapper().map(broken).getStart());
    }

    @Test
    public void rangeChecker() throws Exception {
        CalendarRangeChecker checker = new CalendarRangeChecker(RuntimeEnvironment.getApplication());
        LocalDate min = LocalDate.of(2024, 5, 1), max = LocalDate.of(2024, 5, 31);
        // Both bounds are inclusive; one day past either bound is out of range.
        assertTrue(checker.isInRange(min, max, min) && checker.isInRange(min, max, max));
        assertFalse(checker.isInRange(min, max, max.plusDays(1)) || checker.isInRange(min, max, min.minusDays(1)));
        // String dates use the compact yyyyMMdd form.
        assertTrue(checker.isInRange("20240501", "20240531", "20240515"));

        // Two months back and three forward, saved where the checker reads them.
        new CalendarPreferences(RuntimeEnvironment.getApplication()).setSyncRange(2, 3);
        LocalDate now = LocalDate.now();
        // Backward limit: the first of the current month, two months back, then 14 more days; on
        // the 20th of a month that is two weeks before the first of the month two months earlier.
        assertEquals(now.withDayOfMonth(1).minusMonths(2).minusDays(14), checker.getMaxBackward());
        LocalDate forward = now.plusMonths(3);
        // Forward limit: the last day of the month three months ahead, plus 14 days.
        assertEquals(forward.withDayOfMonth(forward.lengthOfMonth()).plusDays(14), checker.getMaxForward());
        assertTrue(checker.isInSyncRange(now.minusMonths(1), now.plusMonths(2)));
        // Four months back falls before the backward limit.
        assertFalse(checker.isInSyncRange(now.minusMonths(4)));
        try {
            // The constructor without a context has no preferences, so computing a limit throws
            // IllegalStateException.
            new CalendarRangeChecker().getMaxBackward();
            fail("no preferences");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void colours() {
        // Colours come from the calendarColors array resource, which must hold 25 entries.
        CalendarColorProvider colors = new CalendarColorProvider(RuntimeEnvironment.getApplication(), R.array.calendarColors);
        String[] values = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.calendarColors);
        assertEquals(25, values.length);
        // colorType n maps to index n - 1: colorType3 is values[2] and id 25 is values[24].
        assertEquals(Color.parseColor(values[2]), colors.getColor("colorType3"));
        assertEquals(Color.parseColor(values[24]), colors.getColor(25));
        // A value that is not a colorType name, such as a hex string, falls back to colour 1.
        assertEquals(colors.getColor(1), colors.getColor("#123456"));
        // Names past 25 fall back to colorType1, while colorType25 is kept.
        assertEquals("colorType1", colors.getColorName("colorType26"));
        assertEquals("colorType25", colors.getColorName("colorType25"));
        try {
            // Numeric ids outside 1 to 25 throw.
            colors.getColor(26);
            fail("ids run from 1 to 25");
        } catch (IllegalArgumentException expected) {
        }
        Event event = new Event();
        event.setCategoryColor("colorType27");
        assertEquals(2, event.getColorId());
    }
}
