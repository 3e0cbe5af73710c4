/*
 * Fetches a user's calendar list and saves it through an LGUSharedGroupProcessor. call() opens a
 * Dynatrace action and sends a request built from the user id. onPreProcess runs after the base
 * load's checks, processes the calendars and then closes the action.
 */
package com.wellevel.ems.network.loader;

import android.content.Context;

import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.calendar.processor.LGUSharedGroupProcessor;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveCalendars;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSharedGroups;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;
import com.wellevel.ems.network.retrofit.RetrofitFactory;

import retrofit2.Call;

public class LGULoaderSharedGroup extends LGULoader<LGUResponse<BodyLGUSharedGroups>> {

    private Context context;
    private String userId;

    /**
     * Opened in call() and closed at the end of onPreProcess.
     */
    private DTXAction action;

    public LGULoaderSharedGroup(final Context context, final String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected Call<LGUResponse<BodyLGUSharedGroups>> call() {

        // Dynatrace;
        action = Dynatrace.enterAction("Call /RetrieveCalendarList");

        final RequestBodyRetrieveCalendars requestBody = RequestBodyRetrieveCalendars.create(userId);

        return RetrofitFactory.CalendarService.newService(context).retrieveCalendars(requestBody);
    }

    @Override
    protected void onPreProcess(LGUResponse<BodyLGUSharedGroups> body) {
        super.onPreProcess(body);

        // A new processor per response, so no processor state carries over between loads.
        final LGUSharedGroupProcessor processor = new LGUSharedGroupProcessor();
        processor.process(body.getBody().getCalendars());

        // == dynatrace ==
        action.leaveAction();
    }

}
