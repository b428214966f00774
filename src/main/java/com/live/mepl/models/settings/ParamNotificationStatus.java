/*
 * Request body that switches notifications on or off for a user. Gson always writes
 * isSendNotification, as false if the setter was never called, while a null userId is left out.
 */
package com.live.mepl.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamNotificationStatus {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("isSendNotification")
    @Expose
    private boolean isSendNotification;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsSendNotification(boolean isSendNotification) {
        this.isSendNotification = isSendNotification;
    }
}
