/*
 * Runs the HTTP start-up step on a background thread instead of the caller's.
 */
package com.quaderia.sdk;

import android.content.Context;

import com.quaderia.sdk.utils.HttpResponses;

public final class AppStartTask implements Runnable {

    private Context context;

    public static void start(Context context) {
        Thread thread = new Thread(new AppStartTask(context));
        // A daemon thread does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private AppStartTask(Context context) {
        this.context = context;
    }

    public final void run() {
        HttpResponses.getInstance().start(this.context);
    }

}
