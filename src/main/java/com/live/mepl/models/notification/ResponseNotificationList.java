/*
 * Reply to the notification-list call; NotificationActivity parses it with Gson and passes getData
 * to its list, where null and empty both mean there is nothing to show.
 */
package com.live.mepl.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

import java.util.List;

public class ResponseNotificationList extends DataCommon {
    @SerializedName("data")
    @Expose
    private List<DataNotification> data;

    public List<DataNotification> getData() {
        return data;
    }
}
