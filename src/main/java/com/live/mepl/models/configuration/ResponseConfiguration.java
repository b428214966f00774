/*
 * Server reply whose payload sits under the JSON key "data" as one DataConfiguration; any other
 * keys are whatever DataCommon declares.
 */
package com.live.mepl.models.configuration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponseConfiguration extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataConfiguration data;

    public DataConfiguration getData() {
        return data;
    }
}
