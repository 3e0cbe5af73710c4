/*
 * Two response states: accepted, or still needing action.
 */
package com.wellevel.ems.model.calendar;

public enum ResponseStatus {
  ACCEPTED, NEEDS_ACTION;
}
