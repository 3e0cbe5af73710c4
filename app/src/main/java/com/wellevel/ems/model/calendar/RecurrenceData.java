/*
 * Holds a recurring event's master id, override flag and times, end bound and rule list, with no
 * constructor or accessors declared.
 */
package com.wellevel.ems.model.calendar;

import java.util.List;

public class RecurrenceData {

    private String masterEventId;
    private boolean isOverridden;

    private EventDateTime overrideStart;
    private EventDateTime overrideEnd;

    private EventDateTime until;
    private List<RecurrenceRule> rules;
}
