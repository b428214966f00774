/*
 * Reply to a plan purchase; its payload under "data" is a single DataPurchasePlan, which is null
 * if the key is missing.
 */
package com.live.mepl.models.purchase_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponsePurchasePlan extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataPurchasePlan data;

    public DataPurchasePlan getData() {
        return data;
    }
}
