/*
 * Queues a status change for a feed clip and posts it through postFeedStatus. toBytes stores an
 * 8-byte clip id and the 4-byte ordinal of the ClipStatus; the byte[] constructor reads them back
 * after the type byte that TaskSerializer writes first. execute maps Retrofit errors to
 * markFailure with true for network errors and HTTP 500, and false otherwise.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestMessageStatus;

import java.nio.ByteBuffer;

import retrofit.RetrofitError;

public class FeedMessageStatusTask extends CommitTask
{


    private final Long clipId;
    private final ClipStatus newStatus;
    private Context ctx;


    public FeedMessageStatusTask( Long mid, ClipStatus status )
    {
        clipId = mid;
        newStatus = status;
    }


    public FeedMessageStatusTask( byte[] input )
    {
        // skip the leading task type byte
        final ByteBuffer myByteBuffer = ByteBuffer.wrap(input, 1, input.length - 1);

        clipId = myByteBuffer.getLong();
        // The status is stored as its ordinal, so a stored task decodes to the right value only
        // while the ClipStatus constants keep their order; an ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        newStatus = ClipStatus.values()[myByteBuffer.getInt()];
    }


    @Override
    public final byte[] toBytes()
    {
        final ByteBuffer myByteBuffer = ByteBuffer.allocate(8 + 4);
        // clipId is a Long unboxed by putLong, so serializing requires a non-null id.
        myByteBuffer.putLong(clipId);
        myByteBuffer.putInt(newStatus.ordinal());
        return myByteBuffer.array();
    }


    @Override
    public final void execute( Context ctx, TaskCallback callback )
    {
        this.ctx = ctx;
        assert this.ctx != null;
        ClipChatApi api = RestServices.getAuthService(this.ctx);
        try
        {
            api.postFeedStatus(new RestMessageStatus(clipId, newStatus));
        }
        catch( RetrofitError e )
        {
            // getResponse can be null for errors that did not come from an HTTP reply, so its
            // status is read below only after a null check.
            if( e.isNetworkError() )
            {
                markFailure(callback, true);
                return;
            }
            // A value of 500 is handled the same way as e.isNetworkError(). Every other error passes false.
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
        return CommitTaskType.FEED_MESSAGE_STATUS;
    }


    @Override
    public String toString()
    {
        return "FeedMessageStatusTask [" + clipId + "] " + newStatus.toString();
    }
}
