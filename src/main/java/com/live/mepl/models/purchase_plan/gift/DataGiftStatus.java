/*
 * Reply to a gift action whose "data" payload is parsed into a ParamGiftSend; getData returns null
 * when the key is absent.
 */
package com.live.mepl.models.purchase_plan.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class DataGiftStatus extends DataCommon {
    @SerializedName("data")
    @Expose
    private ParamGiftSend data;

    public ParamGiftSend getData() {
        return data;
    }
}
