/*
 * Base of the server replies: the statusInfo object that subclasses such as ResponseBroadRegi
 * share. It is null when the JSON lacks it.
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCommon {
    @SerializedName("statusInfo")
    @Expose
    private StatusInfo statusInfo;

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }
}
