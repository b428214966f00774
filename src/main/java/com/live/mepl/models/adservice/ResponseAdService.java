package com.live.mepl.models.adservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseAdService {
    @SerializedName("statusInfo")
    @Expose
    private StatusInfo statusInfo;

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    /**
     * The ad service's own name for the common status (statusCode, message).
     */
    public static class StatusInfo extends com.live.mepl.models.StatusInfo {
    }
}
