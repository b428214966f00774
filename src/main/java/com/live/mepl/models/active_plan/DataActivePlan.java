package com.live.mepl.models.active_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.purchase_plan.UserSubscriptionHistoryPurchasePlan;

/** The user's active plan: the plan record a purchase's history holds, and whether it is active. */
public class DataActivePlan extends UserSubscriptionHistoryPurchasePlan {
    @SerializedName("isActiveSubscriptionPlan")
    @Expose
    private boolean isActiveSubscriptionPlan;

    public boolean getIsActiveSubscriptionPlan() {
        return isActiveSubscriptionPlan;
    }
}
