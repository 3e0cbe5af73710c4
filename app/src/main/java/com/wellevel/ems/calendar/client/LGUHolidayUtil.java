/*
 * Collects the holidays of an inclusive range of years by sending one LGULoaderHoliday request per
 * year under the user name stored in HeaderPreferences, appending each response body's holiday
 * list in year order.
 */
package com.wellevel.ems.calendar.client;

import android.content.Context;

import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.network.loader.LGULoaderHoliday;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LGUHolidayUtil {

    public static List<LGUHoliday> getHolidays(Context context,
                                               int yearStart,
                                               int yearEnd) throws IOException {

        if (yearStart > yearEnd) {
            throw new IllegalArgumentException("yearStart must be smaller than yearEnd. Or equals.");
        }

        final HeaderPreferences preferences = new HeaderPreferences(context);
        final String userName = preferences.getUserName();
        final List<LGUHoliday> holidays = new ArrayList<>();
        // Equal bounds load exactly one year, and bounds two apart load three. An IOException from
        // any year's load ends the call, and the years already fetched are discarded.
        for (int year = yearStart; year <= yearEnd; year ++) {
            holidays.addAll(new LGULoaderHoliday(
                    context,
                    userName,
                    year)
                    .load()
                    .getBody()
                    .getHolidays());
        }

        return holidays;
    }
}
