/*
 * One reward entry from the server: the minutes earned, a description and the rewardDate, all as
 * text. It is Serializable with only String fields, so it can be passed in an Intent or Bundle.
 * rewardMinutes must be parsed before it can be summed.
 */
package com.live.mepl.models.transaction_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardMinutesHistoryList implements Serializable {
    @SerializedName("rewardMinutes")
    @Expose
    private String rewardMinutes;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("rewardDate")
    @Expose
    private String rewardDate;

    public String getRewardMinutes() {
        return rewardMinutes;
    }

    public String getDescription() {
        return description;
    }

    public String getRewardDate() {
        return rewardDate;
    }
}
