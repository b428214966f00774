/*
 * Callback that receives the user once registration has stored it.
 */
package com.live.mepl.utils;

import com.live.mepl.models.ParamLogin;

public interface IMEI_listner {
    void onLogin(ParamLogin paramLogin);
}
