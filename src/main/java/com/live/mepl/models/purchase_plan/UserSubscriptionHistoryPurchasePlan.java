/*
 * One past subscription as the server reports it: currencySymbol, price, validity,
 * subscriptionDate and validityDate. Every field, price and validity included, is a String, so
 * values are shown as sent and must be parsed before any arithmetic or comparison. If the JSON
 * holds a number there, Gson reads its text into the String.
 */
package com.live.mepl.models.purchase_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSubscriptionHistoryPurchasePlan {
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
