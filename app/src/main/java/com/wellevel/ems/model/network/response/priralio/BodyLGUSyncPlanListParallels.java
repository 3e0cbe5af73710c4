/*
 * Response body for a batched sync plan request, with one BodyLGUSyncPlanListParallelsItem per
 * user under the key events; an absent list reads as empty, never null.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "MismatchedQueryAndUpdateOfCollection"})
public class BodyLGUSyncPlanListParallels {

    @SerializedName("events")
    private List<BodyLGUSyncPlanListParallelsItem> events;

    public List<BodyLGUSyncPlanListParallelsItem> getEvents() {
        return events == null ? Collections.emptyList() : events;
    }
}
