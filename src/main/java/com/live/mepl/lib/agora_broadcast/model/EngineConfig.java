/*
 * Mutable holder that pairs an Agora VideoEncoderConfiguration with an int video profile; they
 * start as null and 0.
 */
package com.live.mepl.lib.agora_broadcast.model;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class EngineConfig {
    public VideoEncoderConfiguration configuration;
    public int mVideoProfile;
}
