/*
 * Sends a prepared batch request for several users' events and stores each successful per-user
 * result locally. call() opens a Dynatrace action and issues the request. onPreProcess walks the
 * returned sync calendars, skips items not marked successful, and runs a new LGUEventProcessor for
 * each remaining item's user.
 */
package com.wellevel.ems.network.loader;

import android.content.Context;

import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.calendar.processor.LGUEventProcessor;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEventsParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEventsParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEventsParallelsItem;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;
import com.wellevel.ems.network.retrofit.RetrofitFactory;

import retrofit2.Call;

public class LGULoaderEventParallels extends LGULoader<LGUResponse<BodyLGUEventsParallels>> {

    private final Context context;
    private final RequestBodyRetrieveEventsParallels params;

    /**
     * Opened in call(); leaveAction is reached at the end of onPreProcess after the loop.
     */
    private DTXAction action;

    public LGULoaderEventParallels(final Context context, final RequestBodyRetrieveEventsParallels params) {
        this.context = context;
        this.params = params;
    }

    @Override
    protected Call<LGUResponse<BodyLGUEventsParallels>> call() {

        // dynatrace
        action = Dynatrace.enterAction("Call /RetrieveSyncPlansList2");

        return RetrofitFactory.CalendarService.newService(context).retrieveEventsParallels(params);
    }

    @Override
    protected void onPreProcess(LGUResponse<BodyLGUEventsParallels> body) {
        super.onPreProcess(body);


        // == error or empty, return.
        if (body == null || body.getBody().getSyncCalendars().isEmpty()) {
            // Nothing to store when no sync calendars came back.
            return;
        }

        for (BodyLGUEventsParallelsItem item : body.getBody().getSyncCalendars()) {

            // == Filter success response
            if (!item.isSuccessful()) {
                // A failed item is dropped without stopping the others.
                continue;

            }

            // One processor per item, keyed by that item's user id, so each user's events are
            // stored under that user.
            final LGUEventProcessor processor = new LGUEventProcessor(item.getUserId());
            processor.process(item.getEvents());

        }

        // == dynatrace ==
        action.leaveAction();
    }
}
