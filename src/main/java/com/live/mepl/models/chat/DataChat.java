/*
 * Chat message exchanged as JSON. It carries who sent it (user id, IMEI number, user type,
 * version, first name and colour code), the message type, the text, a display text, a URL and the
 * channel name. Every field is a String with a plain getter and setter, so Gson can write it when
 * sending and read it on receipt.
 */
package com.live.mepl.models.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataChat {
    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Field imeino maps to the key imeiNo.
     */
    @SerializedName("imeiNo")
    @Expose
    private String imeino;
    @SerializedName("userTypeId")
    @Expose
    private String userTypeId;
    @SerializedName("versionNo")
    @Expose
    private String versionNo;
    /**
     * type is a free-form String; nothing here restricts it to known values, and it is null when
     * the key is absent.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("channelName")
    @Expose
    private String channelName;
    /**
     * Field colorcode maps to the key colorCode, the same key that ParamLogin and DataPlanColor
     * read.
     */
    @SerializedName("colorCode")
    @Expose
    private String colorcode;
    /**
     * url is a plain String; nothing here parses or checks it.
     */
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * displaymsg travels under its own key, displayMsg, separate from message; each is set and
     * read independently, with no fallback between them.
     */
    @SerializedName("displayMsg")
    @Expose
    private String displaymsg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImeino() {
        return imeino;
    }

    public void setImeino(String imeino) {
        this.imeino = imeino;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplaymsg() {
        return displaymsg;
    }

    public void setDisplaymsg(String displaymsg) {
        this.displaymsg = displaymsg;
    }
}
