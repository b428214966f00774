/*
 * Login response: DataCommon's shared fields plus the user record held under the JSON key "data".
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataLoginStatus extends DataCommon {
    @SerializedName("data")
    @Expose
    private ParamLogin data;

    public ParamLogin getData() {
        return data;
    }
}
