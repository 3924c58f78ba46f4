/*
 * Reports facts about the native library to media code. isAvailable turns a load failure into
 * false, getCoreCount passes N.c() through, and the high-quality flag is a constant.
 */
package com.quaderia.clipchat;

/**
 * Answers for the media code about the native library (N): whether native media work (ffmpeg,
 * cipher) can run, the core count for ffmpeg threads, and whether high-quality video is on.
 */
public final class NativeImageLib {

    public static boolean isAvailable() {
        try {
            return N.e();
        } catch (LinkageError e) {
            // libcc could not be loaded
            return false;
        }
    }

    /**
     * Unlike isAvailable, this method does not catch LinkageError, so that error reaches the
     * caller.
     */
    public static int getCoreCount() {
        return N.c();
    }

    /**
     * Nothing in the app turns high-quality recording on, so clips are recorded at the small size
     * the transcoder expects.
     */
    public static boolean isHighQualityVideoEnabled() {
        return false;
    }
}
