package com.live.mepl.liveChatRoom;

import android.view.SurfaceView;

/**
 * A live user's video view, one row of VideoViewAdapter.
 */
public class Liveuser {
    SurfaceView surfaceView;
}
