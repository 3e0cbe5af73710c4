/*
 * Reminder settings for one event: its id, a list of Reminder overrides and a useDefault flag, all
 * held in mutable fields with plain accessors.
 */
package com.wellevel.ems.model.calendar.google;

import com.wellevel.ems.model.calendar.Reminder;

import java.util.List;

public class GoogleReminders {

    private String eventId;
    private List<Reminder> overrides;
    /**
     * Primitive, so it reads false until setUseDefault is called.
     */
    private boolean useDefault;

    public String getEventId() {
        return eventId;
    }

    public List<Reminder> getOverrides() {
        return overrides;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setOverrides(List<Reminder> overrides) {
        this.overrides = overrides;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }
}
