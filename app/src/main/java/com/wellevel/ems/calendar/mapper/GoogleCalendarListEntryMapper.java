/*
 * Copies Google Calendar API list entries field by field into GoogleCalendarEntity rows, stamping
 * every row with the one account name passed to the constructor.
 */
package com.wellevel.ems.calendar.mapper;

import com.google.api.services.calendar.model.CalendarListEntry;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;

public class GoogleCalendarListEntryMapper extends AbstractListMapper<CalendarListEntry, GoogleCalendarEntity> {

    /**
     * One mapper instance serves one account; create a new mapper to map another account's
     * entries.
     */
    private String accountName;

    public GoogleCalendarListEntryMapper(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public GoogleCalendarEntity map(CalendarListEntry entry) {
        final GoogleCalendarEntity entity = new GoogleCalendarEntity();
        entity.setId(entry.getId());
        entity.setAccountName(accountName);
        entity.setSummary(entry.getSummary());
        entity.setPrimary(entry.isPrimary());
        entity.setSelected(entry.isSelected());
        entity.setDescription(entry.getDescription());
        entity.setAccessRole(entry.getAccessRole());
        entity.setBackgroundColor(entry.getBackgroundColor());
        // Only the color id is later read by GoogleCalendarEntityMapper to build the "colorType"
        // style key; background and foreground colors are stored alongside it unchanged.
        entity.setColorId(entry.getColorId());
        entity.setDeleted(entry.isDeleted());
        entity.setEtag(entry.getEtag());
        entity.setForegroundColor(entry.getForegroundColor());
        entity.setHidden(entry.isHidden());
        entity.setKind(entry.getKind());
        entity.setLocation(entry.getLocation());
        entity.setSummaryOverride(entry.getSummaryOverride());
        entity.setTimeZone(entry.getTimeZone());
        return entity;
    }
}
