/*
 * Request body holding just a userId; NotificationActivity also uses it for the notification list.
 */
package com.live.mepl.models.transaction_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamTransactionHistory {
    @SerializedName("userId")
    @Expose
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
