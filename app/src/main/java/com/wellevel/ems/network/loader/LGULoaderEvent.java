/*
 * Requests one target user's events between two dates and stores them locally. call() opens a
 * Dynatrace action, formats the dates as yyyyMMdd and builds the request body from both user ids,
 * the dates, the sync token and the mandator id. onPreProcess runs after the base load's checks
 * pass. It hands the events to an LGUEventProcessor bound to the target user, then closes the
 * action. Overloads accept date-times, which are cut to dates, and default mandatorId to an empty
 * string.
 */
package com.wellevel.ems.network.loader;

import android.content.Context;

import com.dynatrace.android.agent.DTXAction;
import com.dynatrace.android.agent.Dynatrace;
import com.wellevel.ems.calendar.processor.LGUEventProcessor;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEvents;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEvents;
import com.wellevel.ems.model.network.response.priralio.LGUResponse;
import com.wellevel.ems.network.retrofit.RetrofitFactory;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;

public class LGULoaderEvent extends LGULoader<LGUResponse<BodyLGUEvents>> {

    private static final String TAG = "LGULoaderEvent";

    /**
     * Year, month and day written as eight digits with no separators.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Context context;
    private String userId;
    private String targetUserId;
    private LocalDate start;
    private LocalDate end;
    private String syncToken;
    private String mandatorId;
    private LGUEventProcessor processor;
    /**
     * Opened in call() and closed in onPreProcess, so it spans the request and the local
     * processing.
     */
    private DTXAction action;

    public LGULoaderEvent(final Context context, final String userId, final String targetUserId, final LocalDateTime start, final LocalDateTime end, final String syncToken) {
        // Only the date part of each date-time is kept; the time of day is dropped.
        this(context, userId, targetUserId, start.toLocalDate(), end.toLocalDate(), syncToken);
    }

    public LGULoaderEvent(final Context context, final String userId, final String targetUserId, final LocalDate start, final LocalDate end, final String syncToken) {
        this(context, userId, targetUserId, start, end, syncToken, "");
    }

    public LGULoaderEvent(final Context context, final String userId, final String targetUserId, final LocalDate start, final LocalDate end, final String syncToken, final String mandatorId) {
        this.context = context;
        this.userId = userId;
        this.targetUserId = targetUserId;
        this.start = start;
        this.end = end;
        this.syncToken = syncToken;
        // Built once, for the target user rather than the requesting user.
        this.processor = new LGUEventProcessor(targetUserId);
        this.mandatorId = mandatorId;
    }

    @Override
    protected Call<LGUResponse<BodyLGUEvents>> call() {

        // Dynatrace;
        action = Dynatrace.enterAction("Call /RetrieveSyncPlanList2");

        final DateTimeFormatter formatter = FORMATTER;
        final String startDate = formatter.format(start);
        final String endDate = formatter.format(end);

        final RequestBodyRetrieveEvents requestBody = RequestBodyRetrieveEvents.create(
                userId,
                targetUserId,
                startDate,
                endDate,
                syncToken,
                mandatorId);

        return RetrofitFactory.CalendarService.newService(context).retrieveEvents(requestBody);
    }

    /**
     * The body reaching here has passed checkResponse, so getBody() is non-null when its events
     * are read.
     */
    @Override
    protected void onPreProcess(LGUResponse<BodyLGUEvents> body) {
        super.onPreProcess(body);

        // == process for local database.
        processor.process(body.getBody().getEvents());

        // Dynatrace.
        action.leaveAction();
    }

}
