/*
 * One top-up offer from the server: id, displayName, displayCurrency, displayText, price and
 * imageUrl, filled by Gson and read through getters. Being Serializable, it can go into an Intent
 * or Bundle as an extra, and because every field is an int or a String, default Java serialization
 * needs no extra code. price is text and must be parsed before it is used as a number.
 */
package com.live.mepl.models.purchase_plan.topup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataTopUpPlan implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("displayCurrency")
    @Expose
    private String displayCurrency;
    @SerializedName("displayText")
    @Expose
    private String displayText;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayCurrency() {
        return displayCurrency;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
