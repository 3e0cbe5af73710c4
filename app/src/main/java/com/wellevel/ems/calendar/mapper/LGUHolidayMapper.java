/*
 * Turns an LGUHoliday into an all-day Event that covers the holiday date in Seoul time and uses a
 * fixed category color string.
 */
package com.wellevel.ems.calendar.mapper;

import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.util.ThreeTenCompat;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class LGUHolidayMapper extends AbstractListMapper<LGUHoliday, Event> {
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    @Override
    public Event map(LGUHoliday holiday) {
        Event event = new Event();
        // Holidays are always shown and flagged all-day in both the current and the original
        // all-day fields.
        event.setShow(true);
        event.setAllDay(true);
        event.setAllDayOrg(true);
        event.setSummary(holiday.getHolidayName());
        event.setCategoryColor("colorType24");
        LocalDate date = holiday.getHolidayDate();
        // A missing date leaves start and end null and the origin times unset. Otherwise start is
        // midnight and end is LocalTime.MAX (23:59:59.999999999) on that date, and the origin
        // times copy them.
        if (date == null) {
            event.setStart(null);
            event.setEnd(null);
        } else {
            event.setStart(ZonedDateTime.of(LocalDateTime.of(date, LocalTime.MIN), ThreeTenCompat.ZONE_ID_SEOUL));
            event.setEnd(ZonedDateTime.of(LocalDateTime.of(date, LocalTime.MAX), ThreeTenCompat.ZONE_ID_SEOUL));
            event.setOriginStartTime(event.getStart());
            event.setOriginEndTime(event.getEnd());
        }
        return event;
    }
}
