package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.squareup.tape.Task;

/**
 * Task kept in a persistent queue, with toBytes() as its stored form. The byte[] constructors of
 * subclasses skip the first byte before decoding.
 */
public abstract class CommitTask implements Task<TaskCallback> {
    protected static void markSuccess(final TaskCallback cb) {
        assert cb != null;
        cb.onSuccess();
    }

    /**
     * retry is passed to the callback exactly as given.
     */
    protected static void markFailure(final TaskCallback cb, final boolean retry) {
        assert cb != null;
        cb.onFailure(retry);
    }

    abstract public void execute(final Context ctx, final TaskCallback cb);
    abstract public byte[] toBytes();
    abstract public CommitTask$CommitTaskType getType();
}
