/*
 * Active-plan response: DataCommon's shared fields plus a DataActivePlan, which adds the active
 * flag, under "data".
 */
package com.live.mepl.models.active_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponseActivePlan extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataActivePlan data;

    public DataActivePlan getData() {
        return data;
    }
}
