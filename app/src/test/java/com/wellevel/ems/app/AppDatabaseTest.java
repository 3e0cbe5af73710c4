/*
 * Checks the Room database by writing entities through its DAOs on a background thread and reading
 * them back, so each type converter's output can be compared field by field. One test stores an
 * LGUEvent parsed from JSON and processed for a user, then reads it by user and date window.
 * Another stores an account, a calendar and a Google event, reads them back, then deletes the
 * account and finds no events left. The last calls the converters directly with null and empty
 * input. inBackground is shared with the calendar tests, which meet the same main-thread rule.
 */
package com.wellevel.ems.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.ems.calendar.processor.LGUEventProcessor;
import com.wellevel.ems.database.converter.LGUAttachmentListConverter;
import com.wellevel.ems.database.converter.PersonListConverter;
import com.wellevel.ems.database.converter.ThreeTenConverter;
import com.wellevel.ems.database.entity.ExternalAccountEntity;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.google.GoogleCreator;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.network.gson.GsonFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /** Room refuses the main thread, as the app's tasks do its work in the background. */
    public static <T> T inBackground(Callable<T> work) throws Exception {
        // A new single-thread executor per call; get blocks until the work ends and rethrows any
        // failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void lguEventWrittenThroughDaoReadsBackWithConvertedFields() throws Exception {
        final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Lenient JSON with single quotes; dates are dot-separated and times are hours and
        // minutes, combined later into zoned start and end times.
        final LGUEvent event = GsonFactory.newDefault().fromJson("{calendarId:'cal1', itemId:'e1', itemTitle:'Weekly',"
                + " itemStartDate:'2024.05.02', itemStartTime:'10:00', itemEndDate:'2024.05.03', itemEndTime:'11:30',"
                + " isWholeDay:'N', viewAuth:'Y', createDateTime:'2024.04.30 09:15:00', updateDateTime:'2024.05.01 08:00:00',"
                + " shareList:[{shareUserId:'u2', shareUserName:'Kim'}, {shareUserId:'u3', shareUserName:'Lee'}]}", LGUEvent.class);
        // Processed for user1 before insertion, since the selectAll below filters by that user id.
        new LGUEventProcessor("user1").process(event);

        List<LGUEvent> read = inBackground(() -> {
            db.getLGUEventDAO().insertOrUpdate(event);
            // The window holds the event's start day, so exactly one row comes back.
            return db.getLGUEventDAO().selectAll("user1", LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 31));
        });

        assertEquals(1, read.size());
        LGUEvent back = read.get(0);
        // The start date and 10:00 read back as a zoned time in Asia/Seoul.
        assertEquals(ZonedDateTime.of(2024, 5, 2, 10, 0, 0, 0, ZoneId.of("Asia/Seoul")), back.getItemStart());
        assertEquals(ZonedDateTime.of(2024, 5, 3, 11, 30, 0, 0, ZoneId.of("Asia/Seoul")), back.getItemEnd());
        assertEquals(LocalDateTime.of(2024, 4, 30, 9, 15), back.getCreateDateTime());
        assertEquals(2, back.getAttendees().size());
        // The share list keeps its order through the list converter: the second entry stays
        // second.
        assertEquals("Lee", back.getAttendees().get(1).getShareUserName());
        // viewAuth 'Y' reads back as true.
        assertTrue(back.canView());
        // The following month's window returns nothing.
        assertTrue(inBackground(() -> db.getLGUEventDAO().selectAll("user1", LocalDate.of(2024, 6, 1), LocalDate.of(2024, 6, 30))).isEmpty());
    }

    @Test
    public void googleEventWrittenThroughDaoReadsBackWithPeopleAndDates() throws Exception {
        final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        final GoogleCalendarEntity calendar = new GoogleCalendarEntity();
        calendar.setId("primary@example.com");
        calendar.setAccountName("me@example.com");
        final GoogleEventEntity event = new GoogleEventEntity();
        event.setId("g1");
        event.setAccountName("me@example.com");
        event.setCalendarId("primary@example.com");
        event.setStatus("confirmed");
        event.setStart(LocalDateTime.of(2024, 5, 10, 9, 0));
        event.setEnd(LocalDateTime.of(2024, 5, 10, 10, 0));
        Person attendee = new Person();
        attendee.setName("Park");
        attendee.setEmail("park@example.com");
        event.setAttendees(Arrays.asList(attendee));
        event.setOrganizer(attendee);
        GoogleCreator creator = new GoogleCreator();
        creator.setEmail("me@example.com");
        creator.setSelf(true);
        event.setCreator(creator);

        List<GoogleEventEntity> read = inBackground(() -> {
            // Account and calendar rows are inserted before the event that refers to them.
            db.getExternalAccountDAO().insertOrUpdate(new ExternalAccountEntity("me@example.com", "com.google"));
            db.getGoogleCalendarDAO().insertOrUpdate(calendar);
            db.getGoogleEventDAO().insertOrUpdate(event);
            // A window from the first of the month to the first of the next holds the 09:00 event.
            return db.getGoogleEventDAO().selectAll("me@example.com", "primary@example.com",
                    LocalDateTime.of(2024, 5, 1, 0, 0), LocalDateTime.of(2024, 6, 1, 0, 0));
        });

        assertEquals(1, read.size());
        GoogleEventEntity back = read.get(0);
        assertEquals(LocalDateTime.of(2024, 5, 10, 9, 0), back.getStart());
        assertEquals(LocalDateTime.of(2024, 5, 10, 10, 0), back.getEnd());
        assertEquals("park@example.com", back.getAttendees().get(0).getEmail());
        assertEquals("Park", back.getOrganizer().getName());
        assertTrue(back.getCreator().isSelf());
        // an account's deletion cascades to its calendars and their events
        assertEquals(0, (int) inBackground(() -> {
            // After deleting by account name, the unfiltered selectAll counts every event row and
            // finds none.
            db.getExternalAccountDAO().delete("me@example.com");
            return db.getGoogleEventDAO().selectAll().size();
        }));
    }

    @Test
    public void convertersNullAndEmptyCases() {
        // A null column reads as an empty list, and so does a stored empty list.
        assertEquals(Collections.emptyList(), PersonListConverter.toObject(null));
        assertEquals(Collections.emptyList(), PersonListConverter.toObject(PersonListConverter.fromObject(Collections.<Person>emptyList())));
        assertEquals(Collections.emptyList(), LGUAttachmentListConverter.toObject(null));
        // A null list written and read back stays null rather than becoming empty.
        assertNull(PersonListConverter.toObject(PersonListConverter.fromObject(null)));
        // Each null time is stored as 0.
        assertEquals(0, ThreeTenConverter.fromLocalDateTime(null));
        assertEquals(0, ThreeTenConverter.fromZonedDateTime(null));
        assertEquals(0, ThreeTenConverter.fromLocalDate(null));
        assertEquals(LocalDate.of(1970, 1, 1), ThreeTenConverter.toLocalDate(0));
        // Stored 0 is the epoch read in the +09:00 offset: 00:00 UTC plus nine hours gives 09:00.
        assertEquals(LocalDateTime.of(1970, 1, 1, 9, 0), ThreeTenConverter.toLocalDateTime(0));
        LocalDateTime t = LocalDateTime.of(2024, 12, 31, 23, 59, 59);
        // A value with whole seconds round-trips unchanged.
        assertEquals(t, ThreeTenConverter.toLocalDateTime(ThreeTenConverter.fromLocalDateTime(t)));
    }
}
