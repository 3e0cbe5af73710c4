/*
 * Holds one holiday entry read from JSON by Gson. It has plain getters and setters over five
 * fields and does no checks, so a field can be null when the JSON leaves it out.
 */
package com.wellevel.ems.model.calendar.uplus;

import com.google.gson.annotations.JsonAdapter;
import com.wellevel.ems.network.gson.LocalDateAdapter;

import org.threeten.bp.LocalDate;

public class LGUHoliday {
    /**
     * The date is read and written through LocalDateAdapter instead of Gson's reflective field
     * mapping, so the accepted text format is whatever that adapter defines.
     */
    @JsonAdapter(LocalDateAdapter.class)
    private LocalDate holidayDate;

    private String holidayName;

    private String id;

    private String nationCode;

    private String nationName;

    public LocalDate getHolidayDate() {
        return holidayDate;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public String getId() {
        return id;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getNationName() {
        return nationName;
    }

    public void setHolidayDate(LocalDate holidayDate) {
        this.holidayDate = holidayDate;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }
}
