/*
 * Runnable that asks the given AspectCorrectedSurfaceView for a new layout pass when it runs, so
 * the request can be made later by posting it.
 */
package com.quaderia.clipchat.ui;

final class SurfaceLayoutRunnable implements Runnable {
    final AspectCorrectedSurfaceView surface;

    SurfaceLayoutRunnable(AspectCorrectedSurfaceView surfaceView) {
        this.surface = surfaceView;
    }

    @Override
    public final void run() {
        this.surface.requestLayout();
    }
}
