package com.live.mepl.utils;

import android.app.Activity;
import android.content.Context;

import com.live.mepl.models.ParamLogin;

/**
 * Keeps the logged-in user and this device's id, then hands the user to the listener.
 */
public class IMEI_Register {

    public void checkIMEI_andRegister(Context context, Activity activity, ParamLogin paramLogin, IMEI_listner listner) {
        AppPreferencesKt.setPrefUser(paramLogin);
        AppPreferencesKt.setIMEI(new Features(context).getDeviceIMEI());
        listner.onLogin(paramLogin);
    }
}
