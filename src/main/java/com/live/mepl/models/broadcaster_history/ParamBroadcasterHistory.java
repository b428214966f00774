/*
 * Request body recording whether a broadcast is starting for a given broadcaster and room,
 * together with two lists of ActiveUser and the sender's IMEI and version numbers.
 */
package com.live.mepl.models.broadcaster_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.chat.ActiveUser;

import java.util.List;

public class ParamBroadcasterHistory {
    @SerializedName("broadcasterId")
    @Expose
    private String broadcasterId;
    /**
     * isBroadcastStart is primitive, so it is sent as false unless it is set.
     */
    @SerializedName("isBroadcastStart")
    @Expose
    private boolean isBroadcastStart;
    @SerializedName("roomId")
    @Expose
    private String roomId;
    /**
     * userRoomDetails and userDetails are both List<ActiveUser> under separate keys. The setters
     * keep the caller's list object, so any change made to that list before serialization appears
     * in the body.
     */
    @SerializedName("userRoomDetails")
    @Expose
    private List<ActiveUser> userRoomDetails;
    @SerializedName("userDetails")
    @Expose
    private List<ActiveUser> userDetails;
    /**
     * Field iMEINo, set through setiMEINo, is sent under the key imeiNo.
     */
    @SerializedName("imeiNo")
    @Expose
    private String iMEINo;
    @SerializedName("versionNo")
    @Expose
    private String versionNo;

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public void setIsBroadcastStart(boolean isBroadcastStart) {
        this.isBroadcastStart = isBroadcastStart;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserRoomDetails(List<ActiveUser> userRoomDetails) {
        this.userRoomDetails = userRoomDetails;
    }

    public void setUserDetails(List<ActiveUser> userDetails) {
        this.userDetails = userDetails;
    }

    public void setiMEINo(String iMEINo) {
        this.iMEINo = iMEINo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
