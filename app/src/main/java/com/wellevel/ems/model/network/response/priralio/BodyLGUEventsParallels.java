/*
 * Response body for a batched event search, holding one BodyLGUEventsParallelsItem per searched
 * user under syncCalendars. A missing list is returned as an empty, immutable list.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "MismatchedQueryAndUpdateOfCollection"})
public class BodyLGUEventsParallels {
    @SerializedName("syncCalendars")
    private List<BodyLGUEventsParallelsItem> syncCalendars;

    public List<BodyLGUEventsParallelsItem> getSyncCalendars() {
        return syncCalendars == null ? Collections.emptyList() : syncCalendars;
    }
}
