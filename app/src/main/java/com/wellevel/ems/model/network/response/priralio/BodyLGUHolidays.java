/*
 * Response body holding the holiday list from the JSON key HolidayList; a missing list comes back
 * as an empty immutable list rather than null.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class BodyLGUHolidays {

    @SerializedName("HolidayList")
    private List<LGUHoliday> holidays;

    public List<LGUHoliday> getHolidays() {
        return holidays == null ? Collections.emptyList() : holidays;
    }
}
