package com.live.mepl.lib.agora_broadcast.model;

import android.view.SurfaceView;

/**
 * One user of the live room: RTC uid, the SurfaceView the engine renders into, and its status and
 * volume.
 */
public class VideoStatusData {
    public int mUid;
    public SurfaceView mView;
    public int mStatus;
    public int mVolume;

    public VideoStatusData(int uid, SurfaceView view, int status, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status;
        this.mVolume = volume;
    }

    // The RTC uid is the digits of the user's account, so the account shown is the uid.
    public String getmAccount() {
        return String.valueOf(mUid);
    }
}
