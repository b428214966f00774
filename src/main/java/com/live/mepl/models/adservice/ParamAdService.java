/*
 * Request body for the ad service carrying the user id, affiliate codes, callback date, click id
 * and subscription amount, all set through setters and serialized by Gson.
 */
package com.live.mepl.models.adservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamAdService {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("affiliateCode")
    @Expose
    private String affiliateCode;
    @SerializedName("affiliateTypeCode")
    @Expose
    private String affiliateTypeCode;
    /**
     * callBackDate is a String, so its format is whatever the caller supplies.
     */
    @SerializedName("callBackDate")
    @Expose
    private String callBackDate;
    @SerializedName("clickId")
    @Expose
    private String clickId;
    /**
     * subscriptionAmount is a primitive double: it is never null, is 0.0 if never set, and is
     * subject to binary floating-point rounding, since 0.1, for example, is not held exactly.
     */
    @SerializedName("subscriptionAmount")
    @Expose
    private double subscriptionAmount;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAffiliateCode(String affiliateCode) {
        this.affiliateCode = affiliateCode;
    }

    public void setAffiliateTypeCode(String affiliateTypeCode) {
        this.affiliateTypeCode = affiliateTypeCode;
    }

    public void setCallBackDate(String callBackDate) {
        this.callBackDate = callBackDate;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setSubscriptionAmount(double subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }
}
