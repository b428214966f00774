package com.live.mepl.models.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user in the room or in a call, as sent over RTM and in the broadcaster history.
 */
public class ActiveUser {
    @SerializedName("userId")
    @Expose
    public String UserId;
    @SerializedName("imeiNo")
    @Expose
    public String IMEINo;
    @SerializedName("versionNo")
    @Expose
    public String VersionNo;
    @SerializedName("userTypeId")
    @Expose
    public String UserTypeId;
    @SerializedName("userName")
    @Expose
    public String userName;
}
