/*
 * Request body asking for a user's online-time totals between two dates; all three values are
 * Strings, so the date format is whatever the caller writes.
 */
package com.live.mepl.models.OnlineTime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamOnlineTime {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("fromDate")
    @Expose
    private String fromDate;
    @SerializedName("toDate")
    @Expose
    private String toDate;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
