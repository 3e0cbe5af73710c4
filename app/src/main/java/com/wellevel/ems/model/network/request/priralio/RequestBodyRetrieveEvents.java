/*
 * Builds the body of an event search request, which Gson serializes from the private fields.
 * Callers go through one of two create factories, which differ only in whether the mandator id is
 * set. Both constructors store a null sync token as an empty string, and the token is written
 * under the JSON key LastSyncDate.
 */
package com.wellevel.ems.model.network.request.priralio;

import com.google.gson.annotations.SerializedName;

/**
 * A request body class for retrieving events.
 */
@SuppressWarnings("unused")
public class RequestBodyRetrieveEvents {

    private String userId;

    /**
     * The user id to retrieve events for.
     */
    private String searchUserId;

    /**
     * The starting date to retrieve events.
     */
    private String searchStartDate;

    /**
     * The ending date to retrieve events.
     */
    private String searchEndDate;

    /**
     * The last sync date.
     */
    @SerializedName("LastSyncDate")
    private String syncToken;

    /**
     * The five-argument factory leaves this null, and Gson by default omits null fields, so that
     * request carries no mandatorId key unless the Gson instance serializes nulls.
     */
    private String mandatorId;

    private RequestBodyRetrieveEvents(String userId, String searchUserId, String searchStartDate,
                                      String searchEndDate, String syncToken) {
        this.userId = userId;
        this.searchUserId = searchUserId;
        this.searchStartDate = searchStartDate;
        this.searchEndDate = searchEndDate;
        // Null becomes an empty string so the LastSyncDate key is never dropped as null. An empty
        // value, which BodyLGUEvents.getSyncToken also returns when there are no events, is sent
        // as it is.
        this.syncToken = syncToken == null ? "" : syncToken;
    }

    private RequestBodyRetrieveEvents(String userId, String searchUserId, String searchStartDate,
                                      String searchEndDate, String syncToken, String managerId) {
        this.userId = userId;
        this.searchUserId = searchUserId;
        this.searchStartDate = searchStartDate;
        this.searchEndDate = searchEndDate;
        this.syncToken = syncToken == null ? "" : syncToken;
        this.mandatorId = managerId;
    }

    public static RequestBodyRetrieveEvents
    create(String userId, String searchUserId, String searchStartDate, String searchEndDate,
           String syncToken) {
        return new RequestBodyRetrieveEvents(userId, searchUserId, searchStartDate, searchEndDate,
                syncToken);
    }

    public static RequestBodyRetrieveEvents
    create(String userId, String searchUserId, String searchStartDate, String searchEndDate,
           String syncToken, String managerId) {
        return new RequestBodyRetrieveEvents(userId, searchUserId, searchStartDate, searchEndDate,
                syncToken, managerId);
    }
}
