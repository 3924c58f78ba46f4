/*
 * Draws a still onto a TextureView through a Canvas and watches video frames arriving on a
 * SurfaceTexture of its own. The constructor makes that texture and registers itself, so the first
 * frame fires onFirstFrame exactly once. setBitmap, fadeOut and fadeIn all redraw from the shared
 * bitmap and cleared fields; the fades set cleared first and then post onFadeComplete to the main
 * looper, so the listener hears of the fade only after the call has returned. releaseGl drops
 * pending posts, detaches and releases the texture and forgets the bitmap, after which draws do
 * nothing.
 */
package com.quaderia.clipchat.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

/**
 * STAND-IN for the GL pixelation renderer, which is not in the tree. It does no GL work and draws
 * no video frames: it gives the video player a SurfaceTexture of its own and reports the first
 * frame that reaches it, draws the still onto the TextureView with a Canvas (in blocks while
 * pixelated, clear once faded out), and reports each fade as ended right away. That lets the
 * timed player run as it does with the real renderer.
 */
public class PixelationRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /** Blocks across the width while pixelated. */
    private static final int BLOCKS = 32;

    private final TextureView view;
    private final int width;
    private final int height;
    private final RenderListener listener;
    private final SurfaceTexture videoTexture;
    /**
     * Bound to the main looper, so onFadeComplete always arrives on the main thread and never runs
     * inside the fadeOut or fadeIn call itself.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    /**
     * False means blocks; a new renderer starts pixelated until fadeOut.
     */
    private boolean cleared = false;
    /**
     * Never reset, so onFirstFrame fires at most once per renderer even with a looping video.
     */
    private boolean firstFrame = true;

    public PixelationRenderer(TextureView view, int width, int height, RenderListener listener) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.listener = listener;
        // No GL texture is made for name 0 here; the texture only receives the player's frames so
        // their arrival can be seen.
        videoTexture = new SurfaceTexture(0);
        videoTexture.setOnFrameAvailableListener(this);
    }

    /**
     * The texture the video player plays into.
     */
    public SurfaceTexture getSurfaceTexture() {
        return videoTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (firstFrame) {
            firstFrame = false;
            listener.onFirstFrame();
        }
    }

    /**
     * For stills. The stand-in has one pixelation for stills and videos, so this changes nothing.
     */
    public void useFastPixelation() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Redraws at once in the current cleared state; a null bitmap leaves the view untouched.
        draw();
    }

    /**
     * Clears the pixelation; the listener then gets onFadeComplete(true).
     */
    public void fadeOut() {
        fadeTo(true);
    }

    /**
     * Pixelates again; the listener then gets onFadeComplete(false).
     */
    public void fadeIn() {
        fadeTo(false);
    }

    private void fadeTo(final boolean clear) {
        // Set before draw so the redraw shows the new state; the post means, for example, fadeOut
        // draws full detail now and onFadeComplete(true) follows on a later main-loop turn.
        cleared = clear;
        draw();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFadeComplete(clear);
            }
        });
    }

    public void releaseGl() {
        // Removing every pending post first means a fade started just before release is never
        // reported after it.
        handler.removeCallbacksAndMessages(null);
        videoTexture.setOnFrameAvailableListener(null);
        videoTexture.release();
        // With the bitmap gone, any later draw returns at once.
        bitmap = null;
    }

    /**
     * Draws the still over the whole view, scaled down to BLOCKS across and back up without
     * filtering while pixelated. Nothing is drawn while the view has no surface.
     */
    private void draw() {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = view.lockCanvas();
        if (canvas == null) {
            return;
        }
        Bitmap shown = bitmap;
        if (!cleared) {
            // Rows keep the image's shape at BLOCKS columns: 1280x720 gives 32*720/1280 = 18 rows;
            // a very wide 4000x100 gives 0, which Math.max raises to 1 so the scaled size is never
            // zero.
            int rows = Math.max(1, BLOCKS * bitmap.getHeight() / bitmap.getWidth());
            // Filtering on the way down blends each block's pixels into one colour.
            shown = Bitmap.createScaledBitmap(bitmap, BLOCKS, rows, true);
        }
        Paint paint = new Paint();
        // No filtering on the way up, so each small pixel is stretched into a hard-edged block
        // instead of a blur.
        paint.setFilterBitmap(false);
        canvas.drawColor(Color.BLACK);
        // The target is the width and height given to the constructor, not the view's current
        // size, so the image is stretched to that rectangle whatever its own aspect.
        canvas.drawBitmap(shown, null, new Rect(0, 0, width, height), paint);
        view.unlockCanvasAndPost(canvas);
        // Only the temporary scaled copy is recycled; createScaledBitmap can return the source
        // itself when it already has that size, and this check keeps the caller's bitmap alive for
        // later redraws.
        if (shown != bitmap) {
            shown.recycle();
        }
    }
}
