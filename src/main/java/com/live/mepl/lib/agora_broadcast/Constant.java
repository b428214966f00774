/*
 * Reads the RTC SDK version once, at class load, and keeps it in a constant.
 */
package com.live.mepl.lib.agora_broadcast;

import io.agora.rtc.RtcEngine;

public class Constant {

    public static final String MEDIA_SDK_VERSION;

    static {
        String version;
        try {
            version = RtcEngine.getSdkVersion();
        } catch (Throwable e) {
            version = "undefined";
        }
        MEDIA_SDK_VERSION = version;
    }
}
