/*
 * Runs queued commit tasks one at a time on a worker thread until the queue is empty or a
 * transient failure stops the run. Each task reports through CommitCallback, and the worker blocks
 * on that callback's done variable before peeking at the next head. commitNow closes commitLock,
 * starts the service, and waits until the worker's finally opens the lock again. It then returns
 * commitSucceeded, which is false after any transient failure in that run.
 */
package com.quaderia.clipchat.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.IBinder;

import com.quaderia.clipchat.network.queue.CommitTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.util.concurrent.atomic.AtomicBoolean;

public class CommitStatusService extends Service implements Runnable {

    /**
     * Closed by commitNow and opened only by a worker's finally block.
     */
    private static final ConditionVariable commitLock = new ConditionVariable();

    /**
     * The current backoff in milliseconds. The callback reads it and doubles it for the next
     * scheduled start.
     */
    int retryDelay = 1000 * 5;

    AtomicBoolean running = new AtomicBoolean(false);
    static boolean commitSucceeded;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        synchronized (commitLock) {

            if (running.compareAndSet(false, true)) {

                // A start from the retry alarm carries its delay; any other start resets the delay
                // to 5 seconds.
                if (intent != null && intent.hasExtra("ClipChat.Commit.RetryTime")) {
                    retryDelay = intent.getExtras().getInt("ClipChat.Commit.RetryTime");
                } else {
                    retryDelay = 1000 * 5;
                }

                Thread thread = new Thread(this);
                thread.setDaemon(true);
                thread.setName("Commiter");
                thread.start();
            }
        }

        return START_STICKY;
    }

    @Override
    public void run() {

        try {

            TaskQueue queue = TaskQueue.getInstance(this);

            while (running.get()) {

                // Reset to true on each pass; only a transient failure in the callback clears it.
                commitSucceeded = true;

                CommitTask dispatchedTask;

                synchronized (queue) {
                    // Peek leaves the task in place, so it is removed only by the callback's
                    // success or permanent-failure path.
                    dispatchedTask = (CommitTask) queue.peek();
                }

                if (dispatchedTask != null) {

                    final ConditionVariable done = new ConditionVariable();
                    done.close();

                    CommitCallback callback = new CommitCallback(this, queue, done);
                    dispatchedTask.execute(this, callback);
                    // Blocks until the callback opens done, so at most one task is in flight at a
                    // time.
                    done.block();

                } else {
                    running.set(false);
                }
            }

        } finally {

            synchronized (commitLock) {
                commitLock.open();
                stopSelf();
                running.set(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean commitNow(Context context) {

        synchronized (commitLock) {
            // Closing under the same lock that the worker's finally takes means the lock reopens
            // only after a worker ends. This holds even if a worker is already running and this
            // start launches none.
            commitLock.close();
            context.startService(new Intent(context, CommitStatusService_.class));
        }

        commitLock.block();

        return commitSucceeded;
    }
}
