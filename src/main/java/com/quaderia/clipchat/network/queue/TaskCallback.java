package com.quaderia.clipchat.network.queue;

/**
 * Callback notified when a commit task has finished.
 */
public interface TaskCallback
{

    /**
     * Each task's execute ends in exactly one markSuccess or markFailure call.
     */
    void onSuccess();

    void onFailure(boolean couldNotDeliver);

}
