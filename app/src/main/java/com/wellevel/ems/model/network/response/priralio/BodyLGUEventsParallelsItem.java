/*
 * One user's slice of a batched event response, reusing BodyLGUEvents for its events.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class BodyLGUEventsParallelsItem extends BodyLGUEvents {
    @SerializedName("result_code")
    private int returnCode;

    @SerializedName("userId")
    private String userId;

    /**
     * Needs both code 200 and a non-empty user id, so an item with code 200 but no user id still
     * counts as failed.
     */
    public boolean isSuccessful() {
        return this.returnCode == 200 && userId != null && !userId.isEmpty();
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public String getUserId() {
        return this.userId;
    }
}
