/*
 * Broadcaster status response: DataCommon's shared fields plus a list of ParamLogin records under
 * "data", which is null rather than empty when absent.
 */
package com.live.mepl.models.broadcaster.broadcaster_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;
import com.live.mepl.models.ParamLogin;

import java.util.List;

public class ParamBroadcastersStatus extends DataCommon {
    @SerializedName("data")
    @Expose
    private List<ParamLogin> data;

    public List<ParamLogin> getData() {
        return data;
    }
}
