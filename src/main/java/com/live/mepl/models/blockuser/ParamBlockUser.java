/*
 * Request body for blocking a user from a broadcaster for a span given by blockMints; every value,
 * the span included, is a String.
 */
package com.live.mepl.models.blockuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamBlockUser {
    @SerializedName("userId")
    @Expose
    private String userid;
    @SerializedName("imeiNo")
    @Expose
    private String imei_no;
    @SerializedName("broadcasterId")
    @Expose
    private String broadcaster_id;
    @SerializedName("blockMints")
    @Expose
    private String block_mints;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setImei_no(String imei_no) {
        this.imei_no = imei_no;
    }

    public void setBroadcaster_id(String broadcaster_id) {
        this.broadcaster_id = broadcaster_id;
    }

    public void setBlock_mints(String block_mints) {
        this.block_mints = block_mints;
    }
}
