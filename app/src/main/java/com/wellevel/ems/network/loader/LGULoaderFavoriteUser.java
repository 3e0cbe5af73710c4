/*
 * Fetches one user's favorite users and saves them locally. call() opens a Dynatrace action and
 * sends a request body built from the user id. onPreProcess runs after the base load's null
 * checks, passes the favorite users to the processor, and then closes the action.
 */
package com.wellevel.ems.network.loader;

import android.content.Context;

import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.calendar.processor.LGUFavoriteUserProcessor;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveFavoriteUsers;
import com.wellevel.ems.model.network.response.priralio.BodyLGUFavoriteUsers;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;
import com.wellevel.ems.network.retrofit.RetrofitFactory;

import retrofit2.Call;

public class LGULoaderFavoriteUser extends LGULoader<LGUResponse<BodyLGUFavoriteUsers>> {

    private Context context;
    private String userId;
    /**
     * Created with the loader and used when the response is pre-processed.
     */
    private LGUFavoriteUserProcessor processor;

    /**
     * Spans from building the request in call() to the end of onPreProcess.
     */
    private DTXAction action;

    public LGULoaderFavoriteUser(final Context context, final String userId) {
        this.context = context;
        this.userId = userId;
        this.processor = new LGUFavoriteUserProcessor();
    }

    @Override
    protected Call<LGUResponse<BodyLGUFavoriteUsers>> call() {

        // Dynatrace;
        action = Dynatrace.enterAction("Call /RetrieveFavorites");

        final RequestBodyRetrieveFavoriteUsers requestBody = RequestBodyRetrieveFavoriteUsers.create(userId);

        return RetrofitFactory.CalendarService.newService(context).retrieveFavoriteUsers(requestBody);
    }

    @Override
    protected void onPreProcess(LGUResponse<BodyLGUFavoriteUsers> body) {
        // The base checks already ran, so getBody() is non-null here.
        super.onPreProcess(body);

        // == process for local database.
        processor.process(body.getBody().getFavoriteUsers());

        // == dynatrace ==
        action.leaveAction();

    }
}
