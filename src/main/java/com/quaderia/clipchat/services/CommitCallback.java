/*
 * Receives the outcome of one commit task and wakes the waiting worker in CommitStatusService
 * through done. A success, or a failure that is not transient, removes the head task under the
 * queue lock so the worker moves on. A transient failure leaves the task queued, ends the current
 * run and may schedule a restart with a doubled delay.
 */
package com.quaderia.clipchat.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.network.queue.TaskCallback;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.util.NoSuchElementException;

final class CommitCallback implements TaskCallback {

    final CommitStatusService service;
    final TaskQueue queue;
    final ConditionVariable done;

    CommitCallback(CommitStatusService service, TaskQueue queue, ConditionVariable done) {
        this.service = service;
        this.queue = queue;
        this.done = done;
    }

    @Override
    public final void onSuccess() {
        // A success resets the backoff to 5 seconds.
        service.retryDelay = 1000 * 5;

        synchronized (queue) {
            try {
                queue.remove();
            } catch (NoSuchElementException e) {
                Crashlytics.logException(e);
            } finally {
                // Opening done in finally wakes the worker even when the queue is already empty.
                done.open();
            }
        }
    }

    @Override
    public final void onFailure(boolean transientError) {

        if (transientError) {

            CommitStatusService.commitSucceeded = false;
            // Clearing running ends the worker's loop once done opens.
            service.running.set(false);

            // Schedule a retry with a doubled delay, up to a limit
            if (service.retryDelay <= 1000 * 30) {

                Intent nextExecutionIntent = new Intent(service, CommitStatusService_.class);
                nextExecutionIntent.putExtra("ClipChat.Commit.RetryTime", service.retryDelay << 1);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so
                // setting a new alarm replaces any pending one.
                PendingIntent nextExecution = PendingIntent.getService(service, 0, nextExecutionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + service.retryDelay, nextExecution);
            }
            done.open();

        } else {

            synchronized (queue) {
                try {
                    queue.remove();
                } catch (NoSuchElementException e) {
                    Crashlytics.logException(e);
                } finally {
                    done.open();
                }
            }
        }
    }
}
