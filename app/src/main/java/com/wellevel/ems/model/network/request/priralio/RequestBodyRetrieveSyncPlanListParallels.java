/*
 * Collects per-user sync plan request bodies into the list searchUsers. addItem appends without
 * null or duplicate checks, and isEmpty reports whether anything was added.
 */
package com.wellevel.ems.model.network.request.priralio;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "MismatchedQueryAndUpdateOfCollection"})
public class RequestBodyRetrieveSyncPlanListParallels {
    private final List<RequestBodyRetrieveSyncPlanList> searchUsers = new ArrayList<>();

    public void addItem(RequestBodyRetrieveSyncPlanList item) {
        searchUsers.add(item);
    }

    public boolean isEmpty() {
        return searchUsers.isEmpty();
    }
}
