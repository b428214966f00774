/*
 * The user's notification setting as returned by the server; the boolean reads false when the JSON
 * omits isSendNotification.
 */
package com.live.mepl.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSettings {
    @SerializedName("isSendNotification")
    @Expose
    private boolean isSendNotification;

    public boolean getIsSendNotification() {
        return isSendNotification;
    }
}
