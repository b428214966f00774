/*
 * Reply for a call invite: typeRequest and callId, the sender's imeiNumber and version, and two
 * nested parts, the inviting user's details (DataInviteUser) and the original request
 * (DataInviteRequest). Gson fills or writes these by the JSON keys in @SerializedName, so an unset
 * int reads as 0 and getDataInviteUser returns null when the JSON has no dataInviteUser key.
 */
package com.live.mepl.models.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataInviteResult {
    @SerializedName("typeRequest")
    @Expose
    private int typeRequest;
    @SerializedName("callId")
    @Expose
    private String callId;
    @SerializedName("imeiNumber")
    @Expose
    private String imeiNumber;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("dataInviteUser")
    @Expose
    private DataInviteUser dataInviteUser;
    /**
     * Gson writes the nested request as a JSON object inside this one, so a key such as version
     * appears at two levels.
     */
    @SerializedName("dataInviteRequest")
    @Expose
    private DataInviteRequest dataInviteRequest;

    public int getTypeRequest() {
        return typeRequest;
    }

    public void setTypeRequest(int typeRequest) {
        this.typeRequest = typeRequest;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DataInviteUser getDataInviteUser() {
        return dataInviteUser;
    }

    public void setDataInviteUser(DataInviteUser dataInviteUser) {
        this.dataInviteUser = dataInviteUser;
    }

    public void setDataInviteRequest(DataInviteRequest dataInviteRequest) {
        this.dataInviteRequest = dataInviteRequest;
    }
}
