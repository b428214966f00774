/*
 * Server reply carrying a list of DataLookUp entries under "data"; getData returns null, not an
 * empty list, when the key is absent.
 */
package com.live.mepl.models.get_lookup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

import java.util.List;

public class ResponseLookUp extends DataCommon {
    @SerializedName("data")
    @Expose
    private List<DataLookUp> data;

    public List<DataLookUp> getData() {
        return data;
    }
}
