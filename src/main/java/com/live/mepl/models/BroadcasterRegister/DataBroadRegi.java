/*
 * Gson mapping of the broadcaster registration reply data: a first name and an address of the
 * shared login address type, read through getters only. Either one is null when the JSON lacks it.
 */
package com.live.mepl.models.BroadcasterRegister;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataLoginAddress;

public class DataBroadRegi {
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("address")
    @Expose
    private DataLoginAddress address;

    public String getFirstName() {
        return firstName;
    }

    public DataLoginAddress getAddress() {
        return address;
    }
}
