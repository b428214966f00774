/*
 * Request body for sending feedback: Gson writes userId, emailId, mobileNo and comments under
 * those JSON keys. It has only setters; a field left unset stays null, and Gson by default leaves
 * null fields out of the JSON rather than writing them as null.
 */
package com.live.mepl.models.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamFeedback {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("comments")
    @Expose
    private String comments;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
