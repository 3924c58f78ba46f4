/*
 * Plays a received clip once, hidden behind pixelation until the viewer holds a finger on it.
 * initPlayer reads the intent extras, builds a MediaReader and calls loadMedia. loadMedia decodes
 * the preview bitmap, blocks on surfaceReady until onSurfaceTextureAvailable reports the texture
 * size, then creates the PixelationRenderer and, for videos, a VideoPlayer drawing into the
 * renderer's texture. Touch down fades the pixelation out; onFadeComplete then starts the video or
 * the still's countdown, and fadeOutAndMarkOpened marks the clip OPENED and runs a progress bar
 * for the clip's duration. onPause releases everything, deletes the media once it was opened, and
 * always finishes.
 */
package com.quaderia.clipchat.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.DialogFactory;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.exceptions.WrongMediaVersionException;
import com.quaderia.clipchat.media.MediaReader;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.MediaDownloadThread;
import com.quaderia.clipchat.network.queue.CommitTask;
import com.quaderia.clipchat.network.queue.FeedMessageStatusTask;
import com.quaderia.clipchat.network.queue.MessageStatusTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.render.PixelationRenderer;
import com.quaderia.clipchat.render.PlayerCallbacks;
import com.quaderia.clipchat.render.RenderListener;
import com.quaderia.clipchat.render.VideoPlayer;

import java.io.File;
import java.io.IOException;

