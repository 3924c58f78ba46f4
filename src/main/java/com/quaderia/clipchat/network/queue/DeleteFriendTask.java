/*
 * Queue task that removes one friend by username on the backend. It stores the username's bytes.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;

import retrofit.RetrofitError;

public class DeleteFriendTask extends CommitTask {
    private String username;
    private Context ctx;

    public DeleteFriendTask(final String username) {
        this.username = username;
    }

    /**
     * Skips the first byte, which toBytes does not write: {x,'b','o','b'} gives "bob". An empty
     * array makes the length -1, and the String constructor throws. Both directions use the
     * platform default charset.
     */
    public DeleteFriendTask(final byte[] bytes) {
        this.username = new String(bytes, 1, bytes.length-1);
    }

    @Override
    public final byte[] toBytes() {
        return username.getBytes();
    }

    @Override
    public final void execute(final Context ctx, final TaskCallback cb) {
        this.ctx = ctx;
        assert this.ctx != null;
        final ClipChatApi api = RestServices.getAuthService(this.ctx);
        try {
            api.removeFriend(username);
        } catch (final RetrofitError e) {
            // When e.isNetworkError() is true the task is retried. Any other error drops the task and clears
            // friends_downloaded, so the friends list is downloaded again.
            if (e.isNetworkError()) {
                markFailure(cb, true);
                return;
            }
            // Force friends refresh.
            PreferenceManager.getDefaultSharedPreferences(this.ctx).edit()
                    .putBoolean("friends_downloaded", false)
                    .commit();
            markFailure(cb, false);
            return;
        }
        markSuccess(cb);
    }

    @Override
    public final CommitTaskType getType() {
        return CommitTaskType.FRIEND_DELETE;
    }
}
