/*
 * Pairs a HandlerThread with a Handler as two public fields and adds no logic.
 */
package com.quaderia.clipchat.network;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerThreadHolder {
    public Handler handler;
    public HandlerThread thread;
}
