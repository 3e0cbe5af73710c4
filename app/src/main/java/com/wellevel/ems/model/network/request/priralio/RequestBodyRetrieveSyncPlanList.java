/*
 * Request body holding a single user id, filled only by create; it is the item type collected by
 * RequestBodyRetrieveSyncPlanListParallels.
 */
package com.wellevel.ems.model.network.request.priralio;

@SuppressWarnings("unused")
public class RequestBodyRetrieveSyncPlanList {
    private String userId;

    private RequestBodyRetrieveSyncPlanList(String userId) {
        this.userId = userId;
    }

    public static RequestBodyRetrieveSyncPlanList create(String userId) {
        return new RequestBodyRetrieveSyncPlanList(userId);
    }
}
