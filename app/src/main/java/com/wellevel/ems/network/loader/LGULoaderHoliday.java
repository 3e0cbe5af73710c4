/*
 * Retrieves the holiday list for one user and year and gives each holiday an id before it is
 * returned. onPreProcess builds the id from the date's text followed by the name, or from the name
 * alone when there is no date. It removes holidays with neither. The Dynatrace action opened in
 * call() is closed afterwards.
 */
package com.wellevel.ems.network.loader;

import android.content.Context;

import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveHolidays;
import com.wellevel.ems.model.network.response.priralio.BodyLGUHolidays;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;
import com.wellevel.ems.network.retrofit.RetrofitFactory;

import java.util.Iterator;

import retrofit2.Call;

public class LGULoaderHoliday extends LGULoader<LGUResponse<BodyLGUHolidays>> {

    private Context context;
    private String userId;
    private int year;

    private DTXAction action;

    public LGULoaderHoliday(final Context context, final String userId, final int year) {
        this.context = context;
        this.userId = userId;
        this.year = year;
    }

    @Override
    protected Call<LGUResponse<BodyLGUHolidays>> call() {

        // Dynatrace;
        action = Dynatrace.enterAction("Call /RetrieveHolidayList");

        final RequestBodyRetrieveHolidays requestBody = RequestBodyRetrieveHolidays.create(userId, year);

        return RetrofitFactory.CalendarService.newService(context).retrieveHolidays(requestBody);
    }

    @Override
    protected void onPreProcess(LGUResponse<BodyLGUHolidays> body) {
        super.onPreProcess(body);

        // == set id.
        final Iterator<LGUHoliday> iterator = body.getBody().getHolidays().iterator();
        // An explicit iterator lets entries be removed while the list is walked.
        while (iterator.hasNext()) {

            // holiday.
            final LGUHoliday holiday = iterator.next();

            final String holidayId;

            if (holiday.getHolidayDate() != null) {
                // Plain concatenation with no separator; a null name appends the text null, so a
                // dated holiday always gets an id.
                holidayId = holiday.getHolidayDate().toString() + holiday.getHolidayName();

            } else {
                holidayId = holiday.getHolidayName();
            }

            // Reached only when both date and name are null; such holidays are removed from the
            // returned list.
            if (holidayId == null) {
                iterator.remove();
            } else {
                holiday.setId(holidayId);
            }
        }

        // == dynatrace ==
        action.leaveAction();
    }
}
