/*
 * Reply listing top-up offers under "data" as DataTopUpPlan items; getData is null, not empty,
 * when the key is missing.
 */
package com.live.mepl.models.purchase_plan.topup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

import java.util.List;

public class DataTopUpPlanStatus extends DataCommon {
    @SerializedName("data")
    @Expose
    private List<DataTopUpPlan> data;

    public List<DataTopUpPlan> getData() {
        return data;
    }
}