public class TimedPlayerActivity extends FragmentActivity implements TextureView.SurfaceTextureListener,
        View.OnTouchListener, RenderListener, PlayerCallbacks {

    /**
     * Static, so it is loaded once and shared by every instance of this activity.
     */
    private static Drawable touchDrawable;
    protected TextureView textureView;

    protected View touchView;

    protected ImageView previewImage;

    protected View progressView;
    protected BaseClipManager clipManager;
    /**
     * Stopped in onPause and told to skip the current clip on back.
     */
    protected MediaDownloadThread navigator;
    protected PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private Bitmap textBitmap;
    private Uri mediaUri;
    private MediaReader clipMedia;
    private VideoPlayer videoPlayer;
    private Surface surface;
    /**
     * mediaReady opens once the preview bitmap is decoded; surfaceReady opens in
     * onSurfaceTextureAvailable, which loadMedia waits for and onTouch polls.
     */
    private ConditionVariable mediaReady;
    private ConditionVariable surfaceReady;
    private PixelationRenderer renderer;
    private long clipId;
    /**
     * Set when the countdown starts; onPause then deletes the media file, so an opened clip cannot
     * be played again.
     */
    private boolean opened = false;
    /**
     * Makes fadeOutAndMarkOpened run once, so status is committed and the bar animated a single
     * time.
     */
    private boolean fadeStarted = false;
    private boolean isFeed;
    private int surfaceWidth;
    private int surfaceHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while a clip is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        );
        // powerManager must already be assigned by a subclass. The full wake lock is acquired in
        // onResume and released in onPause, keeping the screen on during playback.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "ClipchatPlayer"
        );

        if (touchDrawable == null) {
            touchDrawable = this.getResources().getDrawable(R.drawable.player_touch);
        }
    }

    /**
     * loadMedia blocks until onSurfaceTextureAvailable opens surfaceReady, so TimedPlayerActivity_
     * runs it in the background.
     */
    protected final void initPlayer() {
        mediaReady = new ConditionVariable();
        mediaReady.close();

        final Bundle bundle = getIntent().getExtras();

        // Without extras, a data URI or the mime key, there is nothing to play, so the activity
        // finishes before anything is built.
        if ((bundle == null) || (getIntent().getData() == null) || !(bundle.containsKey("ClipChat.Player.Mime"))) {
            finish();
            return;
        }

        mediaUri = getIntent().getData();
        final String previewMime = bundle.getString("ClipChat.Player.Mime");
        final String previewSender = bundle.getString("ClipChat.Player.Sender");
        final String previewError = "Media: " + mediaUri.toString();
        clipMedia = new MediaReader(mediaUri, previewMime, previewSender);
        // The listener must be in place before loadMedia blocks, so that the texture callback can
        // open surfaceReady.
        textureView.setSurfaceTextureListener(this);
        surfaceReady = new ConditionVariable(false);
        loadMedia();
        clipId = bundle.getLong("ClipChat.Player.ClipID");
        isFeed = bundle.getBoolean("ClipChat.Player.IsFeed", false);
    }

    protected void loadMedia() {
        try {

            final Bitmap thumbBitmap = clipMedia.getBitmap();

            mediaReady.open();

            //Wait for surface
            surfaceReady.block();

            // The renderer is sized from the width and height saved by onSurfaceTextureAvailable.
            renderer = new PixelationRenderer(textureView, surfaceWidth, surfaceHeight, this);

            // Video frames go through the renderer's SurfaceTexture so they can be pixelated;
            // stills use the renderer's fast pixelation mode instead.
            if (clipMedia.type == MediaType.VIDEO) {
                try {
                    surface = new Surface(renderer.getSurfaceTexture());
                    videoPlayer = new VideoPlayer(
                            getApplicationContext(), surface, clipMedia.getShareUri(), false
                    );

                } catch (IOException e) {
                    Crashlytics.logException(e);
                    finish();
                    return;
                }

                videoPlayer.setListener(this);

            } else {
                renderer.useFastPixelation();

            }

            showThumbnail(thumbBitmap);

            textBitmap = null;
            // The reader's thumbnail bitmap serves as the caption overlay shown while the clip is
            // revealed.
            final Bitmap textImage = clipMedia.getThumbnail();

            if (textImage != null) {
                final String previewError = "Text image: " + textImage.getWidth() +
                                            "x" + textImage.getHeight();

                // Caption overlay on a 640 x 960 canvas, centred horizontally, with its top at
                // textYPercent percent of the height. For example, textYPercent 50 and width 600
                // place it at (20, 480).
                textBitmap = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);

                final Canvas canvas = new Canvas(textBitmap);
                final int yPos = (int) (960 * (clipMedia.textYPercent / 100f));
                canvas.drawBitmap(
                        textImage,
                        (int) ((640 - textImage.getWidth()) / 2f),
                        yPos,
                        null
                );

                // The source is recycled once it has been copied onto textBitmap.
                textImage.recycle();
            }
        } catch (WrongMediaVersionException e) {
            // Media from a newer format shows a dialog whose listener handles leaving the player.
            Crashlytics.logException(e);
            DialogFactory.newInstance(
                    "Wrong version",
                    "This clip was recorded with newer version of ClipChat, please update!",
                    new TimedPlayerExitListener(this)
            ).show(getSupportFragmentManager(), "ErrorDialog");
        }

    }

    /**
     * Hands the bitmap to the renderer, fades the texture view in over 200 ms and only then
     * accepts touches.
     */
    protected void showThumbnail(final Bitmap thumbBitmap) {
        final String previewError = "Thumbnail size is " + thumbBitmap.getWidth() +
                                    "x" + thumbBitmap.getHeight();
        renderer.setBitmap(thumbBitmap);

        textureView.animate().setDuration(200).alpha(1f);
        touchView.setOnTouchListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is stopped and detached before the renderer's GL state goes, so no callbacks
        // reach a released renderer.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.setListener(null);
            videoPlayer = null;
        }

        if (renderer != null) {
            renderer.releaseGl();
            renderer = null;
        }

        if (surface != null) {
            surface.release();
        }

        if (opened) {
            final File mediaFile = new File(mediaUri.getPath());
            mediaFile.delete();
        }

        wakeLock.release();

        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }

        clipMedia = null;

        // Pausing always ends the player, so leaving the app never resumes a half-watched clip.
        navigator.stop();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the release in onPause.
        wakeLock.acquire();

        final File mediaFile = new File(mediaUri.getPath());

        // The file is missing, for example when it was deleted after an earlier viewing, so there
        // is nothing to show.
        if (!mediaFile.exists()) {
            finish();
        }
    }

    /**
     * Duration is in milliseconds. It records OPENED locally and queues the matching feed or
     * message status task. It then shrinks the progress bar linearly from full to zero over the
     * duration, and TimedPlayerAnimationListener reacts when it ends.
     */
    private void fadeOutAndMarkOpened(
            final long duration) {
        if (fadeStarted) {
            return;
        }

        final Long clipIdL = clipId;
        opened = true;

        CommitTask task;

        if (isFeed) {
            clipManager.setFeedStatus(clipIdL, ClipStatus.OPENED, false);
            task = new FeedMessageStatusTask(clipIdL, ClipStatus.OPENED);

        } else {
            clipManager.setReceivedStatus(clipIdL, ClipStatus.OPENED, false);
            task = new MessageStatusTask(clipIdL, ClipStatus.OPENED);
        }

        TaskQueue.enqueue(this, task);
        progressView.setScaleX(1f);

        progressView.animate().setDuration(duration).setInterpolator(
                new LinearInterpolator()).scaleX(0).setListener(
                    new TimedPlayerAnimationListener(this));

        progressView.setPivotX(1f);

        fadeStarted = true;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent ev) {
        boolean handled = false;

        // Ignore touches until the surface and renderer exist
        if (surfaceReady.block(0) && (renderer != null)) {

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                renderer.fadeOut();

                if (videoPlayer == null) {
                    previewImage.setVisibility(View.GONE);
                } else {
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    previewImage.setImageBitmap(textBitmap);
                }

                handled = true;

            } else if ((ev.getAction() == MotionEvent.ACTION_UP) ||
                       (ev.getAction() == MotionEvent.ACTION_CANCEL)) {

                renderer.fadeIn();

                if (videoPlayer != null) {
                    previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    previewImage.setImageDrawable(touchDrawable);
                } else {
                    previewImage.setVisibility(View.VISIBLE);
                }

                handled = true;
            }
        }

        return handled;
    }

    @Override
    public final void onPlayerPrepared() {
        final String s = "Player prepared, video size: " + videoPlayer.getVideoWidth() + "x" +
                         videoPlayer.getVideoHeight();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The navigator skips the clip being shown.
        navigator.skipCurrent();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onFirstFrame() {
        // With no known duration there is no countdown, so the clip is never marked opened from
        // here.
        if (videoPlayer.getDuration() != null) {
            fadeOutAndMarkOpened(videoPlayer.getDuration().intValue());
        }
    }

    @Override
    public final void onFadeComplete(final boolean cleared) {
        final String s = "Animation done, cleared: " + cleared;

        // Cleared means the pixelation is fully gone. A video starts and its first frame begins
        // the countdown, while a still begins the countdown over durationMs at once. Otherwise the
        // touch hint is shown again.
        if (cleared) {
            if (videoPlayer != null) {
                videoPlayer.start();

            } else {
                fadeOutAndMarkOpened(clipMedia.durationMs.intValue());
            }

        } else {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            previewImage.setImageDrawable(touchDrawable);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface,
            final int width,
            final int height) {
        // Stores the size for the renderer and releases the loadMedia thread waiting on
        // surfaceReady.
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceReady.open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface,
            final int width,
            final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Losing the texture ends playback; returning false tells TextureView not to release the
        // SurfaceTexture itself.
        finish();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }
}
