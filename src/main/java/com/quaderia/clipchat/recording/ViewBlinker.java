/*
 * Toggles a view between visible and invisible from a background loop, posting each change to the
 * UI thread, with 500 ms per phase.
 */
package com.quaderia.clipchat.recording;

import android.app.Activity;
import android.view.View;

import com.crashlytics.android.Crashlytics;

/**
 * The {@link com.quaderia.clipchat.recording.ViewBlinker} class can be instantiated with a view to
 * make it blink at a fixed interval.
 */
public final class ViewBlinker implements Runnable {
    final View view;
    private final Activity activity;
    private final int intervalMs;
    private boolean running = false;

    public ViewBlinker(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        this.intervalMs = 500;
    }

    /**
     * Each call starts a new daemon thread, which does not keep the process alive.
     */
    public final void start() {
        running = true;
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The loop finishes its current show-and-hide pair before checking the flag, so the view ends
     * invisible up to 1000 ms later.
     */
    public final void stop() {
        running = false;
    }

    @Override
    public final void run() {
        while (running) {
            activity.runOnUiThread(new ShowViewRunnable(this));
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                Crashlytics.logException(e);
            }
            activity.runOnUiThread(new HideViewRunnable(this));
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                Crashlytics.logException(e);
            }
        }
    }
}
