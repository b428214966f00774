/*
 * Payload of the plan-colour response: the wallet balance, remaining and subscribed seconds,
 * current room id and a colour code, which Gson reads from ResponsePlanColor's "data" object.
 */
package com.live.mepl.models.GetUserAndBroadcasterInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataPlanColor {
    /**
     * The balance and second counts arrive as Strings, so callers must parse them before doing any
     * arithmetic; a missing key leaves null.
     */
    @SerializedName("totalWalletBalance")
    @Expose
    private String totalWalletBalance;
    /**
     * A missing key leaves this false.
     */
    @SerializedName("isApprovedByAdmin")
    @Expose
    private boolean isApprovedByAdmin;
    @SerializedName("totalRemainingSeconds")
    @Expose
    private String totalRemainingSeconds;
    @SerializedName("totalSubscriptionSeconds")
    @Expose
    private String totalSubscriptionSeconds;
    @SerializedName("currentRoomId")
    @Expose
    private String currentRoomId;
    @SerializedName("colorCode")
    @Expose
    private String colorCode;

    public String getTotalWalletBalance() {
        return totalWalletBalance;
    }

    public boolean getIsApprovedByAdmin() {
        return isApprovedByAdmin;
    }

    public String getTotalRemainingSeconds() {
        return totalRemainingSeconds;
    }

    public String getTotalSubscriptionSeconds() {
        return totalSubscriptionSeconds;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public String getColorCode() {
        return colorCode;
    }
}
