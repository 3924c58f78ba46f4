/*
 * Forwards TextureView surface lifecycle events to the callback held by the owning
 * AspectCorrectedSurfaceView. Each event checks for a null callback, so the view also works with
 * no callback set. Frame updates are ignored.
 */
package com.quaderia.clipchat.ui;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;

/**
 * TextureView and this listener interface exist from API 14, which matches this annotation.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class AspectSurfaceTextureListener implements TextureView.SurfaceTextureListener {

    final AspectCorrectedSurfaceView surfaceView;

    AspectSurfaceTextureListener(AspectCorrectedSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture tex, int width, int height) {
        if (surfaceView.callback != null) {
            surfaceView.callback.onPreviewReady();
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture tex, int width, int height) {
        if (surfaceView.callback != null) {
            surfaceView.callback.onPreviewChanged();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture tex) {
        if (surfaceView.callback != null) {
            surfaceView.callback.onPreviewDestroyed();
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself, so whoever
        // holds it must release it.
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture tex) {

    }

}
