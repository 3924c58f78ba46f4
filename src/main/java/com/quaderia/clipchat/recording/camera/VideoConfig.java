/*
 * Holds recording video settings, built either from a CamcorderProfile, which is kept, or from
 * explicit values with H.264 and no profile.
 */
package com.quaderia.clipchat.recording.camera;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

public final class VideoConfig {

    public int width;

    public int height;

    public int bitRate;

    public int codec;

    public int audioSampleRate;

    /**
     * Boxed Integer, filled from the profile's int or the caller's value.
     */
    public Integer frameRate;

    public CamcorderProfile profile;

    public VideoConfig(CamcorderProfile profile) {
        this.profile         = profile;
        this.width           = profile.videoFrameWidth;
        this.height          = profile.videoFrameHeight;
        this.bitRate         = profile.videoBitRate;
        this.audioSampleRate = profile.audioSampleRate;
        this.codec           = profile.videoCodec;
        this.frameRate       = profile.videoFrameRate;
    }

    /**
     * profile stays null here, so code reading profile must only use profile-built configs.
     */
    public VideoConfig(int width, int height, int bitRate, Integer frameRate, int audioSampleRate) {
        this.width           = width;
        this.height          = height;
        this.bitRate         = bitRate;
        this.codec           = MediaRecorder.VideoEncoder.H264;
        this.frameRate       = frameRate;
        this.audioSampleRate = audioSampleRate;
    }
}
