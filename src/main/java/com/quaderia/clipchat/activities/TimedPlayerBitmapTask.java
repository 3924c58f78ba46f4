/*
 * Runnable holding a bitmap that passes it with the activity to
 * TimedPlayerActivity_.callSuperShowThumbnail, dropping any RuntimeException that call throws.
 */
package com.quaderia.clipchat.activities;

import android.graphics.Bitmap;

final class TimedPlayerBitmapTask implements Runnable {
    final TimedPlayerActivity_ activity;
    final Bitmap bitmap;

    TimedPlayerBitmapTask(final TimedPlayerActivity_ activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public final void run() {
        try {
            TimedPlayerActivity_.callSuperShowThumbnail(this.activity, this.bitmap);
        }
        catch (RuntimeException ex) {}
    }
}
