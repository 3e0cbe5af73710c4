/*
 * Turns a stored Google calendar row into the shared Calendar model, marking it with the Google
 * provider and source and using the account name as the target user.
 */
package com.wellevel.ems.calendar.mapper;

import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.model.calendar.Calendar;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.CalendarSource;

public class GoogleCalendarEntityMapper extends AbstractListMapper<GoogleCalendarEntity, Calendar> {

    @Override
    public Calendar map(GoogleCalendarEntity entity) {
        final Calendar calendar = new Calendar();
        calendar.setProvider(CalendarProvider.GOOGLE);
        calendar.setSource(CalendarSource.GOOGLE_CALENDAR);
        calendar.setId(entity.getId());
        calendar.setTargetUserId(entity.getAccountName());
        calendar.setSummary(entity.getSummary());
        // The color id becomes a style key, e.g. id 7 gives "colorType7"; the selected flag sets
        // both selected and show.
        calendar.setColor("colorType" + entity.getColorId());
        calendar.setSelected(entity.isSelected());
        calendar.setShow(entity.isSelected());
        return calendar;
    }
}
