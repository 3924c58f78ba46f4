/*
 * Owns one MediaPlayer for its whole life: the constructor sets source, surface and looping and
 * starts preparation, and onPrepared later marks it ready. The prepared and startWhenPrepared
 * flags are shared between the caller's thread and the preparation callback and guarded by this
 * object's lock, so start() either plays at once or leaves a request that onPrepared carries out.
 * release() clears both flags, so afterwards getDuration returns null and start() only records a
 * request.
 */
package com.quaderia.clipchat.render;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays a video into a Surface on the host's MediaPlayer. The media is prepared in the background
 * as soon as the player is made; start() before that plays once it is prepared.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer player;
    private PlayerCallbacks listener;
    private boolean prepared = false;
    private boolean startWhenPrepared = false;

    public VideoPlayer(Context context, Surface surface, Uri uri, boolean loop) throws IOException {
        player = new MediaPlayer();
        player.setDataSource(context, uri);
        player.setSurface(surface);
        player.setLooping(loop);
        player.setOnPreparedListener(this);
        // Returns at once; video size and duration are only meaningful from onPrepared on.
        player.prepareAsync();
    }

    /**
     * A null listener stops the callbacks.
     */
    public void setListener(PlayerCallbacks listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            prepared = true;
        }
        // Called outside the lock; if the listener calls start() here, prepared is already true,
        // so playback begins directly.
        if (listener != null) {
            listener.onPlayerPrepared();
        }
        synchronized (this) {
            // Checked after the listener, so a start() made before preparation plays only once the
            // listener has seen the prepared state.
            if (startWhenPrepared) {
                player.start();
            }
        }
    }

    public synchronized void release() {
        prepared = false;
        startWhenPrepared = false;
        player.release();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * The length in ms, or null while it is not known (before the media is prepared, or for a
     * stream without one).
     */
    public synchronized Integer getDuration() {
        if (!prepared) {
            return null;
        }
        int duration = player.getDuration();
        // MediaPlayer reports a negative length (for example -1) when it has none, which maps to
        // null.
        return duration < 0 ? null : duration;
    }
}
