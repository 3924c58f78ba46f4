/*
 * Base for queued tasks that each run one backend action with a Context and report the outcome
 * through a TaskCallback. markSuccess and markFailure forward to the callback, and the retry flag
 * tells it whether the task should run again. toBytes gives a task's payload and getType names its
 * kind.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.squareup.tape.Task;

public abstract class CommitTask implements Task<TaskCallback> {
    protected static void markSuccess(final TaskCallback cb) {
        assert cb != null;
        cb.onSuccess();
    }

    protected static void markFailure(final TaskCallback cb, final boolean retry) {
        assert cb != null;
        cb.onFailure(retry);
    }

    abstract public void execute(final Context ctx, final TaskCallback cb);
    /**
     * Tape's execute without a Context is not supported, so callers must use the overload that
     * takes one.
     */
    public void execute(final TaskCallback cb) { throw new UnsupportedOperationException(); }
    abstract public byte[] toBytes();
    abstract public CommitTaskType getType();

    public enum CommitTaskType {
        MESSAGE_STATUS,
        PREFERENCES_COMMIT,
        NOTE_COMMIT,
        GCM_REGISTRATION,
        MESSAGE_DELETE,
        FRIEND_DELETE,
        GROUP_DELETE,
        GROUP_EDIT,
        GROUP_EDIT_FRIENDS,
        FRIEND_EDIT_GROUPS,
        FEED_MESSAGE_STATUS,
        UPLOAD_AVATAR,
        DOWNLOAD_AVATAR,
        CLEAR_FEED_COUNT,
        CLEAR_NEWS_COUNT,
    }
}
