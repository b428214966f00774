/*
 * Request body for broadcaster verification, carrying an id and the device IMEI number; field
 * IMEINo is written under the key imeiNo.
 */
package com.live.mepl.models.broadcaster.verification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamBroadcastVerification {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("imeiNo")
    @Expose
    private String IMEINo;

    public void setId(String id) {
        this.id = id;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }
}
