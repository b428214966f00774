package com.live.mepl.models.active_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataActivePlan {
    @SerializedName("isActiveSubscriptionPlan")
    @Expose
    private boolean isActiveSubscriptionPlan;
    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("validity")
    @Expose
    private String validity;
    @SerializedName("subscriptionDate")
    @Expose
    private String subscriptionDate;
    @SerializedName("validityDate")
    @Expose
    private String validityDate;

    public boolean getIsActiveSubscriptionPlan() {
        return isActiveSubscriptionPlan;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public String getValidityDate() {
        return validityDate;
    }
}
