/*
 * Abstract Room DAO for LGUHoliday rows, adding a date-range query and replace helpers that clear
 * the table, then insert the given items.
 */
package com.wellevel.ems.database.dao;

import com.wellevel.ems.model.calendar.uplus.LGUHoliday;

import java.util.Arrays;
import java.util.List;

import org.threeten.bp.LocalDate;

public abstract class LGUHolidayDAO implements AbstractDAO<LGUHoliday> {
    public abstract List<LGUHoliday> select(final LocalDate startDate, final LocalDate endDate);

    public void replace(final List<LGUHoliday> items) {
        deleteAll();
        insert(items);
    }

    /**
     * Varargs overload that wraps the array with Arrays.asList and delegates.
     */
    public void replace(final LGUHoliday... items) {
        replace(Arrays.asList(items));
    }

    public abstract int deleteAll();
}
