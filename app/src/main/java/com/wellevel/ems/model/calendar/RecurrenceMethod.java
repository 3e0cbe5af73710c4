/*
 * Two ways a recurrence rule is applied, held in RecurrenceRule's method field.
 */
package com.wellevel.ems.model.calendar;

public enum RecurrenceMethod {
  EXACT, SEQUENT
}
