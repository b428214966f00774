package com.live.mepl.lib.agora_broadcast.model;

import android.view.SurfaceView;

/**
 * One user's video tile: the Agora uid, its renderer view, and its status and volume.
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

    public String getmAccount() {
        return String.valueOf(mUid);
    }
}
