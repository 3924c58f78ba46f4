/*
 * Single callback, called by VideoPlayer.onPrepared before any start that was asked for early.
 */
package com.quaderia.clipchat.render;

/**
 * Told by VideoPlayer when its media is prepared, so the video size and length are known.
 */
public interface PlayerCallbacks {
    void onPlayerPrepared();
}
