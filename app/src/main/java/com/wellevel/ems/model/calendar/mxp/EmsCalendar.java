/*
 * Declares an empty calendar model type holding no fields or methods.
 */
package com.wellevel.ems.model.calendar.mxp;

public class EmsCalendar {

}
