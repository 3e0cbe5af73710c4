/*
 * Loads LGU holidays for each year from the range minimum's year to the range maximum's year when
 * canUpdate allows. It upserts them and stores the range used under type lguHoliday and key owner.
 * performBackground computes min and max and keeps them in fields, and performDatabase reads those
 * fields afterward.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.calendar.client.LGUHolidayUtil;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;

import java.io.IOException;
import java.util.List;

import org.threeten.bp.LocalDate;

public class SynchronizerLGUHoliday extends Synchronizer<List<LGUHoliday>> {

    /**
     * Applied through setInterval only by the one-argument constructor. The date-range constructor
     * keeps the base default of 10.
     */
    private static final int MINIMUM_DELAY = 7200;
    public static final String SYNC_TYPE = "lguHoliday";
    public static final String SYNC_KEY = "owner";

    private final LocalDate start;
    private final LocalDate end;

    /**
     * Set in performBackground and read in performDatabase. The base class calls performDatabase
     * only after a non-null load, so they are set by then.
     */
    private LocalDate min;
    private LocalDate max;

    public SynchronizerLGUHoliday(Context context) {
        super(context, "SynchronizerLGUHoliday");

        CalendarManager calendarManager = CalendarManager.getInstance(context);
        start = calendarManager.getRangeMin();
        end = calendarManager.getRangeMax();
        setInterval(MINIMUM_DELAY);
    }

    /**
     * If either date is null, both come from CalendarManager.
     */
    public SynchronizerLGUHoliday(Context context, LocalDate start, LocalDate end) {
        super(context, "SynchronizerLGUHoliday");
        if (start == null || end == null) {
            CalendarManager calendarManager = CalendarManager.getInstance(context);
            this.start = calendarManager.getRangeMin();
            this.end = calendarManager.getRangeMax();
        } else {
            this.start = start;
            this.end = end;
        }
    }

    @Override
    protected List<LGUHoliday> performBackground(AppDatabase database) throws IOException {
        if (canUpdate()) {
            SyncInfo syncInfo = getSyncInfo();
            min = calcMin(syncInfo);
            max = calcMax(syncInfo);
            // Only the years of the bounds are passed. A range that crosses a year boundary
            // therefore requests two whole years of holidays.
            return LGUHolidayUtil.getHolidays(getContext(), min.getYear(), max.getYear());
        } else {
            return null;
        }
    }

    @Override
    protected void performDatabase(AppDatabase database, List<LGUHoliday> body) {
        database.getLGUHolidayDAO().insertOrUpdate(body);
        database.getSyncInfoDAO().update(SYNC_TYPE, SYNC_KEY, min, max);
    }

    @Override
    protected SyncInfo getSyncInfo() {
        return getDatabase().getSyncInfoDAO().select(SYNC_TYPE, SYNC_KEY);
    }

    /**
     * The constructor bound wins whenever it is not null. Otherwise the saved range minimum is
     * used, and today when there is no row or no saved minimum.
     */
    private LocalDate calcMin(SyncInfo syncInfo) {
        LocalDate rangeMin;
        if (start != null) {
            rangeMin = start;
        } else if (syncInfo == null) {
            rangeMin = LocalDate.now();
        } else if (syncInfo.getRangeMin() == null) {
            rangeMin = LocalDate.now();
        } else {
            rangeMin = syncInfo.getRangeMin().toLocalDate();
        }
        return rangeMin;
    }

    /**
     * Same precedence as calcMin, for the upper bound: the constructor end, else the saved
     * maximum, else today.
     */
    private LocalDate calcMax(SyncInfo syncInfo) {
        LocalDate rangeMax;
        if (end != null) {
            rangeMax = end;
        } else if (syncInfo == null) {
            rangeMax = LocalDate.now();
        } else if (syncInfo.getRangeMax() == null) {
            rangeMax = LocalDate.now();
        } else {
            rangeMax = syncInfo.getRangeMax().toLocalDate();
        }
        return rangeMax;
    }

}
