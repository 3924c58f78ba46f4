/*
 * Queue task that deletes one group by id on the backend. It stores the id in 8 bytes.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;

import java.nio.ByteBuffer;

import retrofit.RetrofitError;

public class DeleteGroupTask extends CommitTask {
    private long id;
    private Context ctx;

    public DeleteGroupTask(final long id) {
        this.id = id;
    }

    public DeleteGroupTask(final byte[] bytes) {
        // wrap starts at index 1, so the first byte is skipped and getLong reads bytes 1 to 8 as a
        // big-endian long. Fewer than 9 bytes throws BufferUnderflowException.
        final ByteBuffer b = ByteBuffer.wrap(bytes, 1, bytes.length-1);
        id = b.getLong();
    }

    @Override
    public final byte[] toBytes() {
        // Writes the id big-endian with no leading byte: id 5 gives seven zero bytes and then 5.
        // One byte must be put in front before these bytes reach the byte constructor.
        final ByteBuffer b = ByteBuffer.allocate(8);
        b.putLong(id);
        return b.array();
    }

    @Override
    public final void execute(final Context ctx, final TaskCallback cb) {
        this.ctx = ctx;
        assert this.ctx != null;
        final ClipChatApi api = RestServices.getAuthService(this.ctx);
        try {
            api.deleteGroup(id);
        } catch (final RetrofitError e) {
            // When e.isNetworkError() is true the task is retried. Otherwise it is dropped and
            // groups_downloaded is cleared, so the groups are downloaded again.
            if (e.isNetworkError()) {
                markFailure(cb, true);
                return;
            }
            // Force groups refresh.
            PreferenceManager.getDefaultSharedPreferences(this.ctx).edit()
                    .putBoolean("groups_downloaded", false)
                    .commit();
            markFailure(cb, false);
            return;
        }
        markSuccess(cb);
    }

    @Override
    public final CommitTaskType getType() {
        return CommitTaskType.GROUP_DELETE;
    }
}
