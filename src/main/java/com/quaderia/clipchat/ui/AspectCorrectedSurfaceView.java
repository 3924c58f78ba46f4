/*
 * Hosts one preview child and sizes it to keep a given aspect ratio. createPreviewView picks a
 * SurfaceView or a TextureView by API level. onLayout centres the child and lets it overflow one
 * axis, so the preview fills the view and is cropped rather than letterboxed. setPreviewSize
 * records the ratio, can save it to default shared preferences, and raises sizeChanged, which the
 * next layout consumes. Surface events from either kind of child are merged into one
 * SurfaceCallback as ready, changed and destroyed. createPreviewView must be called before layout,
 * or there is no child to place.
 */
package com.quaderia.clipchat.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preview view class that initializes either a surface view or a texture view, depending on the API level, and then
 * corrects its aspect ratio to match the current preview size.
 */
public class AspectCorrectedSurfaceView extends ViewGroup implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private TextureView textureView;
    private int previewWidth, previewHeight;
    private boolean persistSize = false, sizeChanged = false, surfaceReady = false;
    SurfaceCallback callback;

    public AspectCorrectedSurfaceView(Context context) {
        super(context);
    }

    public AspectCorrectedSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectCorrectedSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void createPreviewView(Context context, boolean persistSize) {
        this.persistSize = persistSize;

        // With persistSize the SurfaceView is used below Jelly Bean; without it, only below Ice
        // Cream Sandwich. At or above that level a TextureView is created instead.
        boolean supportsSurfaces = persistSize ? Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                : Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (supportsSurfaces) {
            surfaceView = new SurfaceView(context);
            surfaceView.setZOrderOnTop(false);
            // Push-buffer type is the holder type older platform versions expect for surfaces
            // filled by a camera or media producer.
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // This view receives the holder callbacks and turns them into SurfaceCallback calls.
            surfaceView.getHolder().addCallback(this);
            addView(surfaceView);
            com.crashlytics.android.Crashlytics.log(Log.INFO, "ClipChat.AspectCorrectedSurfaceView", "Using surface view.");
        } else {
            textureView = new TextureView(context);
            // The listener forwards texture events to the same SurfaceCallback, so callers need
            // not know which child is in use.
            textureView.setSurfaceTextureListener(new AspectSurfaceTextureListener());
            addView(textureView);
            com.crashlytics.android.Crashlytics.log(Log.INFO, "ClipChat.AspectCorrectedSurfaceView", "Using texture view.");
        }
    }

    public final void setPreviewSize(int width, int height) {
        // Repeating the current size is a no-op: no preference write and no posted runnable.
        if (previewWidth != width || previewHeight != height) {
            previewWidth = width;
            previewHeight = height;
            sizeChanged = true;
            if (persistSize) {
                // The size is stored under "preview_h" and "preview_w" with commit(), which writes
                // synchronously on the calling thread.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putInt("preview_h", previewHeight)
                        .putInt("preview_w", previewWidth)
                        .commit();
            }
            // Further work for the new size is handed to the main looper through
            // SurfaceLayoutRunnable instead of being done on this thread.
            new Handler(Looper.getMainLooper()).post(new SurfaceLayoutRunnable(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size the parent allows. The child's size plays no part here, and
        // the child is not measured.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // we make sure to always do any re-layout if we get a size setting event
        if ((changed || sizeChanged) && getChildCount() > 0) {
            final View child = getChildAt(0);
            int height = bottom - top;
            int width = right - left;
            // With no preview size yet, the view's own bounds are taken as the ratio, so the child
            // fills the view exactly. Those values are also what the getters return afterwards.
            if (previewWidth == 0 || previewHeight == 0) {
                previewWidth = width;
                previewHeight = height;
            }

            int newWidth, newHeight;
            // Compares the two aspect ratios by cross-multiplying, without division; it is true
            // when the preview is wider than the view. Example: view 1080x1920 and preview
            // 1280x720 gives 720*1080=777600 < 1280*1920=2457600.
            if (previewHeight * width < previewWidth * height) {

                // Height matches the view and the width overflows. In the example, newWidth =
                // 1280*1920/720 = 3413 and childLeft = (1080-3413)/2 = -1166, so equal slices are
                // cut off left and right.
                newWidth = previewWidth * height / previewHeight;
                newHeight = height;

                int childLeft = (width - newWidth) / 2;
                int childRight = (width + newWidth) / 2;

                child.layout(childLeft, 0, childRight, height);

            } else {

                newWidth = width;
                // The preview is taller than the view, or has the same ratio. Example: view
                // 1920x1080 and preview 720x1280 gives newHeight = 1280*1920/720 = 3413 and
                // childTop = -1166. With equal ratios, newHeight equals height and there is no
                // overflow.
                newHeight = previewHeight * width / previewWidth;

                int childTop = (height - newHeight) / 2;
                int childBottom = (height + newHeight) / 2;

                child.layout(0, childTop, width, childBottom);
            }

            // Cleared so a later layout pass with unchanged bounds does not lay out the child
            // again.
            sizeChanged = false;
        }
    }

    // On surface view only, gets the surface holder
    public SurfaceHolder getHolder() {
        // Null when a texture view is in use or before createPreviewView has run.
        return surfaceView != null ? surfaceView.getHolder() : null;
    }

    // On texture view only, on ICS or above, gets the surface texture
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public SurfaceTexture getTexture() {
        // Null for a surface view. TextureView itself also returns null until its texture is
        // available.
        return textureView != null ? textureView.getSurfaceTexture() : null;
    }

    public final boolean usesTextureView() {
        return textureView != null;
    }

    public void setZOrderOnTop(boolean onTop) {
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(onTop);
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public final boolean isPreviewAvailable() {
        // For a surface view, readiness comes from surfaceReady, which surfaceChanged sets and
        // surfaceDestroyed clears.
        return textureView != null ? textureView.isAvailable() : surfaceReady;
    }

    public void setCallback(SurfaceCallback callback) {
        this.callback = callback;
    }

    // SurfaceHolder.Callback methods, used by the surface view
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only reported here when a texture view is in use; a surface view reports readiness in surfaceChanged
        if (textureView != null && callback != null) {
            callback.onPreviewReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The first change on a surface view counts as creation, later ones as resizes
        if (callback != null) {
            if (surfaceView != null && !surfaceReady) {
                callback.onPreviewReady();
            } else {
                callback.onPreviewChanged();
            }
        }
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before notifying, so isPreviewAvailable already reports false inside
        // onPreviewDestroyed.
        surfaceReady = false;
        if (callback != null) {
            callback.onPreviewDestroyed();
        }
    }

    // Surface texture listener used with the texture view
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class AspectSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (callback != null) {
                callback.onPreviewReady();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (callback != null) {
                callback.onPreviewChanged();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (callback != null) {
                callback.onPreviewDestroyed();
            }
            // Returning true tells TextureView to release the SurfaceTexture itself; no rendering
            // into it should follow.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
    }

    /**
     * Callbacks from the preview surface, like the SurfaceHolder.Callback interface but unified for both SurfaceView
     * and TextureView.
     */
    public interface SurfaceCallback {
        /**
         * Fires when the first surface change arrives on a surface view, or when
         * onSurfaceTextureAvailable arrives on a texture view.
         */
        void onPreviewReady();
        void onPreviewChanged();
        void onPreviewDestroyed();
    }

}
