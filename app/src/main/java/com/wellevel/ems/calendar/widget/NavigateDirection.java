/*
 * Two directions for stepping back or forward.
 */
package com.wellevel.ems.calendar.widget;

public enum NavigateDirection {
    BACKWARD, FORWARD
}
