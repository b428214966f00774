/*
 * Reply to a settings call whose "data" object is one DataSettings, which is null if the key is
 * absent.
 */
package com.live.mepl.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class DataSettingsStatus extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataSettings data;

    public DataSettings getData() {
        return data;
    }
}
