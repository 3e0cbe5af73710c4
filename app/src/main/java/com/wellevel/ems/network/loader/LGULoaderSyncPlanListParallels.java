/*
 * Requests sync plan lists for several users in one batch call. call() opens a Dynatrace action
 * and builds one request item per user id, in list order. onPreProcess returns early when the
 * response holds no events; otherwise it walks the items and then closes the action.
 */
package com.wellevel.ems.network.loader;

import android.content.Context;

import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveSyncPlanList;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveSyncPlanListParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSyncPlanListParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSyncPlanListParallelsItem;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;
import com.wellevel.ems.network.retrofit.RetrofitFactory;

import java.util.List;

import retrofit2.Call;

public class LGULoaderSyncPlanListParallels extends LGULoader<LGUResponse<BodyLGUSyncPlanListParallels>> {

    private final Context context;
    /**
     * One request item is added per entry, so a repeated id is sent twice.
     */
    private final List<String> userIds;

    private DTXAction action;

    public LGULoaderSyncPlanListParallels(final Context context, final List<String> userIds) {
        this.context = context;
        this.userIds = userIds;
    }

    @Override
    protected Call<LGUResponse<BodyLGUSyncPlanListParallels>> call() {

        // dynatrace
        action = Dynatrace.enterAction("Call /SyncPlanList");

        final RequestBodyRetrieveSyncPlanListParallels params = new RequestBodyRetrieveSyncPlanListParallels();

        // An empty list still sends a request, with no items in it.
        for (final String userId : userIds) {
            params.addItem(RequestBodyRetrieveSyncPlanList.create(userId));
        }

        return RetrofitFactory.CalendarService.newService(context).retrieveSyncPlanListParallels(params);
    }

    @Override
    protected void onPreProcess(LGUResponse<BodyLGUSyncPlanListParallels> body) {
        super.onPreProcess(body);

        // == error or empty, return.
        if (body == null || body.getBody().getEvents().isEmpty()) {
            // Nothing to walk when the event list is empty.
            return;
        }

        for (BodyLGUSyncPlanListParallelsItem item : body.getBody().getEvents()) {

            // == Filter success response
            if (!item.isSuccessful()) {
                continue;

            }
        }

        // == dynatrace ==
        action.leaveAction();
    }

}
