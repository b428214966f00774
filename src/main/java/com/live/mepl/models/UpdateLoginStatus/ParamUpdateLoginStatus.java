/*
 * Request body reporting a login-status change: the guest and user ids, the active broadcaster's
 * two ids, and the current user's id and IMEI number, all filled through setters and written by
 * Gson.
 */
package com.live.mepl.models.UpdateLoginStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamUpdateLoginStatus {
    /**
     * Unset fields stay null, and whether Gson writes them at all depends on its serializeNulls
     * setting, which is off by default.
     */
    @SerializedName("guestId")
    @Expose
    private String guestId;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("activeBroadcasterId")
    @Expose
    private String activeBroadcasterId;
    @SerializedName("activeBroadcasterUserId")
    @Expose
    private String activeBroadcasterUserId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * Field currentUserIMEINo goes out under the key currentUserImeiNo; with no getters, these
     * values are read only through Gson's reflective serialization.
     */
    @SerializedName("currentUserImeiNo")
    @Expose
    private String currentUserIMEINo;

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setActiveBroadcasterId(String activeBroadcasterId) {
        this.activeBroadcasterId = activeBroadcasterId;
    }

    public void setActiveBroadcasterUserId(String activeBroadcasterUserId) {
        this.activeBroadcasterUserId = activeBroadcasterUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCurrentUserIMEINo(String currentUserIMEINo) {
        this.currentUserIMEINo = currentUserIMEINo;
    }
}
