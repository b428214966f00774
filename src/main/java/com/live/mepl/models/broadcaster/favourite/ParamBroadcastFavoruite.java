/*
 * Request body that marks or unmarks a broadcaster as one of a user's favourites.
 */
package com.live.mepl.models.broadcaster.favourite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamBroadcastFavoruite {
    @SerializedName("appUserId")
    @Expose
    private Integer appUserId;
    @SerializedName("brodcaterId")
    @Expose
    private String brodcaterId;
    @SerializedName("isFavourite")
    @Expose
    private boolean isFavourite;

    public void setAppUserId(Integer appUserId) {
        this.appUserId = appUserId;
    }

    public void setBrodcaterId(String brodcaterId) {
        this.brodcaterId = brodcaterId;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }
}
