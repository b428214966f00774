/*
 * Details of the user behind a call invite, read from or written to JSON by Gson: account, device
 * imeiNumber, versionNo, userName, userTypeId, the private-call flag and join type, and whether
 * they are broadcasting. The live RemoteInvitation is kept beside these fields. Because
 * remoteInvitation is transient, Gson skips it both ways, so an instance rebuilt from JSON has it
 * null until setRemoteInvitation is called. getAgoraId turns the account string into the numeric
 * RTC uid.
 */
package com.live.mepl.models.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.agora.rtm.RemoteInvitation;

public class DataInviteUser {
    @SerializedName("account")
    @Expose
    private String account;
    @SerializedName("imeiNumber")
    @Expose
    private String imeiNumber;
    @SerializedName("versionNo")
    @Expose
    private String versionNo;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userTypeId")
    @Expose
    private String userTypeId;
    @SerializedName("privateCall")
    @Expose
    private boolean privateCall;
    @SerializedName("privateCallJoinType")
    @Expose
    private int privateCallJoinType;
    @SerializedName("statusBroadcasting")
    @Expose
    private boolean statusBroadcasting;
    // the received RTM invitation, kept to accept or refuse it; not part of the JSON
    private transient RemoteInvitation remoteInvitation;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public boolean isPrivateCall() {
        return privateCall;
    }

    public void setPrivateCall(boolean privateCall) {
        this.privateCall = privateCall;
    }

    public int getPrivateCallJoinType() {
        return privateCallJoinType;
    }

    public void setPrivateCallJoinType(int privateCallJoinType) {
        this.privateCallJoinType = privateCallJoinType;
    }

    public boolean isStatusBroadcasting() {
        return statusBroadcasting;
    }

    public void setStatusBroadcasting(boolean statusBroadcasting) {
        this.statusBroadcasting = statusBroadcasting;
    }

    public RemoteInvitation getRemoteInvitation() {
        return remoteInvitation;
    }

    public void setRemoteInvitation(RemoteInvitation remoteInvitation) {
        this.remoteInvitation = remoteInvitation;
    }

    /**
     * The user's RTC uid: the digits of the account, as the room joins with them.
     */
    public int getAgoraId() {
        // Every non-digit is dropped, so an account of "u42x7" gives "427"; a null account, or one
        // with no digits, gives an empty string.
        String digits = account == null ? "" : account.replaceAll("[^0-9]", "");
        // An empty string yields 0 instead of a parse error; digits are read in base 10, so "0042"
        // gives 42, and a digit string above 2147483647 (eleven digits, say) makes parseInt throw
        // NumberFormatException.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
