/*
 * Request body for the plan-colour call: fields filled only through setters and written by Gson
 * under the keys shown.
 */
package com.live.mepl.models.GetUserAndBroadcasterInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamPlanWiseColor {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("broadcasterId")
    @Expose
    private String broadcasterid;
    @SerializedName("imeiNo")
    @Expose
    private String IMEINo;
    @SerializedName("versionNo")
    @Expose
    private String versionNo;

    public void setId(String id) {
        this.id = id;
    }

    public void setBroadcasterid(String broadcasterid) {
        this.broadcasterid = broadcasterid;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
