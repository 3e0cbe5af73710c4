/*
 * One recurrence rule built from a type, method, integer interval and string value.
 */
package com.wellevel.ems.model.calendar;

public class RecurrenceRule {

    private RecurrenceType type;
    private RecurrenceMethod method;
    private int interval;
    private String value;

    /**
     * Leaves type and method null and interval 0; no getters exist, so fields are read only inside
     * this class or by reflection.
     */
    public RecurrenceRule() {
    }

    public RecurrenceRule(RecurrenceType type, RecurrenceMethod method, int interval, String value) {
        this.type = type;
        this.method = method;
        this.interval = interval;
        this.value = value;
    }
}
