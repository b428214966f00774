/*
 * One entry of a lookup list as the server sends it: a numeric id with its display text
 * lookupValue, filled by Gson and read-only afterwards.
 */
package com.live.mepl.models.get_lookup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataLookUp {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("lookupValue")
    @Expose
    private String lookupValue;

    public int getId() {
        return id;
    }

    public String getLookupValue() {
        return lookupValue;
    }
}
