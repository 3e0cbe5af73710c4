/*
 * Holds one static method whose body is empty, so calling it has no effect.
 */
package com.wellevel.ems.sync;

public class SyncInfoUtil {

    public static void synchronizedLGUCalendar() {
    }

}
