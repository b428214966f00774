/*
 * Holds the request data for sending a gift, mapped to JSON by Gson: user, gift and agent
 * identifiers, a gift amount, a required price and three URL strings. As a Parcelable, it can be
 * handed between Android components. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a change to one must be mirrored in the other. The gift amount is
 * left out of the parcel form, so it is null after a round trip.
 */
package com.live.mepl.models.purchase_plan.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamGiftSend implements Parcelable {

    /**
     * These three JSON keys start with a capital letter, unlike the others in this class. Gson
     * matches keys case-sensitively.
     */
    @SerializedName("UserId")
    @Expose
    private String UserId;
    @SerializedName("GiftId")
    @Expose
    private String GiftId;
    @SerializedName("AgentId")
    @Expose
    private String AgentId;
    /**
     * Read and written under the key giftAmount and kept as a String rather than a number. It is
     * not part of writeToParcel.
     */
    @SerializedName("giftAmount")
    @Expose
    private String giftprice;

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


    public ParamGiftSend() {

    }

    /**
     * The parcel order is UserId, GiftId, AgentId, then a presence byte for requiredAmount. The
     * double follows only when that byte is nonzero, then paymentRequestUrl, successUrl and
     * cancelUrl.
     */
    protected ParamGiftSend(Parcel in) {
        UserId = in.readString();
        GiftId = in.readString();
        AgentId = in.readString();
        if (in.readByte() == 0) {
            requiredAmount = null;
        } else {
            requiredAmount = in.readDouble();
        }
        paymentRequestUrl = in.readString();
        successUrl = in.readString();
        cancelUrl = in.readString();
    }

    public static final Creator<ParamGiftSend> CREATOR = new Creator<ParamGiftSend>() {
        @Override
        public ParamGiftSend createFromParcel(Parcel in) {
            return new ParamGiftSend(in);
        }

        @Override
        public ParamGiftSend[] newArray(int size) {
            return new ParamGiftSend[size];
        }
    };

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getGiftId() {
        return GiftId;
    }

    public void setGiftId(String giftId) {
        GiftId = giftId;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String agentId) {
        AgentId = agentId;
    }

    public String getGiftprice() {
        return giftprice;
    }

    public void setGiftprice(String giftprice) {
        this.giftprice = giftprice;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(UserId);
        parcel.writeString(GiftId);
        parcel.writeString(AgentId);
        // A null price writes only byte 0, so the reader skips the double. For example, 250.0
        // writes byte 1 and then 250.0.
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
