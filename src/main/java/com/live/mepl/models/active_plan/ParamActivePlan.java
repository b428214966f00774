/*
 * Request body for the active-plan lookup, holding only the user id, which as an Integer may be
 * left null.
 */
package com.live.mepl.models.active_plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamActivePlan {
    @SerializedName("userId")
    @Expose
    private Integer userId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
