/*
 * Holds a guest's login state as Gson reads it from JSON: four boolean flags and the guest id,
 * each bound to its JSON key by @SerializedName.
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataGuestLoginStatus {
    /**
     * Primitive booleans read as false when the key is missing from the JSON, so false here can
     * mean either a sent false or no value at all.
     */
    @SerializedName("approvedBroadcasterByAdmin")
    @Expose
    private boolean approvedBroadcasterByAdmin;
    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    @SerializedName("isExpired")
    @Expose
    private boolean isExpired;
    @SerializedName("blockByBroadcaster")
    @Expose
    private boolean blockByBroadcaster;
    @SerializedName("guestId")
    @Expose
    private String guestId;

    public boolean getApprovedBroadcasterByAdmin() {
        return approvedBroadcasterByAdmin;
    }

    public void setApprovedBroadcasterByAdmin(boolean approvedBroadcasterByAdmin) {
        this.approvedBroadcasterByAdmin = approvedBroadcasterByAdmin;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public boolean getBlockByBroadcaster() {
        return blockByBroadcaster;
    }

    public String getGuestId() {
        return guestId;
    }
}
