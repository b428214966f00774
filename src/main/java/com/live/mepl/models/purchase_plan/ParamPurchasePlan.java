/*
 * Request body for buying a plan: the user and the chosen subscription, both sent as strings under
 * userId and subscriptionId, so a numeric plan id must be turned into text first.
 */
package com.live.mepl.models.purchase_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamPurchasePlan {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("subscriptionId")
    @Expose
    private String subscriptionId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
