/*
 * Batches event search bodies into one list, searchSchedules. addItem appends in call order with
 * no null or duplicate checks, and isEmpty reports whether anything was added.
 */
package com.wellevel.ems.model.network.request.priralio;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "MismatchedQueryAndUpdateOfCollection"})
public class RequestBodyRetrieveEventsParallels {
    private final List<RequestBodyRetrieveEvents> searchSchedules = new ArrayList<>();

    public void addItem(RequestBodyRetrieveEvents item) {
        searchSchedules.add(item);
    }

    public boolean isEmpty() {
        return searchSchedules.isEmpty();
    }
}
