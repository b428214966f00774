/*
 * Response to the online-time query: DataCommon's shared fields plus a nested Data object of
 * totals, which Gson fills from the JSON "data" object.
 */
package com.live.mepl.models.OnlineTime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.DataCommon;

public class ResponseOnlineTime extends DataCommon {
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Being static, Data needs no enclosing ResponseOnlineTime instance, which lets Gson construct
     * it directly.
     */
    public static class Data {
        /**
         * Every total is an Integer wrapper, so a missing key gives null rather than 0, and
         * unboxing one without a check throws NullPointerException.
         */
        @SerializedName("totalOnlineTimeSec")
        @Expose
        private Integer totalOnlineTimeSec;
        @SerializedName("totalPrivateCallSec")
        @Expose
        private Integer totalPrivateCallSec;
        @SerializedName("totalPrivateCallCost")
        @Expose
        private Integer totalPrivateCallCost;
        @SerializedName("totalGifsReceived")
        @Expose
        private Integer totalGifsReceived;
        /**
         * The JSON key totalPublicCallTime maps to the field and getter named
         * totalpublic_calltime.
         */
        @SerializedName("totalPublicCallTime")
        @Expose
        private Integer totalpublic_calltime;

        public Integer getTotalOnlineTimeSec() {
            return totalOnlineTimeSec;
        }

        public Integer getTotalPrivateCallSec() {
            return totalPrivateCallSec;
        }

        public Integer getTotalPrivateCallCost() {
            return totalPrivateCallCost;
        }

        public Integer getTotalGifsReceived() {
            return totalGifsReceived;
        }

        public Integer getTotalpublic_calltime() {
            return totalpublic_calltime;
        }
    }
}
