/*
 * Carries a purchase-plan response that Gson fills: a required price, three URL strings and a list
 * of subscription-history entries. The class also implements Parcelable so an instance can pass
 * between Android components. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order. Only the price and the three URLs make that trip, so the history
 * list is null on a copy rebuilt from a Parcel.
 */
package com.live.mepl.models.purchase_plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataPurchasePlan implements Parcelable {

    /**
     * The JSON key is requiredPrice, but the field is requiredAmount. It is a boxed Double, so an
     * absent price stays null instead of becoming 0.0.
     */
    @SerializedName("requiredPrice")
    @Expose
    private Double requiredAmount;
    @SerializedName("paymentRequestUrl")
    @Expose
    private String paymentRequestUrl;
    @SerializedName("successUrl")
    @Expose
    private String successUrl;
    @SerializedName("cancelUrl")
    @Expose
    private String cancelUrl;
    @SerializedName("userSubscriptionHistory")
    @Expose
    private List<UserSubscriptionHistoryPurchasePlan> userSubscriptionHistory = null;




    public DataPurchasePlan() {
    }

    protected DataPurchasePlan(Parcel in) {
        // A leading byte says whether a price follows. 0 means null and no double was written; any
        // other value means the next value is the double.
        if (in.readByte() == 0) {
            requiredAmount = null;
        } else {
            requiredAmount = in.readDouble();
        }
        paymentRequestUrl = in.readString();
        successUrl = in.readString();
        cancelUrl = in.readString();
    }



    public Double getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(Double requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public String getPaymentRequestUrl() {
        return paymentRequestUrl;
    }

    public void setPaymentRequestUrl(String paymentRequestUrl) {
        this.paymentRequestUrl = paymentRequestUrl;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public List<UserSubscriptionHistoryPurchasePlan> getUserSubscriptionHistory() {
        return userSubscriptionHistory;
    }

    public void setUserSubscriptionHistory(List<UserSubscriptionHistoryPurchasePlan> userSubscriptionHistory) {
        this.userSubscriptionHistory = userSubscriptionHistory;
    }

    public static final Creator<DataPurchasePlan> CREATOR = new Creator<DataPurchasePlan>() {
        @Override
        public DataPurchasePlan createFromParcel(Parcel in) {
            return new DataPurchasePlan(in);
        }

        @Override
        public DataPurchasePlan[] newArray(int size) {
            return new DataPurchasePlan[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For example, 499.0 is written as byte 1 and then the double 499.0. A null price writes
        // only byte 0. The three URL strings follow in the order the constructor reads them.
        if (requiredAmount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(requiredAmount);
        }
        parcel.writeString(paymentRequestUrl);
        parcel.writeString(successUrl);
        parcel.writeString(cancelUrl);
    }
}
