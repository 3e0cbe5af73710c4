/*
 * Converts calendars from the LGU service into the shared Calendar model with provider PRIRALIO
 * and source LGU_CALENDAR, stamping each with the target user id given at construction.
 */
package com.wellevel.ems.calendar.mapper;

import com.wellevel.ems.model.calendar.Calendar;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.CalendarSource;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;

public class LGUCalendarMapper extends AbstractListMapper<LGUCalendar, Calendar> {

    private String targetUserId;

    public LGUCalendarMapper(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    @Override
    public Calendar map(LGUCalendar calendarLgu) {
        Calendar calendar = new Calendar();
        calendar.setProvider(CalendarProvider.PRIRALIO);
        calendar.setSource(CalendarSource.LGU_CALENDAR);
        calendar.setId(calendarLgu.getCalendarId());
        calendar.setSummary(calendarLgu.getCalendarName());
        calendar.setColor(calendarLgu.getColor());
        calendar.setTargetUserId(targetUserId);
        // The service's sequence number becomes display order, and its show flag sets both
        // selected and show, as the Google calendar mapper does with its selected flag.
        calendar.setOrder(calendarLgu.getSeq());
        calendar.setSelected(calendarLgu.isShow());
        calendar.setShow(calendarLgu.isShow());
        return calendar;
    }
}
