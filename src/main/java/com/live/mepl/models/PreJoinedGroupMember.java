/*
 * Message listing the users already joined to a group call as a HashMap of ActiveUser keyed by
 * string, with a messageType string alongside.
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.chat.ActiveUser;

import java.util.HashMap;

public class PreJoinedGroupMember {
    @SerializedName("messageType")
    @Expose
    private String messageType;
    /**
     * Gson fills a HashMap here because the declared type is concrete; keys are the JSON object's
     * member names, and a missing key leaves the map null. The getter and setter pass the same map
     * object without copying it.
     */
    @SerializedName("preJoinedGroupCallActiveUsers")
    @Expose
    private HashMap<String,ActiveUser> preJoinedGroupCallActiveUsers;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public HashMap<String,ActiveUser> getPreJoinedGroupCallActiveUsers() {
        return preJoinedGroupCallActiveUsers;
    }

    public void setPreJoinedGroupCallActiveUsers(HashMap<String,ActiveUser> preJoinedGroupCallActiveUsers) {
        this.preJoinedGroupCallActiveUsers = preJoinedGroupCallActiveUsers;
    }
}
