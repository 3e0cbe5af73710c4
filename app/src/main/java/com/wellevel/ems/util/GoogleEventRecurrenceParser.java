/*
 * Walks the recurrence strings of a Google event entity, splitting each one into NAME=VALUE
 * properties after removing the "RRULE:" marker. A fresh RecurrenceRule is created for each
 * string. The FREQ value is mapped through RecurrenceType.from, and the other recognised names
 * reach a break without further work.
 */
package com.wellevel.ems.util;

import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.RecurrenceRule;
import com.wellevel.ems.model.calendar.RecurrenceType;

import java.util.StringTokenizer;

import org.threeten.bp.format.DateTimeFormatter;

public class GoogleEventRecurrenceParser {
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");

    /**
     * Throws IllegalArgumentException when the entity has no recurrence list; an empty list passes
     * and does nothing.
     */
    public void parse(GoogleEventEntity eventEntity) {
        if (eventEntity.getRecurrence() == null) {
            throw new IllegalArgumentException("The event is not a recurrence event!");
        }

        for (String r : eventEntity.getRecurrence()) {
            RecurrenceRule recurrenceRule = new RecurrenceRule();

            StringTokenizer props = new StringTokenizer(r.replace("RRULE:", ""), ";");

            while (props.hasMoreTokens()) {
                // A token with no "=" yields one element and is skipped, while "A=B=C" splits into
                // three and keeps only "B" as the value.
                String[] pair = props.nextToken().split("=");
                if (pair.length < 2) {
                    continue;
                }
                String name = pair[0];
                String value = pair[1];

                switch (name) {
                    case "FREQ":
                        RecurrenceType recurrenceType = RecurrenceType.from(value);
                    case "UNTIL":
                        break;
                    case "INTERVAL":
                        break;
                    case "BYDAY":
                        break;
                    case "BYMONTHDAY":
                        break;
                }
            }
        }
    }
}
