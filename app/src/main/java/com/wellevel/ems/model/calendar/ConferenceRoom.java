/*
 * Holds a conference room's id and name, set only by the constructor.
 */
package com.wellevel.ems.model.calendar;

public class ConferenceRoom {

    private String id;
    private String name;

    public ConferenceRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
