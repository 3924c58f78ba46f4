/*
 * Queues a status change for a direct clip and posts it through postStatus as a RestMessageStatus.
 * After the type byte the stored payload is an 8-byte big-endian clip id and the 4-byte ordinal of
 * the ClipStatus, and the byte[] constructor and toBytes are the two halves of that layout.
 * Failures are reported with true for network errors and HTTP 500 and with false for everything
 * else.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestMessageStatus;

import java.nio.ByteBuffer;

import retrofit.RetrofitError;

public class MessageStatusTask extends CommitTask
{

    private final Long clipId;
    private final ClipStatus newStatus;
    private Context ctx;


    public MessageStatusTask(Long mid, ClipStatus status)
    {
        clipId = mid;
        newStatus = status;
    }


    public MessageStatusTask(byte[] input)
    {
        // skip the leading task type byte
        final ByteBuffer myByteBuffer = ByteBuffer.wrap(input, 1, input.length - 1);

        // Offset 1 skips the type byte, so a full record is 13 bytes: 1 type, 8 id, 4 ordinal.
        clipId = myByteBuffer.getLong();
        // Ordinal decoding holds only while the ClipStatus constant order is the same when the
        // queue is read as when it was written.
        newStatus = ClipStatus.values()[myByteBuffer.getInt()];
    }


    @Override
    public final byte[] toBytes()
    {
        final ByteBuffer myByteBuffer = ByteBuffer.allocate(8 + 4);
        myByteBuffer.putLong(clipId);
        myByteBuffer.putInt(newStatus.ordinal());
        return myByteBuffer.array();
    }


    @Override
    public final void execute(Context ctx, TaskCallback callback)
    {
        this.ctx = ctx;
        assert this.ctx != null;
        ClipChatApi api = RestServices.getAuthService(this.ctx);
        try
        {
            api.postStatus(new RestMessageStatus(clipId, newStatus));
        }
        catch( RetrofitError e )
        {
            // getResponse may be null when the error did not come from an HTTP reply, which is why
            // it is null-checked before its status is read.
            if( e.isNetworkError() )
            {
                markFailure(callback, true);
                return;
            }
            // A value of 500 takes the same path as e.isNetworkError(). All other errors pass false.
            if( e.getResponse() != null && e.getResponse().getStatus() == 500 )
            {
                markFailure(callback, true); // server error
                return;
            }
            markFailure(callback, false);
            return;
        }
        markSuccess(callback);
    }


    @Override
    public final CommitTaskType getType()
    {
        return CommitTaskType.MESSAGE_STATUS;
    }


    @Override
    public String toString()
    {
        return "MessageStatusTask [" + clipId + "] " + newStatus.toString();
    }
}
