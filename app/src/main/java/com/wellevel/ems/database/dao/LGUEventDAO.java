/*
 * Declares the Room queries for the lguEvent table: reads, deletes and minimum-lastEdited lookups,
 * mostly scoped by calendarId and a time range. Range queries use an overlap test, keeping events
 * that start no later than the range end and end no earlier than its start. Several concrete
 * methods accept LocalDate bounds and widen them to whole days before delegating to the abstract
 * query of the same shape. The time-typed parameters carry the ThreeTenConverters ZonedDateTime
 * qualifier, which selects how those values are bound.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.wellevel.ems.database.converter.ThreeTenConverters;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZonedDateTime;

@Dao
public abstract class LGUEventDAO implements AbstractDAO<LGUEvent> {

    /**
     * Compares lastEdited, not the event's start or end time.
     */
    @Query("DELETE FROM lguevent WHERE lastEdited < :threshold")
    public abstract int deleteBeforeRangeMin(LocalDateTime threshold);

    @Query("SELECT * FROM lguEvent")
    public abstract List<LGUEvent> selectAll();

    @Query("SELECT * FROM lguEvent WHERE calendarId = :calendarId")
    public abstract List<LGUEvent> selectAll(String calendarId);

    /**
     * Overlap test; example: an event from 23:00 on day 1 to 01:00 on day 2 is returned for a
     * range covering only day 2, because it starts before the range end and ends after its start.
     */
    @Query("SELECT * FROM lguEvent WHERE calendarId = :calendarId AND startTime <= :dayEnd AND endTime >= :dayStart")
    public abstract List<LGUEvent> selectAll(String calendarId, @ThreeTenConverters.ZonedDateTime LocalDateTime dayStart, @ThreeTenConverters.ZonedDateTime LocalDateTime dayEnd);
    /**
     * Widens the dates to whole days: dayStart becomes 00:00 and dayEnd becomes 23:59:59.999999999
     * via LocalTime.MAX, so the end date is included.
     */
    public List<LGUEvent> selectAll(String calendarId, LocalDate dayStart, LocalDate dayEnd){
        return selectAll(calendarId,dayStart.atTime(LocalTime.MIN),dayEnd.atTime(LocalTime.MAX));
    }

    @Query("SELECT * FROM lguEvent WHERE startTime <= :dayEnd AND endTime >= :dayStart")
    public abstract List<LGUEvent> selectAll(@ThreeTenConverters.ZonedDateTime LocalDateTime dayStart, @ThreeTenConverters.ZonedDateTime LocalDateTime dayEnd);


    /**
     * Exact equality, so only events starting at precisely this instant are returned.
     */
    @Query("SELECT * FROM lguEvent WHERE startTime = :dayStart")
    public abstract List<LGUEvent> selectAllAtStartTime(@ThreeTenConverters.ZonedDateTime ZonedDateTime dayStart);

    /**
     * Picks the earliest startTime strictly later than time; an event starting exactly at time is
     * not returned.
     */
    @Query("SELECT DISTINCT startTime FROM lguEvent WHERE startTime > :time ORDER BY startTime ASC LIMIT 1")
    public abstract @ThreeTenConverters.ZonedDateTime ZonedDateTime selectNextStartTimeAfter(@ThreeTenConverters.ZonedDateTime ZonedDateTime time);

    /**
     * Same lookup, but skips events belonging to the listed calendars.
     */
    @Query("SELECT DISTINCT startTime FROM lguEvent WHERE startTime > :time AND calendarId NOT IN (:calendarIds) ORDER BY startTime ASC LIMIT 1")
    public abstract @ThreeTenConverters.ZonedDateTime ZonedDateTime selectNextStartTimeAfter(@ThreeTenConverters.ZonedDateTime ZonedDateTime time, List<String> calendarIds);

    /**
     * Removes every event of the calendar that overlaps the range, with the same overlap rule as
     * the matching select.
     */
    @Query("DELETE FROM lguEvent WHERE calendarId = :calendarId AND startTime <= :dayEnd AND endTime >= :dayStart")
    public abstract int deleteEvents(String calendarId, @ThreeTenConverters.ZonedDateTime LocalDateTime dayStart, @ThreeTenConverters.ZonedDateTime LocalDateTime dayEnd);
    /**
     * Widens the dates to whole days, as in the date overload of selectAll.
     */
    public int deleteRemovedEvents(String calendarId,LocalDate dayStart, LocalDate dayEnd){
        return deleteEvents(calendarId,dayStart.atTime(LocalTime.MIN),dayEnd.atTime(LocalTime.MAX));
    }

    /**
     * Deletes only the listed ids within this calendar; the same id in another calendar is kept.
     */
    @Query("DELETE FROM lguEvent WHERE calendarId = :calendarId AND eventId IN (:eventIds)")
    public abstract int deleteWith(String calendarId, List<String> eventIds);

    /**
     * Deletes every event of the calendar whose id is not listed.
     */
    @Query("DELETE FROM lguEvent WHERE calendarId = :calendarId AND eventId NOT IN (:eventIds)")
    public abstract int deleteWithout(String calendarId, List<String> eventIds);

    @Query("DELETE FROM lguEvent")
    public abstract int deleteAll();

    /**
     * Returns the smallest lastEdited in the calendar, i.e. the oldest edit time.
     */
    @Query("SELECT MIN(lastEdited) FROM lguEvent WHERE calendarId = :calendarId")
    public abstract LocalDateTime selectLatestUpdated(String calendarId);
    /**
     * Get a minimum [lastEdited] value among only UETA terms from calendar events of the given calendar
     * @return minimum [lastEdited] value of [LGUEvent]
     */
    public LocalDateTime getLatestUserTermUpdated(String calendarId, LocalDate startTime, LocalDate endTime){
        // The end date is widened to 23:59:59.999999999, so events on that date are included.
        return selectLatestUserTermUpdated(calendarId,startTime.atTime(LocalTime.MIN),endTime.atTime(LocalTime.MAX));
    }


    /**
     * LIKE '%UETA%' matches databaseName values containing UETA anywhere; SQLite LIKE ignores case
     * for ASCII letters.
     */
    @Query("SELECT MIN(lastEdited) FROM (SELECT lastEdited FROM lguEvent WHERE calendarId = :calendarId AND databaseName LIKE '%UETA%' AND startTime <= :endTime AND endTime >= :startTime )")
    public abstract LocalDateTime selectLatestUserTermUpdated(String calendarId, @ThreeTenConverters.ZonedDateTime LocalDateTime startTime, @ThreeTenConverters.ZonedDateTime LocalDateTime endTime);

    /*unix epoch format*/
    @Query("SELECT MIN(lastedited) FROM (SELECT lastedited FROM lguevent WHERE startTime <= :endTime AND endTime >= :startTime )")
    public abstract long selectLastSyncTime(@ThreeTenConverters.ZonedDateTime LocalDateTime startTime, @ThreeTenConverters.ZonedDateTime LocalDateTime endTime);
    /**
     * Whole-day widening, then the minimum lastEdited over all calendars in the range.
     */
    public long selectLastSyncTime(LocalDate startTime, LocalDate endTime) {
        return selectLastSyncTime(startTime.atTime(LocalTime.MIN),endTime.atTime(LocalTime.MAX));
    }
    @Query("SELECT MIN(lastedited) FROM (SELECT lastedited FROM lguevent WHERE startTime <= :endTime AND endTime >= :startTime AND calendarId = :calendarId)")
    public abstract long selectLastSyncTimeId(@ThreeTenConverters.ZonedDateTime LocalDateTime startTime, @ThreeTenConverters.ZonedDateTime LocalDateTime endTime, String calendarId);
    //여러개의 캘린더를 하나의 EventDAO에서 관리하기에 calendarId에 해당되는 값만 가져오기 위함
    public long selectLastSyncTimeId(LocalDate startTime, LocalDate endTime, String calendarId) {
        // Same widening, limited to one calendar.
        return selectLastSyncTimeId(startTime.atTime(LocalTime.MIN),endTime.atTime(LocalTime.MAX),calendarId);
    }

    @Query("SELECT eventId FROM lguevent WHERE startTime <= :endTime AND endTime >= :startTime AND calendarId = :calendarId")
    public abstract List<String> selectEventIds(@ThreeTenConverters.ZonedDateTime LocalDateTime startTime, @ThreeTenConverters.ZonedDateTime LocalDateTime endTime, String calendarId);
    public List<String> getEventIds(LocalDate startTime, LocalDate endTime, String calendarId){
        // Whole-day widening of the bounds, as in the other date overloads.
        return selectEventIds(startTime.atTime(LocalTime.MIN),endTime.atTime(LocalTime.MAX),calendarId);
    }

    /**
     * atStartOfDay gives midnight, so events edited on the threshold date itself are kept; e.g.
     * threshold the 10th deletes only rows edited before the 10th at 00:00.
     */
    public int deleteBeforeRangeMin(LocalDate threshold){
        return deleteBeforeRangeMin(threshold.atStartOfDay());
    }
}
