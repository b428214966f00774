/*
 * Holds the two ids sent with the private-call validity check; Gson maps each field to the JSON
 * key named in its annotation, and only setters are exposed.
 */
package com.live.mepl.ui.models.CheckPrivateCallValidity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckPrivateCallParams {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("broadcasterId")
    @Expose
    private String broadcasterId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }
}
