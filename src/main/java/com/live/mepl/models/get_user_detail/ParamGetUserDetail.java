/*
 * Request body asking for one user's details: Gson writes the given id under the JSON key "id".
 */
package com.live.mepl.models.get_user_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamGetUserDetail {
    @SerializedName("id")
    @Expose
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
