/*
 * Request body for fetching the broadcaster list, with the caller's location, id, device details
 * and user type, all as Strings written by Gson.
 */
package com.live.mepl.models.broadcaster.broadcaster_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamBroadcasterList {
    /**
     * Latitude and longitude are Strings, so no range or number check happens here, and the
     * caller's formatting reaches the server unchanged.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The lowercase field names deviceid, devicetype, devicetoken and usertypeid go out as
     * deviceId, deviceType, deviceToken and userTypeId. This request uses the key imei, whereas
     * the other requests use imeiNo.
     */
    @SerializedName("deviceId")
    @Expose
    private String deviceid;
    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("deviceType")
    @Expose
    private String devicetype;
    @SerializedName("deviceToken")
    @Expose
    private String devicetoken;
    @SerializedName("userTypeId")
    @Expose
    private String usertypeid;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setUsertypeid(String usertypeid) {
        this.usertypeid = usertypeid;
    }
}
