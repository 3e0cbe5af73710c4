/*
 * Retrofit declaration of the calendar server's endpoints. Each method POSTs its request object,
 * serialized by the converter set in RetrofitFactory, to a path relative to the configured base
 * URL. Each returns an unexecuted Call whose result is an LGUResponse wrapper around an
 * endpoint-specific body type. Callers must execute or enqueue the Call themselves.
 */
package com.wellevel.ems.network.retrofit;

import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveCalendars;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEvents;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEventsParallels;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveFavoriteUsers;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveHolidays;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveSyncPlanListParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEvents;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEventsParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUFavoriteUsers;
import com.wellevel.ems.model.network.response.priralio.BodyLGUHolidays;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSharedGroups;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSyncPlanListParallels;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LGUCalendarService {
    @POST("WebCalendarUPlus/RetrieveCalendarList")
    Call<LGUResponse<BodyLGUSharedGroups>> retrieveCalendars(@Body RequestBodyRetrieveCalendars requestBody);

    /**
     * Path is RetrieveSyncPlanList2 (singular Plan); the parallels variant below uses
     * RetrieveSyncPlansList2, so the two differ by one letter.
     */
    @POST("WebCalendarUPlus/RetrieveSyncPlanList2")
    Call<LGUResponse<BodyLGUEvents>> retrieveEvents(@Body RequestBodyRetrieveEvents requestBody);

    @POST("WebCalendarUPlus/RetrieveSyncPlansList2")
    Call<LGUResponse<BodyLGUEventsParallels>> retrieveEventsParallels(@Body RequestBodyRetrieveEventsParallels requestBody);

    @POST("WebCalendarUPlus/RetrieveFavorites")
    Call<LGUResponse<BodyLGUFavoriteUsers>> retrieveFavoriteUsers(@Body RequestBodyRetrieveFavoriteUsers requestBody);

    @POST("WebCalendarUPlus/RetrieveHolidayList")
    Call<LGUResponse<BodyLGUHolidays>> retrieveHolidays(@Body RequestBodyRetrieveHolidays requestBody);

    /**
     * Unlike the other endpoints, this path sits under planner/ rather than WebCalendarUPlus/,
     * though it resolves against the same base URL.
     */
    @POST("planner/SyncPlanList")
    Call<LGUResponse<BodyLGUSyncPlanListParallels>> retrieveSyncPlanListParallels(@Body RequestBodyRetrieveSyncPlanListParallels requestBody);
}
