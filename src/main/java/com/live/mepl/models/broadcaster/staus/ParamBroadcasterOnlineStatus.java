/*
 * Request body reporting whether a broadcaster is online, sent under the keys broadcasterId1 and
 * isOnline; isOnline stays false unless setIsOnline(true) is called.
 */
package com.live.mepl.models.broadcaster.staus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamBroadcasterOnlineStatus {
    @SerializedName("broadcasterId1")
    @Expose
    private String broadcasterId1;
    @SerializedName("isOnline")
    @Expose
    private boolean isOnline;

    public void setBroadcasterId1(String broadcasterId1) {
        this.broadcasterId1 = broadcasterId1;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
