/*
 * One user's sync plan result: a result code and a user id, plus the update date and flag kept as
 * raw strings.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;

public class BodyLGUSyncPlanListParallelsItem {
    @SerializedName("result_code")
    private int returnCode;

    @SerializedName("updateDate")
    private String updateDate;

    @SerializedName("updateFlag")
    private String updateFlag;

    @SerializedName("userId")
    private String userId;

    /**
     * Uses the same rule as BodyLGUEventsParallelsItem, code 200 plus a non-empty user id. A
     * missing result_code stays 0 and so fails.
     */
    public boolean isSuccessful() {
        return this.returnCode == 200 && userId != null && !userId.isEmpty();
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public String getUserId() {
        return this.userId;
    }
}
