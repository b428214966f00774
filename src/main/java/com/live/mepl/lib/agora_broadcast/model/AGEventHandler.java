/*
 * Declares the RTC engine events a listener receives: joining and leaving a channel, remote users
 * joining or going offline, first remote video decoded, and errors.
 */
package com.live.mepl.lib.agora_broadcast.model;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onError(int err);
    void onUserOffline(final int uid, int reason);
    void onUserJoined(final int uid, int elapsed);
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);
}
