/*
 * Broadcaster registration reply: statusInfo from DataCommon plus the data object, which is null
 * when the JSON has none.
 */
package com.live.mepl.models.BroadcasterRegister;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponseBroadRegi extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataBroadRegi data;

    public DataBroadRegi getData() {
        return data;
    }
}
