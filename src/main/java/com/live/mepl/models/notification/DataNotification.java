/*
 * One notification as the server sends it: title, message and createdDate, all strings filled by
 * Gson. createdDate is kept as the raw text, and no date parsing happens here.
 */
package com.live.mepl.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataNotification {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
