/*
 * A language name as read by Gson. The class is Serializable, so it can be carried in an Intent or
 * a Bundle.
 */
package com.live.mepl.models.BroadcasterRegister;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataLangBroadRegi implements Serializable {
    @SerializedName("languageName")
    @Expose
    private String languageName;

    public String getLanguageName() {
        return languageName;
    }
}
