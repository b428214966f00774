/*
 * One language entry of the registration request: a lookup id and a name, which Gson writes under
 * these keys.
 */
package com.live.mepl.models.BroadcasterRegister;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamLangBroadRegi {
    /**
     * An int, so 0 is sent when no id is set.
     */
    @SerializedName("lookUpDetailsId")
    @Expose
    private int lookUpDetailsId;
    @SerializedName("languageName")
    @Expose
    private String languageName;

    public void setLookUpDetailsId(int lookUpDetailsId) {
        this.lookUpDetailsId = lookUpDetailsId;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
