/*
 * Extends the generic contract with calendar queries scoped to an account name, a lookup of
 * calendar ids filtered by sync flag, and a per-calendar sync setting.
 */
package com.wellevel.ems.database.dao;

import com.wellevel.ems.database.entity.GoogleCalendarEntity;

import java.util.List;

public abstract class GoogleCalendarDAO implements AbstractDAO<GoogleCalendarEntity> {
    public abstract int deleteAll(String accountName);

    public abstract List<GoogleCalendarEntity> selectAll(String accountName);

    public abstract List<String> selectAllCalendarIds(boolean isSync);

    public abstract void updateConfig(String accountName, String calendarId, boolean isSync);
}
