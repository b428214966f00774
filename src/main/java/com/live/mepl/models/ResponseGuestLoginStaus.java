/*
 * Guest login status response: DataCommon's shared fields plus a DataGuestLoginStatus under
 * "data".
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseGuestLoginStaus extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataGuestLoginStatus data;

    public DataGuestLoginStatus getData() {
        return data;
    }
}
