/*
 * Request body that records a room or private-call event for the call history. It carries who
 * (userId, broadcasterId, userTypeId), where (roomId, callId, conversationTypeId), what
 * (actionType, flowType, isStartTime), the device (imeiNo, versionNo) and two durations. It has
 * only setters. Gson writes each field under the key in its @SerializedName: primitives always,
 * and null strings not at all.
 */
package com.live.mepl.models.user_room_call_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamUserRoomCallHistory {
    @SerializedName("broadcasterId")
    @Expose
    private String broadcasterId;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("roomId")
    @Expose
    private String roomId;
    @SerializedName("actionType")
    @Expose
    private String actionType;
    @SerializedName("callId")
    @Expose
    private String callId;
    @SerializedName("conversationTypeId")
    @Expose
    private String conversationTypeId;
    @SerializedName("isStartTime")
    @Expose
    private boolean isStartTime;
    @SerializedName("userTypeId")
    @Expose
    private String userTypeId;
    /**
     * The Java name iMEINo differs from the JSON key imeiNo. Renaming the field keeps the JSON the
     * same, but changing the annotation changes what the server receives.
     */
    @SerializedName("imeiNo")
    @Expose
    private String iMEINo;
    @SerializedName("versionNo")
    @Expose
    private String versionNo;
    @SerializedName("flowType")
    @Expose
    private int flowType;
    /**
     * Both durations are longs, sent in whatever unit the caller set; 0 is written when they are
     * never set.
     */
    @SerializedName("privateCallDuration")
    @Expose
    private long privateCallDuration;
    @SerializedName("roomDuration")
    @Expose
    private long roomDuration;

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setConversationTypeId(String conversationTypeId) {
        this.conversationTypeId = conversationTypeId;
    }

    public void setIsStartTime(boolean isStartTime) {
        this.isStartTime = isStartTime;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public void setiMEINo(String iMEINo) {
        this.iMEINo = iMEINo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public void setPrivateCallDuration(long privateCallDuration) {
        this.privateCallDuration = privateCallDuration;
    }

    public void setRoomDuration(long roomDuration) {
        this.roomDuration = roomDuration;
    }
}
