/*
 * Server reply listing the available subscription plans under "data" as DataGetSubscription items;
 * getData is null if the reply has no "data" key.
 */
package com.live.mepl.models.get_subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

import java.util.List;

public class ResponseGetSubscription extends DataCommon {
    @SerializedName("data")
    @Expose
    private List<DataGetSubscription> data;

    public List<DataGetSubscription> getData() {
        return data;
    }
}
