/*
 * Deferred task that passes the recording flag captured at construction to the static
 * callSuperSetRecordingState.
 */
package com.quaderia.clipchat.activities;

final class RecordingFlagTask implements Runnable
{
    final RecordingActivity_ activity;
    final boolean flag;

    RecordingFlagTask(RecordingActivity_ activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        try {
            RecordingActivity_.callSuperSetRecordingState(activity, flag);
        } catch (RuntimeException e) {
        }
    }
}
