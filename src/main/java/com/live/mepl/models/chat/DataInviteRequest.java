/*
 * Request body for a call invite, written by Gson under the keys in @SerializedName: who invites
 * (userId, imei, version), the invite kind (typeInvite) and the private-call flag with its join
 * type. Only the private-call pair can be read back through getters; the other fields are filled
 * by setters and leave the object only through serialization. A DataInviteResult can carry one as
 * its dataInviteRequest.
 */
package com.live.mepl.models.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataInviteRequest {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("typeInvite")
    @Expose
    private int typeInvite;
    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("privateCallJoinType")
    @Expose
    private int privateCallJoinType;
    @SerializedName("privateCall")
    @Expose
    private boolean privateCall;
    @SerializedName("version")
    @Expose
    private String version;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTypeInvite(int typeInvite) {
        this.typeInvite = typeInvite;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getPrivateCallJoinType() {
        return privateCallJoinType;
    }

    public void setPrivateCallJoinType(int privateCallJoinType) {
        this.privateCallJoinType = privateCallJoinType;
    }

    public boolean isPrivateCall() {
        return privateCall;
    }

    public void setPrivateCall(boolean privateCall) {
        this.privateCall = privateCall;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
