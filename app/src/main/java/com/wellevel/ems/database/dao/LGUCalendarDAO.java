/*
 * Declares LGUCalendar queries, a count, deletes and config updates, plus one concrete helper,
 * replace, that swaps the stored set for a new list.
 */
package com.wellevel.ems.database.dao;

import com.wellevel.ems.model.calendar.uplus.LGUCalendar;

import java.util.List;

public abstract class LGUCalendarDAO implements AbstractDAO<LGUCalendar> {

    public abstract List<LGUCalendar> selectAll();

    public abstract List<String> selectAllCalendarIds(final boolean selected);

    public abstract LGUCalendar selectByName(final String name);

    public abstract LGUCalendar selectById(final String calendarId);

    public abstract int count();

    public abstract int deleteAll();

    public abstract int updateConfig(
            final String calendarId,
            final String colorId,
            final boolean selected);

    /**
     * Calls deleteAll before insert, so old calendars are cleared first; reversing the order would
     * wipe the new rows.
     */
    public void replace(final List<LGUCalendar> calendar) {
        deleteAll();
        insert(calendar);
    }

}
