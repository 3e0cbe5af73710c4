/*
 * Wraps a moment in time, with a flag saying whether only the date part matters, and reports it as
 * epoch milliseconds, epoch seconds or time left until that moment.
 */
package com.wellevel.ems.model.calendar;

import java.util.Date;

public class EventDateTime {
    private static final long ONE_SEC = 1000;

    private boolean isDateOnly;
    private Date date;

    public EventDateTime() {
        date = new Date();
        isDateOnly = false;
    }

    public void setTime(Date date) {
        setTime(date, false);
    }

    public void setTime(Date date, boolean isDateOnly) {
        this.isDateOnly = isDateOnly;
        // Copies the millisecond value into this object's own Date instead of keeping the caller's
        // reference, so later changes to the argument do not affect it.
        this.date.setTime(date.getTime());
    }

    public long getEpochTimeInMillis() {
        return date.getTime();
    }

    public long getEpochTimeInSec() {
        // Integer division truncates toward zero: 1500 ms gives 1 s, and -1500 ms gives -1 s.
        return date.getTime()/ONE_SEC;
    }

    public long getRemainTimeInMillis() {
        return date.getTime() - System.currentTimeMillis();
    }

    public boolean isPast() {
        // Compared against the current clock on each call; a moment exactly equal to now counts as
        // not past.
        return getRemainTimeInMillis() < 0;
    }

    public boolean isDateOnly() {
        return isDateOnly;
    }
}
