/*
 * Response wrapper for the plan-colour call: DataCommon's shared fields plus a DataPlanColor under
 * the JSON key "data".
 */
package com.live.mepl.models.GetUserAndBroadcasterInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponsePlanColor extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataPlanColor data;

    public DataPlanColor getData() {
        return data;
    }
}
