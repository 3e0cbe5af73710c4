/*
 * Declares the event operations beyond those inherited from AbstractDAO: queries filtered by
 * account, calendar and time range, lookups of recurring events, and deletes and updates that
 * return an int. All of it is abstract here, so a subclass supplies the behavior.
 */
package com.wellevel.ems.database.dao;

import com.wellevel.ems.database.entity.GoogleEventEntity;

import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

public abstract class GoogleEventDAO implements AbstractDAO<GoogleEventEntity> {

    public abstract List<GoogleEventEntity> selectAll();

    /**
     * Takes LocalDateTime bounds, while the other time-based queries take ZonedDateTime, so
     * callers must pass the matching type.
     */
    public abstract List<GoogleEventEntity> selectAll(
            final String accountName,
            final String calendarId,
            final LocalDateTime startTime,
            final LocalDateTime endTime);

    public abstract List<GoogleEventEntity> selectAllAtStartTime(
            final String accountName,
            final String calendarId,
            final ZonedDateTime startTime);

    public abstract List<GoogleEventEntity> selectAllRecurrence(
            final String accountName,
            final String calendarId,
            final ZonedDateTime startTime,
            final ZonedDateTime endTime);

    public abstract ZonedDateTime selectNextStartTimeAfter(final ZonedDateTime currentTime);

    public abstract int delete(final String id);

    public abstract int deleteAll(final String accountName);

    public abstract int deleteAll();

    public abstract int deleteAllRecurrence(final List<String> recurringEventIds);

    public abstract int updateRecurrenceFinalDate(
            final String accountName,
            final String calendarId,
            final String recurringEventId,
            final ZonedDateTime finalDateTime);

}
