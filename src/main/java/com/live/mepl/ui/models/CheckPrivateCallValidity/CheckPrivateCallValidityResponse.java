/*
 * Reply of the private-call validity check: DataCommon's shared fields plus the "data" object as
 * Data, left null when the reply lacks it.
 */
package com.live.mepl.ui.models.CheckPrivateCallValidity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class CheckPrivateCallValidityResponse extends DataCommon {
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
