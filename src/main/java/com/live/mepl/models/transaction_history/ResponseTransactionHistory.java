/*
 * Reply to a transaction-history call whose "data" object is a DataTransactionHistory, which is
 * null if missing; other keys come from DataCommon.
 */
package com.live.mepl.models.transaction_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponseTransactionHistory extends DataCommon {
    @SerializedName("data")
    @Expose
    private DataTransactionHistory data;

    public DataTransactionHistory getData() {
        return data;
    }
}
